/*
 * Unit a Speed value is given in, per round or per second.
 */
package app.pivo.android.podsdk.model

enum class SpeedUnit {
    SEC_PER_ROUND,
    DEGREE_PER_SEC
}
