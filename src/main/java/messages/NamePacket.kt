/*
 * Takes every byte from index 6 to the end of a 0x49 0x7f frame as the name; the matcher requires
 * at least one such byte.
 */
package messages

import app.control.ByteUtils
import app.pivo.android.podsdk.model.Name

internal class NamePacket(private val bytes: ByteArray) {

  fun parseName(): Name? =
      if (NameMatcher.matches(bytes)) {
        Name(ByteUtils.bytesToString(bytes.copyOfRange(6, bytes.size)))
      } else {
        null
      }

  object NameMatcher {
    fun matches(bytes: ByteArray) =
        bytes.size >= 7 && bytes[3] == 0x49.toByte() && bytes[4] == 0x7f.toByte()
  }
}
