/*
 * Recognises an eight-byte acknowledgement frame; parse returns Unit on a match and null
 * otherwise, so the result only signals presence.
 */
package device

internal class AckPacket(private val bytes: ByteArray) {
    fun parse(): Unit? = if (Validator.matches(bytes)) Unit else null

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            if (bytes.size != 8)
                return false
            if (bytes[3].toInt() != 77)
                return false
            return bytes[4].toInt() == 41
        }
    }
}
