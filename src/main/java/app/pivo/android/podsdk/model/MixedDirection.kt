/*
 * Four diagonal senses, each pairing a horizontal with a vertical way.
 */
package app.pivo.android.podsdk.model

enum class MixedDirection {
    RIGHT_UP,
    RIGHT_DOWN,
    LEFT_UP,
    LEFT_DOWN
}
