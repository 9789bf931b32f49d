/*
 * Only matches, with no parsing: a frame of at least eight bytes with byte 3 = 77 and byte 4 = 0.
 */
package device

internal object StatusPacketMatcher {
    fun matches(bytes: ByteArray): Boolean {
        if (bytes.size < 8)
            return false
        if (bytes[3].toInt() != 77)
            return false
        return bytes[4].toInt() == 0
    }
}
