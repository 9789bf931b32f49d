/*
 * Pairs an Int value with a mutable unit that defaults to SEC_PER_ROUND when omitted.
 */
package app.pivo.android.podsdk.model

data class Speed(val value:Int, var speedUnit:SpeedUnit = SpeedUnit.SEC_PER_ROUND)
