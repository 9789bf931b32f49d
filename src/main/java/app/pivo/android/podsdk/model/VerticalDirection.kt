/*
 * Up or down sense used in vertical movement reports.
 */
package app.pivo.android.podsdk.model

enum class VerticalDirection {
    UP,
    DOWN
}
