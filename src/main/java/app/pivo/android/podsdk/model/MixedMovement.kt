/*
 * Combines one mixed direction with separate vertical and horizontal speeds, each paired with a
 * degree amount.
 */
package app.pivo.android.podsdk.model

data class MixedMovement(
        val mixedMovementDirection: MixedDirection,
        val verticalSpeed: Speed,
        val verticalDegree: Int,
        val horizontalSpeed: Speed,
        val horizontalDegree: Int
)
