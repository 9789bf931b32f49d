/*
 * Converts bytes 6 to 11 of a 0x49 0x1b frame into a hex string for a MacAddress. copyOfRange
 * excludes its end index, so exactly six bytes are used.
 */
package messages

import app.control.ByteUtils
import app.pivo.android.podsdk.model.MacAddress

internal class MacAddressPacket(private val bytes: ByteArray) {

  fun parseMacAddress(): MacAddress? =
      if (MacAddressMatcher.matches(bytes)) {
        MacAddress(ByteUtils.bytesToHex(bytes.copyOfRange(6, 12)))
      } else {
        null
      }

  object MacAddressMatcher {
    fun matches(bytes: ByteArray) =
        bytes.size >= 12 && bytes[3] == 0x49.toByte() && bytes[4] == 0x1b.toByte()
  }
}
