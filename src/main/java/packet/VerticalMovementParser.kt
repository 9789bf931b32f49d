/*
 * Decodes a nine-byte vertical movement packet into a direction, a speed with its unit, and a
 * degree. Byte 4 chooses among four subcommands that share one field layout. Any other byte 4
 * makes parse return null.
 */
package packet

import app.control.ByteUtils
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit
import app.pivo.android.podsdk.model.VerticalDirection
import app.pivo.android.podsdk.model.VerticalMovement

class VerticalMovementParser(private val bytes: ByteArray) {

    object VerticalMovementMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size == 9
                    && bytes[3] == 'M'.toByte()
                    && (bytes[4] == '0'.toByte() || bytes[4] == '1'.toByte() || bytes[4] == 'p'.toByte() || bytes[4] == 'q'.toByte())
        }
    }


    fun parse(): VerticalMovement? {
        return if (VerticalMovementMatcher.matches(bytes)) {
            // Speed is bytes 6 and 7 combined by ByteUtils.bytesToIntSum; byte 8 is passed through
            // as the degree.
            val speed = ByteUtils.bytesToIntSum(byteArrayOf(bytes[6], bytes[7]))
            // This is a signed read, so values above 127 come out negative; for example, 0xF0
            // gives -16.
            val rotationDegree = bytes[8].toInt()
            // '0' means up and '1' means down, both through the one-argument Speed constructor.
            // 'p' means up and the remaining case, 'q', means down, both in degrees per second.
            if (bytes[4] == '0'.toByte()) {
                VerticalMovement(VerticalDirection.UP, Speed(speed), rotationDegree)
            } else if (bytes[4] == '1'.toByte()) {
                VerticalMovement(VerticalDirection.DOWN, Speed(speed), rotationDegree)
            } else if (bytes[4] == 'p'.toByte()) {
                VerticalMovement(
                    VerticalDirection.UP,
                    Speed(speed, SpeedUnit.DEGREE_PER_SEC),
                    rotationDegree
                )
            } else {
                VerticalMovement(
                    VerticalDirection.DOWN,
                    Speed(speed, SpeedUnit.DEGREE_PER_SEC),
                    rotationDegree
                )
            }

        } else {
            null
        }
    }
}
