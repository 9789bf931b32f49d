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
        internal fun startDevices(device: DeviceMainType) {
            eventdispatch.startDevices(device)
        }

        @JvmStatic
        internal fun isConnected(device: DeviceMainType): Boolean = eventdispatch.isConnected(device)

        /**
         * Reads a lateinit set by initialize; calling this before initialize throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic
        fun getPodController(): PivoDeviceManager {
            return ScanHost.podCtrl
        }
    }
}
