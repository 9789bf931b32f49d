/*
 * Reads byte 7 of a 0x42 0x01 frame as the PivoPodMax category value; the matcher guarantees the
 * frame has at least eight bytes.
 */
package messages

import app.pivo.android.podsdk.model.DeviceInfo
import app.pivo.android.podsdk.model.PivoDeviceCategory

internal class DeviceInfoPacket(private val bytes: ByteArray) {

  fun parseDeviceInfo() = DeviceInfo(PivoDeviceCategory.PivoPodMax(bytes[7].toInt()))

  object DeviceInfoMatcher {
    fun matches(bytes: ByteArray) = bytes.size >= 8
        && bytes[3] == 0x42.toByte() && bytes[4] == 0x01.toByte()
  }
}
