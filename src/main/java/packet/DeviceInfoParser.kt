/*
 * Recognizes a 'B',1 device info packet and reports the device category as a PivoPodX built from
 * byte 7.
 */
package packet

import app.pivo.android.podsdk.model.DeviceInfo
import app.pivo.android.podsdk.model.PivoDeviceCategory

class DeviceInfoParser(private val bytes: ByteArray) {

    object DeviceInfoMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 8 && bytes[3] == 'B'.toByte() && bytes[4] == 1.toByte()
        }
    }

    /**
     * Byte 6 is not read. parse skips the matcher, so callers should call matches first.
     */
    fun parse(): DeviceInfo {
        val category = PivoDeviceCategory.PivoPodX(bytes[7].toInt())
        return DeviceInfo(category)
    }

}
