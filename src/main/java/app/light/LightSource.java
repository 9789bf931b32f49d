/*
 * The same shape as MicSource: one named source plus the catch-all OTHER.
 */
package app.light;

public enum LightSource {
  PIVO_LIGHT(),
  OTHER(),
  ;
}
