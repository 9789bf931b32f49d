/*
 * Decodes a six-byte horizontal movement reply whose code in byte 2 lies between 0x21 and 0x28.
 * The code picks the direction and also how speed and rotation are read. Byte 3 is either doubled
 * or looked up in the speed table shared with the remote button message, and byte 5 is either
 * multiplied by four or taken as is.
 */
package remote

import app.pivo.android.podsdk.model.HorizontalDirection
import app.pivo.android.podsdk.model.HorizontalMovement
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit

class HorizontalMovementParser(val bytes: ByteArray) {
    object HorizontalMovementMatcher {
        fun matches(bytes: ByteArray): Boolean {
            if (bytes.size != 6) {
                return false
            }
            return bytes[2] >= 0x21 && bytes[2] <= 0x28
        }
    }

    fun parse(): HorizontalMovement? {
        if (!HorizontalMovementMatcher.matches(bytes)) return null

        // Codes 0x21, 0x22, 0x25 and 0x26 turn right; 0x23, 0x24, 0x27 and 0x28 turn left.
        val direction = when (bytes[2]) {
            0x22.toByte(), 0x26.toByte(), 0x21.toByte(), 0x25.toByte() -> HorizontalDirection.RIGHT
            else -> HorizontalDirection.LEFT
        }

        var speedValue = 0
        var rotationDegree = 0

        when (bytes[2]) {
            0x22.toByte(), 0x24.toByte() -> {
                // For example, speed byte 10 and degree byte 15 give speed 20 and rotation 60.
                speedValue = bytes[3] * 2
                rotationDegree = bytes[5] * 4
            }
            0x26.toByte(), 0x28.toByte() -> {
                speedValue = bytes[3] * 2
                rotationDegree = bytes[5].toInt()
            }
            0x23.toByte() -> {
                // A code missing from the speed table gives speed 0 instead of failing.
                speedValue = RemoteConButtonMessage.RemoteConButtonMatcher.speedValue(bytes[3]) ?: 0
                rotationDegree = bytes.elementAt(5) * 4
            }
            0x21.toByte() -> {
                speedValue = RemoteConButtonMessage.RemoteConButtonMatcher.speedValue(bytes[3]) ?: 0
                rotationDegree = bytes.elementAt(5) * 4
            }
            0x25.toByte(), 0x27.toByte() -> {
                speedValue = RemoteConButtonMessage.RemoteConButtonMatcher.speedValue(bytes[3]) ?: 0
                rotationDegree = bytes.elementAt(5).toInt()
            }
            else -> {}
        }

        val speed = Speed(speedValue, SpeedUnit.SEC_PER_ROUND)
        return HorizontalMovement(direction, speed, rotationDegree)
    }
}
