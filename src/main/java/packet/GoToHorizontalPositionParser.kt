/*
 * Decodes a ten-byte go-to-horizontal-position packet into a target speed with its unit and a
 * target position. It returns null for any other packet.
 */
package packet

import app.control.ByteUtils
import app.pivo.android.podsdk.model.GoToHorizontalPosition
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit

class GoToHorizontalPositionParser(private val bytes: ByteArray) {

    object GoToHorizontalPositionMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size == 10 && bytes[3] == 'M'.toByte()
                    && (bytes[4] == '#'.toByte() || bytes[4] == 'c'.toByte())
        }
    }


    fun parse(): GoToHorizontalPosition? {
        return if (GoToHorizontalPositionMatcher.matches(bytes)) {
            val speed = ByteUtils.bytesToIntSum(byteArrayOf(bytes[6], bytes[7]))
            // Subcommand '#' means the speed is in seconds per round. 'c', the only other
            // subcommand the matcher admits, means degrees per second.
            val unit = if (bytes[4] == '#'.toByte()) {
                SpeedUnit.SEC_PER_ROUND
            } else {
                SpeedUnit.DEGREE_PER_SEC
            }
            val changedSpeed = Speed(speed, unit)
            // The position comes from bytes 8 and 9, which are combined the same way as the speed
            // bytes.
            val position = ByteUtils.bytesToIntSum(byteArrayOf(bytes[8], bytes[9]))
            GoToHorizontalPosition(changedSpeed, position)
        } else {
            null
        }
    }
}
