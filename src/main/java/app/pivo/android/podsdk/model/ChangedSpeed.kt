/*
 * Records a speed value, whether it is horizontal, and a mutable unit that defaults to seconds per
 * round.
 */
package app.pivo.android.podsdk.model

data class ChangedSpeed(val horizontal: Boolean, val speed: Int, var unit: SpeedUnit = SpeedUnit.SEC_PER_ROUND) {
    fun isHorizontalSpeed() = horizontal
}
