/*
 * Six preset constants, NORMAL through TREBLE, with no fields or methods.
 */
package app.control;

public enum EqualizerPreset {
    NORMAL,
    BASS,
    SMOOTH,
    VIBRANT,
    VOICE,
    TREBLE,
    ;
}
