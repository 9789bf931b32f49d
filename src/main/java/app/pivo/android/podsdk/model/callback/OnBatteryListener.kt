/*
 * Receives the pod's battery level; BatteryTest gets 80 from reply byte 50.
 */
package app.pivo.android.podsdk.model.callback

interface OnBatteryListener {
    fun onBatteryReceived(level: Int)
}
