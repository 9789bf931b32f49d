/*
 * Two constants, ON and OFF, with no fields or methods.
 */
package app.control;

public enum PowerState {
  ON(),
  OFF(),
  ;
}
