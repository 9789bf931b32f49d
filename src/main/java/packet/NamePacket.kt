/*
 * When Matcher accepts the array, bytes from index 6 to the end go through ByteUtils.bytesToString
 * and are wrapped in Name; otherwise parse returns null.
 */
package packet

import app.control.ByteUtils
import app.pivo.android.podsdk.model.Name

class NamePacket(
    val bytes: ByteArray
) {

    fun parse(): Name? = if (Matcher.matches(bytes)) {
        ByteUtils.bytesToString(bytes.copyOfRange(6, bytes.size))
    } else {
        null
    }?.let(::Name)

    object Matcher {

        // At least 7 bytes, so the name range holds at least one byte.
        fun matches(bytes: ByteArray): Boolean =
            bytes.size >= 7 &&
                    bytes[3] == 0x49.toByte() &&
                    bytes[4] == 0x7F.toByte()
    }
}
