/*
 * Holds a target horizontal speed and angle. Both are private, so only equals, hashCode and
 * toString expose them.
 */
package app.pivo.android.podsdk.model

data class GoToHorizontalPosition(
    private val speed: Speed,
    private val degree: Int
)
