/*
 * Mutable LED state made up of a brightness level and a list of colors.
 */
package app.pivo.android.podsdk.model

data class CurrentLED(var brightnessLevel: Int, var colors: List<LEDColor>)
