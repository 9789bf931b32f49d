/*
 * Wraps one horizontal position, stored as a whole number of degrees.
 */
package app.pivo.android.podsdk.model

data class HorizontalPosition(val degree: Int)
