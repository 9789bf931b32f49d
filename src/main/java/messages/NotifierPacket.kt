/*
 * Reports the notifier as enabled only when byte 6 is 0xA1; any other value means disabled.
 */
package messages

import app.pivo.android.podsdk.model.Notifier

internal class NotifierPacket(private val bytes: ByteArray) {

  fun parseNotifier() = Notifier(
      enabled = bytes[6] == 0xA1.toByte()
  )

  object NotifierMatcher {
    fun matches(bytes: ByteArray) =
        bytes.size >= 8 && bytes[3] == 0x4d.toByte() && bytes[4] == 0xf1.toByte()
  }
}
