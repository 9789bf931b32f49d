/*
 * Maps byte 6 to a Notifier flag that is true only when that byte equals 0xA1.
 */
package device

import app.pivo.android.podsdk.model.Notifier

internal class NotifierPacket(private val bytes: ByteArray) {
    /**
     * parse reads byte 6 without checking the length, so arrays shorter than seven bytes throw.
     */
    fun parse(): Notifier = Notifier(bytes[6] == 0xA1.toByte())

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            if (bytes.size < 8)
                return false
            if (bytes[3].toInt() != 77)
                return false
            return bytes[4].toInt() == -15
        }
    }
}
