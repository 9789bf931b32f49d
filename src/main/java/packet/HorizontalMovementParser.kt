/*
 * Decodes a ten-byte horizontal movement packet into a direction, a speed with its unit, and a
 * rotation degree. The matcher admits four subcommands at byte 4, and each one picks a direction
 * and unit pair. The speed and degree fields are read identically for all four. Input that does
 * not match gives null.
 */
package packet

import app.control.ByteUtils
import app.pivo.android.podsdk.model.HorizontalDirection
import app.pivo.android.podsdk.model.HorizontalMovement
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit

class HorizontalMovementParser(private val bytes: ByteArray) {

    object HorizontalMovementMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size == 10 && bytes[3] == 'M'.toByte()
                    && (bytes[4] == ' '.toByte() || bytes[4] == '!'.toByte() || bytes[4] == '`'.toByte() || bytes[4] == 'a'.toByte())
        }
    }


    fun parse(): HorizontalMovement? {
        return if (HorizontalMovementMatcher.matches(bytes)) {
            val speed = ByteUtils.bytesToIntSum(byteArrayOf(bytes[6], bytes[7]))
            // Unlike vertical movement, the degree here spans two bytes, 8 and 9.
            val rotationDegree = ByteUtils.bytesToIntSum(byteArrayOf(bytes[8], bytes[9]))
            // ' ' means right and '!' means left, both through the one-argument Speed constructor.
            // '`' means right and 'a' means left, both in degrees per second. The else branch can
            // only be 'a', because the matcher has already excluded every other byte.
            when (bytes[4]) {
                ' '.toByte() -> HorizontalMovement(
                    HorizontalDirection.RIGHT,
                    Speed(speed),
                    rotationDegree
                )
                '!'.toByte() -> HorizontalMovement(
                    HorizontalDirection.LEFT,
                    Speed(speed),
                    rotationDegree
                )
                '`'.toByte() -> HorizontalMovement(
                    HorizontalDirection.RIGHT,
                    Speed(speed, SpeedUnit.DEGREE_PER_SEC),
                    rotationDegree
                )
                else -> HorizontalMovement(
                    HorizontalDirection.LEFT,
                    Speed(speed, SpeedUnit.DEGREE_PER_SEC),
                    rotationDegree
                )
            }
        } else {
            null
        }
    }
}
