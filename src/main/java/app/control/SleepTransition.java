/*
 * Two constants, GOING_TO_SLEEP and GOING_TO_BE_OFF, carrying no data.
 */
package app.control;

public enum SleepTransition {
  GOING_TO_SLEEP(),
  GOING_TO_BE_OFF(),
  ;
}
