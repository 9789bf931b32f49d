/*
 * Bundles a horizontal direction, a speed and a rotation amount in whole degrees.
 */
package app.pivo.android.podsdk.model

data class HorizontalMovement(
        val direction: HorizontalDirection,
        val speed: Speed,
        val rotationDegree: Int
)
