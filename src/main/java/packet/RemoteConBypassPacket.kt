package packet

import app.pivo.android.podsdk.model.RemoteConBypass

class RemoteConBypassPacket(
    val bytes: ByteArray
) {

    /**
     * True only when byte 6 is exactly 0xA1; callers must match before parsing.
     */
    fun parse() = RemoteConBypass(bytes[6] == 0xA1.toByte())

    object Matcher {
        fun matches(bytes: ByteArray) = bytes.size >= 8 &&
                bytes[3] == 0x52.toByte() &&
                bytes[4] == 0x01.toByte()
    }
}
