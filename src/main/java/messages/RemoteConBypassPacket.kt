/*
 * Reports the bypass as enabled only when byte 6 is 0xA1, for frames of at least eight bytes
 * tagged 0x52 0x01.
 */
package messages

import app.pivo.android.podsdk.model.RemoteConBypass

internal class RemoteConBypassPacket(private val bytes: ByteArray) {

  fun parseRemoteConBypass() = RemoteConBypass(
      enabled = bytes[6] == 0xA1.toByte()
  )

  object RemoteConBypassMatcher {
    fun matches(bytes: ByteArray) =
        bytes.size >= 8 && bytes[3] == 0x52.toByte() && bytes[4] == 0x01.toByte()
  }
}
