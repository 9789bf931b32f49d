/*
 * Three states: NOT_PLUGGED, or plugged either with or without a mic.
 */
package app.control;

public enum MicPlugState {
  NOT_PLUGGED(),
  PLUGGED_WITH_MIC(),
  PLUGGED_WITHOUT_MIC(),
  ;
}
