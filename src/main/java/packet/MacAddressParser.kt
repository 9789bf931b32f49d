/*
 * Extracts bytes 6 to 11 of a matching packet and passes them through ByteUtils.bytesToHex into a
 * MacAddress. It returns null when the packet does not match.
 */
package packet

import app.control.ByteUtils
import app.pivo.android.podsdk.model.MacAddress

class MacAddressParser(private val bytes: ByteArray) {

    object MacAddressMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 12 && bytes[3] == 'I'.toByte() && bytes[4] == ('\u001B').toByte()
        }
    }

    fun parse(): MacAddress? {
        return (
                if (MacAddressMatcher.matches(bytes)) {
                    // The end index of copyOfRange is exclusive, so this takes six bytes. The
                    // matcher's twelve-byte minimum guarantees those bytes exist.
                    ByteUtils.bytesToHex(bytes.copyOfRange(6, 12))
                } else null
                )?.let {
            MacAddress(it)
        }
    }
}
