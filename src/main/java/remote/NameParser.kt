/*
 * Recognises a name reply (code 0x7F in byte 2, at least six bytes) and converts every byte from
 * index 5 onward into the name string; a non-matching array gives null.
 */
package remote

import app.control.ByteUtils
import app.pivo.android.podsdk.model.Name

class NameParser(val bytes: ByteArray) {
    object NameMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 6 && bytes[2] == 0x7F.toByte()
        }
    }

    fun parse(): Name? {
        return if (NameMatcher.matches(bytes)) {
            val name = ByteUtils.bytesToString(bytes.copyOfRange(5, bytes.size))
            Name(name)
        } else {
            null
        }
    }
}
