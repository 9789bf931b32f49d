/*
 * Recognises a MAC address reply (code 0x1B in byte 2, at least nine bytes) and hex-encodes every
 * byte from index 3 to the end with ByteUtils; a non-matching array gives null.
 */
package remote

import app.control.ByteUtils
import app.pivo.android.podsdk.model.MacAddress

class MacAddressParser(val bytes: ByteArray) {
    object MacAddressMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 9 && bytes[2] == 0x1B.toByte()
        }
    }

    fun parse(): MacAddress? {
        val macHex = if (MacAddressMatcher.matches(bytes)) {
            ByteUtils.bytesToHex(bytes.copyOfRange(3, bytes.size))
        } else {
            null
        }
        return macHex?.let { MacAddress(it) }
    }
}
