/*
 * Copies the six bytes at indices 6 to 11 of a validated frame and wraps their
 * ByteUtils.bytesToHex form in MacAddress.
 */
package device

import app.control.ByteUtils
import app.pivo.android.podsdk.model.MacAddress

internal class MacAddressPacket(private val bytes: ByteArray) {
    fun parse(): MacAddress? = if (Validator.matches(bytes)) {
        ByteUtils.bytesToHex(bytes.copyOfRange(6, 12))
            .let(::MacAddress)
    } else null

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            // Twelve bytes is the minimum that keeps copyOfRange(6, 12) inside the array.
            if (bytes.size < 12)
                return false
            if (bytes[3].toInt() != 73)
                return false
            return bytes[4].toInt() == 27
        }
    }
}
