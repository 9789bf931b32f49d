/*
 * Speed value whose unit defaults to SpeedUnit.SEC_PER_ROUND when the caller omits it.
 */
package app.pivo.android.podsdk.model

data class LegacySpeed(
        val value: Int,
        val speedUnit: SpeedUnit = SpeedUnit.SEC_PER_ROUND
)
