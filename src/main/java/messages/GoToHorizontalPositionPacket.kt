/*
 * Parses an exact ten-byte go-to-position frame into a speed with its unit and a target degree. A
 * frame the matcher rejects gives null.
 */
package messages

import app.control.ByteUtils
import app.pivo.android.podsdk.model.GoToHorizontalPosition
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit

internal class GoToHorizontalPositionPacket(private val bytes: ByteArray) {

  fun parseGoToHorizontalPosition(): GoToHorizontalPosition? =
      if (GoToHorizontalPositionMatcher.matches(bytes)) {
        GoToHorizontalPosition(
            speed = Speed(
                value = ByteUtils.bytesToIntSum(bytes[6], bytes[7]),
                speedUnit = if (bytes[4] == 0x23.toByte()) {
                  // Code 0x23 means seconds per round; the only other accepted code, 0x63, means
                  // degrees per second.
                  SpeedUnit.SEC_PER_ROUND
                } else {
                  SpeedUnit.DEGREE_PER_SEC
                }
            ),
            degree = ByteUtils.bytesToIntSum(bytes[8], bytes[9])
        )
      } else {
        null
      }

  object GoToHorizontalPositionMatcher {
    fun matches(bytes: ByteArray) =
        bytes.size == 10 && bytes[3] == 0x4d.toByte() && bytes[4] in listOf(0x23.toByte(), 0x63.toByte())
  }
}
