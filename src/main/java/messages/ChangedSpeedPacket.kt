/*
 * Turns an exact eight-byte speed-change frame into a ChangedSpeed. It checks the frame with its
 * own matcher first, so a frame that does not match yields null.
 */
package messages

import app.control.ByteUtils
import app.pivo.android.podsdk.model.ChangedSpeed
import app.pivo.android.podsdk.model.SpeedUnit

internal class ChangedSpeedPacket(private val bytes: ByteArray) {

  fun parseChangedSpeed(): ChangedSpeed? =
      if (ChangedSpeedMatcher.matches(bytes)) {
        // Horizontal is always true here; a non-matching frame gives null.
        ChangedSpeed(
            horizontal = true,
            speed = ByteUtils.bytesToIntSum(bytes[6], bytes[7]),
            unit = if (bytes[4] == 0x24.toByte()) {
              // Byte 4 of 0x24 selects seconds per round; the only other code the matcher allows
              // is 0x64, which maps to degrees per second.
              SpeedUnit.SEC_PER_ROUND
            } else {
              SpeedUnit.DEGREE_PER_SEC
            }
        )
      } else {
        null
      }

  object ChangedSpeedMatcher {
    fun matches(bytes: ByteArray) =
        bytes.size == 8 && bytes[3] == 0x4d.toByte() && bytes[4] in listOf(0x24.toByte(), 0x64.toByte())
  }
}
