/*
 * Recognizes a battery packet by its length and by bytes 3 and 4. parse reads the level from byte
 * 6 without calling the matcher, so callers should match first.
 */
package packet

import app.pivo.android.sdk.model.entity.Battery

class BatteryParser(private val bytes: ByteArray) {

    object BatteryMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 8 && bytes[3] == 'B'.toByte() && bytes[4] == 3.toByte()
        }
    }


    fun parse(): Battery {
        return Battery(bytes[6].toInt())
    }
}
