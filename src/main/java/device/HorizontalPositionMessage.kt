/*
 * Reads a horizontal angle from bytes 6–7 of a frame tagged 0x4D and 0x22, and returns null for
 * anything else.
 */
package device

import app.control.ByteUtils
import app.pivo.android.podsdk.model.HorizontalPosition

class HorizontalPositionMessage(private val bytes: ByteArray) {

    fun parse(): HorizontalPosition? {
        return if (HorizontalPositionMatcher.matches(bytes)) {
            HorizontalPosition(
                degree = ByteUtils.bytesToIntSum(byteArrayOf(bytes[6], bytes[7]))
            )
        } else null
    }

    object HorizontalPositionMatcher {
        /**
         * The size must be exactly 8: a longer frame with the same tag is rejected, not truncated.
         */
        fun matches(bytes: ByteArray) =
            bytes.size == 8 && bytes[3] == 0x4D.toByte() && bytes[4] == 0x22.toByte()
    }
}
