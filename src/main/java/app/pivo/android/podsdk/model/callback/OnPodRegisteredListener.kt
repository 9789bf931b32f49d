/*
 * Pairs a register and an unregister method for each of nine listener kinds. Each reply family
 * reaches only the listeners of its own kind. The tests call methods of these names on the pod
 * controller before connecting or sending frames, so replies that arrive later find their
 * listeners. The connectivity listener they register hears discovery, connection, failure and
 * timeout, in that vocabulary.
 */
package app.pivo.android.podsdk.model.callback

/**
 * Registration of the pod's listener lists.
 */
interface OnPodRegisteredListener {
    fun registerConnectivityListener(listener: OnConnectionControllerListener)
    fun registerOTAUpdateListener(listener: OnOTAStatusListener)
    fun registerMovementListener(listener: OnMovementControlListener)
    fun registerRemoteControllerListener(listener: OnRemoteControllerListener)
    fun registerDeviceInfoListener(listener: OnDeviceInfoListener)
    fun registerBatteryListener(listener: OnBatteryListener)
    fun registerBeamSoundListener(listener: OnBeamSoundListener)
    fun registerOnLEDListener(listener: OnLEDListener)
    fun registerAuthenticationListener(listener: OnAuthenticationListener)
    fun unregisterAuthenticationListener(listener: OnAuthenticationListener)
    fun unregisterConnectivityListener(listener: OnConnectionControllerListener)
    fun unregisterRemoteControllerListener(listener: OnRemoteControllerListener)
    fun unregisterMovementListener(listener: OnMovementControlListener)
    fun unregisterOTAUpdateListener(listener: OnOTAStatusListener)
    fun unregisterDeviceInfoListener(listener: OnDeviceInfoListener)
    fun unregisterBeamSoundListener(listener: OnBeamSoundListener)
    fun unregisterOnLEDListener(listener: OnLEDListener)
    fun unregisterBatteryListener(listener: OnBatteryListener)
}
