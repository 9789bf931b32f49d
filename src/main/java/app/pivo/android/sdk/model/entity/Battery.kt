/*
 * Data class holding one integer battery level; equality compares that level.
 */
package app.pivo.android.sdk.model.entity

data class Battery (
    val level: Int
)
