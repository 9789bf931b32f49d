/*
 * Wraps byte 6 of a frame as SetLED; Validator requires at least eight bytes, with byte 4 = 64 and
 * byte 3 = 76.
 */
package device

import app.pivo.android.podsdk.model.SetLED

internal class SetLedPacket(private val bytes: ByteArray) {
    fun parse(): SetLED = SetLED(bytes[6].toInt())

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            if (bytes.size < 8)
                return false
            if (bytes[4].toInt() != 64)
                return false
            return bytes[3].toInt() == 76
        }
    }
}
