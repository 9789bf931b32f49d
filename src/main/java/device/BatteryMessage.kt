/*
 * Reads a battery level from byte 6 of a frame at least 8 bytes long whose bytes 3 and 4 are 0x42
 * and 0x3.
 */
package device

import app.pivo.android.sdk.model.entity.Battery

class BatteryMessage(private val bytes: ByteArray) {

    fun parse(): Battery {
        // toInt keeps the sign, so a byte of 0x80 or above gives a negative level.
        return Battery(
            level = bytes[6].toInt()
        )
    }

    object BatteryMatcher {
        fun matches(bytes: ByteArray) = bytes.size >= 8 && bytes[3] == 0x42.toByte() && bytes[4] == 0x3.toByte()
    }
}
