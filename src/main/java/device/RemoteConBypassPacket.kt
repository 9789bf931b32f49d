/*
 * Reads a bypass flag that is true only when byte 6 equals 0xA1; parse does not check the length,
 * so arrays under seven bytes throw.
 */
package device

import app.pivo.android.podsdk.model.RemoteConBypass

internal class RemoteConBypassPacket(private val bytes: ByteArray) {
    fun parse(): RemoteConBypass = RemoteConBypass(bytes[6] == 0xA1.toByte())

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            if (bytes.size < 8)
                return false
            if (bytes[3].toInt() != 82)
                return false
            return bytes[4].toInt() == 1
        }
    }
}
