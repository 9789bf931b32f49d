/*
 * Decodes a nine-byte 'M','3' packet into a vertical target position and speed, or returns null if
 * the packet does not match.
 */
package packet

import app.control.ByteUtils
import app.pivo.android.podsdk.model.GoToVerticalPosition

class GoToVerticalPositionParser(private val bytes: ByteArray) {

    object GoToVerticalPositionMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size == 9 && bytes[3] == 'M'.toByte()
                    && bytes[4] == '3'.toByte()
        }
    }


    fun parse(): GoToVerticalPosition? {
        return if (GoToVerticalPositionMatcher.matches(bytes)) {
            val position = ByteUtils.bytesToIntSum(byteArrayOf(bytes[6], bytes[7]))
            // The field order is the reverse of the horizontal case: the position is bytes 6 and
            // 7, and the speed is the single signed byte 8.
            val speed = bytes[8]
            GoToVerticalPosition(speed.toInt(), position)
        } else {
            null
        }
    }
}
