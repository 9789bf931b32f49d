/*
 * Exposes the top-level scan and connection functions through a nested object on an annotation
 * class that has binary retention. Each member only forwards its call to the matching
 * `eventdispatch` function or to `ScanHost`.
 */
package eventdispatch

import app.pivo.android.sdk.controller.PivoDeviceManager
import app.pivo.android.sdk.model.DeviceMainType
import app.pivo.android.sdk.model.PivoDevice

@Retention(AnnotationRetention.BINARY)
annotation class PodConnections {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Bluetooth Connection 총 제어
     */
    object ConnectionManager {
        @JvmStatic
        internal fun startScan(type: DeviceMainType) {
            eventdispatch.startScan(type)
        }

        @JvmStatic
        fun connectDevice(device: PivoDevice) {
            eventdispatch.connectDevice(device)
        }

        @JvmStatic
        internal fun disconnectDevices(type: DeviceMainType) {
            eventdispatch.disconnectDevices(type)
        }

        @JvmStatic
        internal fun isConnected(type: DeviceMainType): Boolean = eventdispatch.isConnected(type)

        @JvmStatic
        fun getPodController(): PivoDeviceManager {
            return ScanHost.podCtrl
        }
    }
}
