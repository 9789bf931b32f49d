/*
 * Decodes a fixed 13-byte packet into a MixedMovement. Matcher checks the length, byte 3 and one
 * of eight codes in byte 4, and parse runs it first, returning null on a miss. Byte 4 picks both
 * the direction and the speed unit. Speeds come from two-byte fields through
 * ByteUtils.bytesToIntSum, while the last degree is a single byte.
 */
package packet

import app.control.ByteUtils
import app.pivo.android.podsdk.model.MixedDirection
import app.pivo.android.podsdk.model.MixedMovement
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit

class MixedMovementPacket (
    val bytes: ByteArray
) {

    fun parse(): MixedMovement? =
        if (Matcher.matches(bytes)) {
            // Bytes 6-7 feed the second Speed argument, bytes 10-11 the first; the two degrees
            // pass through unconverted.
            val horizontalSpeed = ByteUtils.bytesToIntSum(byteArrayOf(bytes[6], bytes[7]))
            val horizontalDegree = ByteUtils.bytesToIntSum(byteArrayOf(bytes[8], bytes[9]))
            val verticalSpeed = ByteUtils.bytesToIntSum(byteArrayOf(bytes[10], bytes[11]))
            // Byte.toInt sign-extends, so a byte 12 of 0xFF gives -1 rather than 255.
            val verticalDegree = bytes[12].toInt()
            // Codes 65–68 use SEC_PER_ROUND; the 0x81–0x84 codes repeat the same direction order
            // with DEGREE_PER_SEC, and the else branch only ever sees 0x84 because Matcher admits
            // no other code.
            when (bytes[4]) {
                65.toByte() ->  MixedMovement(MixedDirection.RIGHT_UP, Speed(verticalSpeed, SpeedUnit.SEC_PER_ROUND), verticalDegree, Speed(horizontalSpeed, SpeedUnit.SEC_PER_ROUND), horizontalDegree)
                66.toByte() ->  MixedMovement(MixedDirection.RIGHT_DOWN, Speed(verticalSpeed, SpeedUnit.SEC_PER_ROUND), verticalDegree, Speed(horizontalSpeed, SpeedUnit.SEC_PER_ROUND), horizontalDegree)
                67.toByte() ->  MixedMovement(MixedDirection.LEFT_UP, Speed(verticalSpeed, SpeedUnit.SEC_PER_ROUND), verticalDegree, Speed(horizontalSpeed, SpeedUnit.SEC_PER_ROUND), horizontalDegree)
                68.toByte() ->  MixedMovement(MixedDirection.LEFT_DOWN, Speed(verticalSpeed, SpeedUnit.SEC_PER_ROUND), verticalDegree, Speed(horizontalSpeed, SpeedUnit.SEC_PER_ROUND), horizontalDegree)

                ((0x80 or 0x01).toByte()) -> MixedMovement(MixedDirection.RIGHT_UP, Speed(verticalSpeed, SpeedUnit.DEGREE_PER_SEC), verticalDegree, Speed(horizontalSpeed, SpeedUnit.DEGREE_PER_SEC), horizontalDegree)
                ((0x80 or 0x02).toByte()) -> MixedMovement(MixedDirection.RIGHT_DOWN, Speed(verticalSpeed, SpeedUnit.DEGREE_PER_SEC), verticalDegree, Speed(horizontalSpeed, SpeedUnit.DEGREE_PER_SEC), horizontalDegree)
                ((0x80 or 0x03).toByte()) -> MixedMovement(MixedDirection.LEFT_UP, Speed(verticalSpeed, SpeedUnit.DEGREE_PER_SEC), verticalDegree, Speed(horizontalSpeed, SpeedUnit.DEGREE_PER_SEC), horizontalDegree)
                else ->  MixedMovement(MixedDirection.LEFT_DOWN, Speed(verticalSpeed, SpeedUnit.DEGREE_PER_SEC), verticalDegree, Speed(horizontalSpeed, SpeedUnit.DEGREE_PER_SEC), horizontalDegree)
            }
        } else {
            // No byte is read on this path, so arrays that are too short or too long return null
            // instead of throwing.
            null
        }
    /**
     * Must list the same codes as the when in parse: a code added only to parse is never reached,
     * and one added only here falls into LEFT_DOWN with degrees per second.
     */
    object Matcher {
        fun matches(bytes: ByteArray) =
            bytes.size == 13 &&
                    bytes[3] == 0x4D.toByte() &&
                    (
                            bytes[4] == 65.toByte() ||
                            bytes[4] == 66.toByte() ||
                            bytes[4] == 67.toByte() ||
                            bytes[4] == 68.toByte() ||
                            bytes[4] == ((0x80 or 0x01)).toByte() ||
                            bytes[4] == ((0x80 or 0x02)).toByte() ||
                            bytes[4] == ((0x80 or 0x03)).toByte() ||
                            bytes[4] == ((0x80 or 0x04)).toByte()
                            )
    }
}
