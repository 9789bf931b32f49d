/*
 * The vertical counterpart, with speed as a plain Int rather than a Speed.
 */
package app.pivo.android.podsdk.model

data class GoToVerticalPosition(private val speed: Int, private val degree: Int)
