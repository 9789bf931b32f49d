/*
 * Reads the battery level from byte 6 of a frame of at least eight bytes tagged 0x42 0x03.
 */
package messages

import app.pivo.android.sdk.model.entity.Battery

internal class BatteryPacket(private val bytes: ByteArray) {

  fun parseBattery() = Battery(bytes[6].toInt())

  object BatteryMatcher {
    fun matches(bytes: ByteArray) = bytes.size >= 8 &&
        bytes[3] == 0x42.toByte() && bytes[4] == 0x03.toByte()
  }
}
