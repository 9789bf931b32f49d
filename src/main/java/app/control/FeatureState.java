/*
 * A two-valued switch, ENABLED or DISABLED, with no fields or methods.
 */
package app.control;

public enum FeatureState {
  ENABLED(),
  DISABLED(),
  ;
}
