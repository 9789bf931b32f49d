/*
 * Immutable value class holding one integer timeout.
 */
package app.pivo.android.podsdk.model

data class ConnectionTimeOut(
    val timeOut: Int

)
