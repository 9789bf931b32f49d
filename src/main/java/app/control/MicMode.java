/*
 * Four choices: internal only, external only, DEFAULT, or ALL_MIC_OFF.
 */
package app.control;

public enum MicMode {
  INTERNAL_MIC_ONLY,
  EXTERNAL_MIC_ONLY,
  DEFAULT,
  ALL_MIC_OFF,
  ;
}
