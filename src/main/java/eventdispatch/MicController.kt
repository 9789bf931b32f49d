/*
 * Pairs a dedicated BLE connection for mics with a `DeviceEventDispatcher` that receives both scan
 * results and that connection's callbacks.
 */
package eventdispatch

import android.app.Application
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.dispatch.DeviceEventDispatcher
import ble.PivoBleConnection

internal class MicController(application: Application) {
    val connection: PivoBleConnection = PivoBleConnection(application)
    val micDetector: DeviceEventDispatcher = DeviceEventDispatcher()

    fun processDevice(device: PivoDevice) {
        micDetector.sendDevice(device)
    }

    /**
     * This runs after both properties above are initialized, so `micDetector` is non-null when it
     * is assigned.
     */
    init {
        connection.callback = micDetector
    }
}
