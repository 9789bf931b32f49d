/*
 * Checks for a frame of at least 6 bytes that starts with 05 AF 00.
 */
package remote

object StartFrameMatcher {
    fun matches(bytes: ByteArray) =
        bytes.size >= 6 && bytes[0] == 0x05.toByte() && bytes[1] == 0xaf.toByte() && bytes[2] == 0x00.toByte()
}
