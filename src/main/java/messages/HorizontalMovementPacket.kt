/*
 * Parses a ten-byte horizontal movement frame whose byte 4 encodes both the turning direction and
 * whether the speed is given an explicit unit. Speed comes from bytes 6 and 7, and the rotation
 * degree from bytes 8 and 9. A frame the matcher rejects yields null instead of a movement.
 */
package messages

import app.control.ByteUtils
import app.pivo.android.podsdk.model.HorizontalDirection
import app.pivo.android.podsdk.model.HorizontalMovement
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit

internal class HorizontalMovementPacket(private val bytes: ByteArray) {

  fun parseHorizontalMovement(): HorizontalMovement? =
      if (HorizontalMovementMatcher.matches(bytes)) {
          // Speed and rotation degree are read before the direction is chosen, since every
          // branch uses both.
          val speed = ByteUtils.bytesToIntSum(bytes[6], bytes[7])
          val rotationDegree = ByteUtils.bytesToIntSum(bytes[8], bytes[9])
          when {
            // Codes 0x20 (right) and 0x21 (left) build Speed without a unit argument, so the Speed
            // type's own default unit applies.
            bytes[4] == 0x20.toByte() -> {
              HorizontalMovement(
                  direction = HorizontalDirection.RIGHT,
                  speed = Speed(speed),
                  rotationDegree = rotationDegree
              )
            }
            bytes[4] == 0x21.toByte() -> {
              HorizontalMovement(
                  direction = HorizontalDirection.LEFT,
                  speed = Speed(speed),
                  rotationDegree = rotationDegree
              )
            }
            // Codes 0x60 and 0x61 pass degrees per second explicitly; 0x60 turns right.
            bytes[4] == 0x60.toByte() -> {
              HorizontalMovement(
                  direction = HorizontalDirection.RIGHT,
                  speed = Speed(speed, SpeedUnit.DEGREE_PER_SEC),
                  rotationDegree = rotationDegree
              )
            }
            else -> {
              // Only 0x61 can reach this branch, because the matcher admits just four codes and
              // the other three are handled above.
              HorizontalMovement(
                  direction = HorizontalDirection.LEFT,
                  speed = Speed(speed, SpeedUnit.DEGREE_PER_SEC),
                  rotationDegree = rotationDegree
              )
            }
          }
      } else {
        null
      }

  object HorizontalMovementMatcher {
    /**
     * Exactly ten bytes are required, so a longer frame with the same codes is rejected and
     * parsing returns null.
     */
    fun matches(bytes: ByteArray) =
        bytes.size == 10 && bytes[3] == 0x4d.toByte()
            && bytes[4] in listOf(0x20.toByte(), 0x21.toByte(), 0x60.toByte(), 0x61.toByte())
  }
}
