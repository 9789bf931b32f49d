/*
 * Tests for at least 8 bytes, with byte 3 equal to 0x4D and byte 4 zero.
 */
package packet

object PacketHeaderCheck {
    fun matches(bytes: ByteArray) = bytes.size >= 8 &&
            bytes[3] == 0x4D.toByte() &&
            bytes[4] == 0x00.toByte()
}
