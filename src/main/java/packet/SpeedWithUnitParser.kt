/*
 * Decodes an eight-byte speed report with its unit into a ChangedSpeed whose flag is set to true.
 * It returns null for other packets.
 */
package packet

import app.control.ByteUtils
import app.pivo.android.podsdk.model.ChangedSpeed
import app.pivo.android.podsdk.model.SpeedUnit

class SpeedWithUnitParser(private val bytes: ByteArray) {

    object SpeedWithUnitMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size == 8 && bytes[3] == 'M'.toByte()
                    && (bytes[4] == '$'.toByte() || bytes[4] == 'd'.toByte())
        }
    }

    fun parse(): ChangedSpeed? {
        return if (SpeedWithUnitMatcher.matches(bytes)) {
            // This is always true here, whereas ChangedSpeedParser passes false in the same first
            // position.
            val isHorizontal = true
            val speed = ByteUtils.bytesToIntSum(byteArrayOf(bytes[6], bytes[7]))

            // '$' means seconds per round. 'd', the only other subcommand the matcher accepts,
            // means degrees per second.
            val unit = if (bytes[4] == '$'.toByte()) {
                SpeedUnit.SEC_PER_ROUND
            } else {
                SpeedUnit.DEGREE_PER_SEC
            }
            ChangedSpeed(isHorizontal, speed, unit)
        } else {
            null
        }
    }
}
