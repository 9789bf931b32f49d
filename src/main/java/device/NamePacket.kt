/*
 * Builds a Name from every byte after index 5, decoded by ByteUtils.bytesToString, once Validator
 * accepts the frame.
 */
package device

import app.control.ByteUtils
import app.pivo.android.podsdk.model.Name

internal class NamePacket(private val bytes: ByteArray) {
    fun parse(): Name? = if (Validator.matches(bytes)) {
        ByteUtils.bytesToString(bytes.copyOfRange(6, bytes.size))
            .let(::Name)
    } else null

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            // A minimum of seven bytes guarantees at least one name byte.
            if (bytes.size < 7)
                return false
            if (bytes[3].toInt() != 73)
                return false
            return bytes[4].toInt() == 127
        }
    }
}
