/*
 * Decodes a move-to-angle frame into a speed with its unit and a target degree, and rejects any
 * frame that fails its own matcher.
 */
package device

import app.control.ByteUtils
import app.pivo.android.podsdk.model.GoToHorizontalPosition
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit

class GoToHorizontalPositionMessage(private val bytes: ByteArray) {

    fun parse(): GoToHorizontalPosition? {
        // parse runs the matcher itself, so a wrong tag or any length other than 10 gives null
        // rather than an index error.
        return if (GoToHorizontalPositionMatcher.matches(bytes)) {
            // Bytes 6–7 give the speed and bytes 8–9 give the degree; only 0x23 and 0x63 pass the
            // matcher, so 0x23 means seconds per round and 0x63 degrees per second.
            GoToHorizontalPosition(
                speed = Speed(
                    value = ByteUtils.bytesToIntSum(byteArrayOf(bytes[6], bytes[7])),
                    speedUnit = if (bytes[4] == 0x23.toByte()) SpeedUnit.SEC_PER_ROUND else SpeedUnit.DEGREE_PER_SEC
                ),
                degree = ByteUtils.bytesToIntSum(byteArrayOf(bytes[8], bytes[9])),
            )
        } else null
    }

    // parse() reads up to index 9, so a matching message has 10 bytes
    object GoToHorizontalPositionMatcher {
        fun matches(bytes: ByteArray) =
            bytes.size == 10 && bytes[3] == 0x4D.toByte() && (bytes[4] == 0x23.toByte() || bytes[4] == 0x63.toByte())
    }
}
