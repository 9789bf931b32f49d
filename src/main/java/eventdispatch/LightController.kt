/*
 * Pairs a dedicated BLE connection for lights with a `DeviceConnection` that receives both scan
 * results and that connection's callbacks.
 */
package eventdispatch

import android.app.Application
import app.pivo.android.sdk.model.PivoDevice
import app.connection.DeviceConnection
import ble.PivoBleConnection

internal class LightController(application: Application) {
    val connection: PivoBleConnection = PivoBleConnection(application)
    val lightDetector: DeviceConnection = DeviceConnection()

    fun processDevice(device: PivoDevice) {
        lightDetector.sendDevice(device)
    }

    /**
     * Property initializers run first in declaration order, so `lightDetector` already exists when
     * it is set as the callback.
     */
    init {
        connection.callback = lightDetector
    }
}
