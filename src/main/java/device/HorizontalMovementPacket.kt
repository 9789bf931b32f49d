/*
 * Decodes a ten-byte horizontal-movement frame. Validator checks the length and bytes 3 and 4,
 * then parse reads the speed from bytes 6–7 and the angle from bytes 8–9, and takes both direction
 * and unit from byte 4.
 */
package device

import app.control.ByteUtils
import app.pivo.android.podsdk.model.HorizontalDirection
import app.pivo.android.podsdk.model.HorizontalMovement
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit

internal class HorizontalMovementPacket(private val bytes: ByteArray) {
    fun parse(): HorizontalMovement? {
        if (!Validator.matches(bytes))
            return null

        val speed = ByteUtils.bytesToIntSum(byteArrayOf(bytes[6], bytes[7]))
        val angle = ByteUtils.bytesToIntSum(byteArrayOf(bytes[8], bytes[9]))
        // Codes 32 and 96 mean right, and 33 and 97 mean left; 96 and 97 use degrees per second,
        // while 32 and 33 keep Speed's own default unit.
        return when (bytes[4].toInt()) {
            32 -> HorizontalMovement(HorizontalDirection.RIGHT, Speed(speed), angle)
            33 -> HorizontalMovement(HorizontalDirection.LEFT, Speed(speed), angle)
            96 -> HorizontalMovement(HorizontalDirection.RIGHT, Speed(speed, SpeedUnit.DEGREE_PER_SEC), angle)
            else -> HorizontalMovement(HorizontalDirection.LEFT, Speed(speed, SpeedUnit.DEGREE_PER_SEC), angle)
        }
    }

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            if (bytes.size != 10)
                return false
            if (bytes[3].toInt() != 77)
                return false
            return bytes[4].toInt() in setOf(32, 33, 96, 97)
        }
    }
}
