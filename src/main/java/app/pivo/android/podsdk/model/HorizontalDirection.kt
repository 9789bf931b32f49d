/*
 * Sense of a horizontal move, as printed in HorizontalMovement's text.
 */
package app.pivo.android.podsdk.model

enum class HorizontalDirection {
    LEFT,
    RIGHT
}
