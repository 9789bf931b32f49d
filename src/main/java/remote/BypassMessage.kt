/*
 * Reads a bypass flag that is true only when byte 3 is 0xA1.
 */
package remote

import app.pivo.android.podsdk.model.RemoteConBypass

class BypassMessage(private val bytes: ByteArray) {

    fun parse(): RemoteConBypass {
        // Any other byte 3 gives false, so an unknown value reads as bypass off.
        return RemoteConBypass(bytes[3] == 0xA1.toByte())
    }

    object BypassMatcher {
        fun matches(bytes: ByteArray) =
            bytes.size >= 6 && bytes[2] == 0x60.toByte()
    }
}
