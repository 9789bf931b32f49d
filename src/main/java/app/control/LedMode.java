/*
 * Seven modes: OFF, plus steady and blinking variants of white, blue and red.
 */
package app.control;

public enum LedMode {
  OFF(),
  BLINKING_WHITE(),
  WHITE(),
  BLINKING_BLUE(),
  BLUE(),
  BLINKING_RED(),
  RED(),
  ;
}
