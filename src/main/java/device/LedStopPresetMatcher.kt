/*
 * Only matches, with no parsing: a frame of at least eight bytes whose byte 3 is 76 and byte 4 is
 * 32.
 */
package device

internal object LedStopPresetMatcher {
    fun matches(bytes: ByteArray): Boolean {
        if (bytes.size < 8)
            return false
        if (bytes[3].toInt() != 76)
            return false
        return bytes[4].toInt() == 32
    }
}
