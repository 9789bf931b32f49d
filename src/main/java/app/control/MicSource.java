/*
 * One specific named source or the catch-all OTHER, holding no data.
 */
package app.control;

public enum MicSource {
  PIVO_MIC(),
  OTHER(),
  ;
}
