/*
 * Builds DeviceInfo from byte 7 of a frame of at least 8 bytes tagged 0x42 and 0x1 in bytes 3 and
 * 4.
 */
package device

import app.pivo.android.podsdk.model.DeviceInfo
import app.pivo.android.podsdk.model.PivoDeviceCategory

class DeviceInfoMessage(private val bytes: ByteArray) {

    fun parse(): DeviceInfo {
        // The category takes byte 7 as a signed Int, so values of 0x80 and above come through
        // negative.
        return DeviceInfo(
            PivoDeviceCategory.PivoCam(bytes[7].toInt())
        )
    }

    object DeviceInfoMatcher {
        fun matches(bytes: ByteArray) = bytes.size >= 8 && bytes[3] == 0x42.toByte() && bytes[4] == 0x1.toByte()
    }

}
