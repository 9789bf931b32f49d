/*
 * Told how a firmware update's start and run end, whether in success or failure.
 */
package app.pivo.android.podsdk.model.callback

interface OnOTAStatusListener {
    fun onInitiated()
    fun onInitiationFailed()
    fun onOTAFailed()
    fun onOTACompleted()
}
