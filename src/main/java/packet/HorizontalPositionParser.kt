/*
 * Reads the current horizontal position from an exactly eight-byte packet with 'M' and a double
 * quote at bytes 3 and 4. The position combines bytes 6 and 7, and any other packet gives null.
 */
package packet

import app.control.ByteUtils
import app.pivo.android.podsdk.model.HorizontalPosition

class HorizontalPositionParser(private val bytes: ByteArray) {

    object HorizontalPositionMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size == 8 && bytes[3] == 'M'.toByte()
                    && bytes[4] == '\"'.toByte()
        }
    }

    fun parse(): HorizontalPosition? {
        return if (HorizontalPositionMatcher.matches(bytes)) {
            val position = ByteUtils.bytesToIntSum(byteArrayOf(bytes[6], bytes[7]))
            HorizontalPosition(position)
        } else {
            null
        }
    }
}
