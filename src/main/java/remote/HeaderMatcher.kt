/*
 * Recognises a frame of at least 6 bytes whose byte 2 is 0x1C.
 */
package remote

object HeaderMatcher {
    fun matches(bytes: ByteArray) =
        bytes.size >= 6 && bytes[2] == 0x1C.toByte()
}
