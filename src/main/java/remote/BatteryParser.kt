/*
 * Recognises a battery reply (code 0x04 in byte 2, at least six bytes) and turns byte 5, read as a
 * signed byte, into a Battery.
 */
package remote

import app.pivo.android.sdk.model.entity.Battery

class BatteryParser(val bytes: ByteArray) {
    object BatteryMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 6 && bytes[2] == 0x04.toByte()
        }
    }

    fun parse(): Battery {
        return Battery(bytes[5].toInt())
    }
}
