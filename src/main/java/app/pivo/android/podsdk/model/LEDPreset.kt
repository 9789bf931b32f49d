/*
 * Pairs a light pattern type with an integer brightness level.
 */
package app.pivo.android.podsdk.model

data class LEDPreset(
        val patternType: LightPatternType,
        val brightnessLevel: Int
)
