package ble

import app.pivo.android.sdk.model.PivoType

/**
 * What a PivoBleConnection reports about its link: failure, the device type once notifications
 * are set up, and each notification frame.
 */
interface ConnectionCallback {
    /**
     * onDataReceived gets each notification frame as raw bytes, unparsed.
     */
    fun onConnectionFailed()
    fun onDeviceTypeDetected(type: PivoType)
    fun onDataReceived(bytes: ByteArray)
}
