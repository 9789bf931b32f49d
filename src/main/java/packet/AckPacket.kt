/*
 * Recognises an exact 8-byte packet by bytes 3 and 4; parse returns Unit on a match and null
 * otherwise.
 */
package packet

class AckPacket(
    val bytes: ByteArray
) {

    fun parse(): Unit? = if (Matcher.matches(bytes)) Unit else null

    object Matcher {

        fun matches(bytes: ByteArray) : Boolean =
            bytes.size == 8 &&
                    bytes[3] == 0x4D.toByte() &&
                    bytes[4] == 0x29.toByte()
    }
}
