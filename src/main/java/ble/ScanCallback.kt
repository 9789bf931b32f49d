package ble

import app.pivo.android.sdk.model.PivoDevice

/**
 * Told of each device a scan finds.
 */
interface ScanCallback {
    /**
     * Receives each device the scan finds, wrapped as a PivoDevice.
     */
    fun onDeviceFound(device: PivoDevice)
}
