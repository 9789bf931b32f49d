package packet

import app.pivo.android.podsdk.model.RemoteConBypass

class RemoteConBypassPacket(
    val bytes: ByteArray
) {

    /**
     * True only when byte 6 is exactly 0xA0; callers must match before parsing.
     */
    fun parse() = RemoteConBypass(bytes[6] == 0xA0.toByte())

    object Matcher {
        // Checks byte 2, unlike the other matchers, which check byte 3.
        fun matches(bytes: ByteArray) = bytes.size >= 8 &&
                bytes[2] == 0x52.toByte() &&
                bytes[4] == 0x01.toByte()
    }
}
