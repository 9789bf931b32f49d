/*
 * Two constants that tell an upper button from a bottom one.
 */
package app.pivo.android.podsdk.model

enum class ButtonType {
    UP,
    BOTTOM
}
