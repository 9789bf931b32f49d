/*
 * Told whether a pod's authentication succeeded or failed.
 */
package app.pivo.android.podsdk.model.callback

interface OnAuthenticationListener {
    fun onAuthenticated()
    fun onAuthenticationFailed()
}
