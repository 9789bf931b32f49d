/*
 * Decodes an eight-byte speed-change frame into ChangedSpeed. Validator checks the frame first,
 * then parse reads the speed from bytes 6 and 7 and the unit from byte 4.
 */
package device

import app.control.ByteUtils
import app.pivo.android.podsdk.model.ChangedSpeed
import app.pivo.android.podsdk.model.SpeedUnit

internal class ChangedSpeedPacket(private val bytes: ByteArray) {
    fun parse(): ChangedSpeed? {
        if (!Validator.matches(bytes))
            return null

        // Speed changes reported by this packet are always marked horizontal.
        val horizontal = true
        val speed = ByteUtils.bytesToIntSum(byteArrayOf(bytes[6], bytes[7]))
        // Validator lets only 36 or 100 through in byte 4, so 100 is the only value that reaches
        // DEGREE_PER_SEC.
        val unit = if (bytes[4].toInt() == 36)
            SpeedUnit.SEC_PER_ROUND
        else SpeedUnit.DEGREE_PER_SEC
        return ChangedSpeed(horizontal, speed, unit)
    }

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            if (bytes.size != 8)
                return false
            if (bytes[3].toInt() != 77)
                return false
            return bytes[4].toInt() in setOf(36, 100)
        }
    }
}
