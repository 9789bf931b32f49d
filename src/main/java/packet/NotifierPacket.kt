/*
 * Maps byte 6 to a Notifier flag that is true only for 0xA1; parse does no check, so Matcher must
 * pass first.
 */
package packet

import app.pivo.android.podsdk.model.Notifier

class NotifierPacket(
    val bytes: ByteArray
) {

    fun parse() = Notifier(bytes[6] == 0xA1.toByte())

    object Matcher {
        fun matches(bytes: ByteArray) = bytes.size >= 8 &&
                bytes[3] == 0x4D.toByte() &&
                bytes[4] == 0xF1.toByte()
    }
}
