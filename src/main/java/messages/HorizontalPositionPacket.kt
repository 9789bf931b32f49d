/*
 * Reads the current horizontal position from bytes 6 and 7 of an exact eight-byte frame tagged
 * 0x4d 0x22, or returns null when the frame does not match.
 */
package messages

import app.control.ByteUtils
import app.pivo.android.podsdk.model.HorizontalPosition

internal class HorizontalPositionPacket(private val bytes: ByteArray) {

  fun parseHorizontalPosition(): HorizontalPosition? =
      if (HorizontalPositionMatcher.matches(bytes)) {
        HorizontalPosition(ByteUtils.bytesToIntSum(bytes[6], bytes[7]))
      } else {
        null
      }

  object HorizontalPositionMatcher {
    fun matches(bytes: ByteArray) =
        bytes.size == 8 && bytes[3] == 0x4d.toByte() && bytes[4] == 0x22.toByte()
  }
}
