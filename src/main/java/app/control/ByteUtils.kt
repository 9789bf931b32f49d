/*
 * Converts between integers, byte arrays and text, reading multi-byte values big-endian.
 */
package app.control

import kotlin.math.pow

object ByteUtils {
    fun bytesToInt(bytes: ByteArray): Int {
        // Needs at least four bytes. Shifting left 24 and then right unsigned drops the sign
        // extension, so [0x01, 0xFF, 0, 0] gives 0x01FF0000.
        return (bytes[0].toInt() shl 24) or
            (bytes[1].toInt() shl 24 ushr 8) or
            (bytes[2].toInt() shl 24 ushr 16) or
            (bytes[3].toInt() shl 24 ushr 24)
    }

    fun toHexBytes(value: Int): ByteArray? {
        if (value in 0..0xFFFF) {
            // Gives two big-endian bytes, e.g. 0x1234 gives [0x12, 0x34].
            val hexString = "%04x".format(value).uppercase()
            return hexString.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        }
        return null // Invalid value
    }

    // Big-endian value of the bytes, each byte read as unsigned.
    fun bytesToIntSum(bytes: ByteArray) =
        bytes.foldIndexed(0) { i, acc, byte -> acc + "%02X".format(byte).toInt(16) * (256.0.pow((bytes.size - 1 - i).toDouble())).toInt() }

    /**
     * The high byte comes first, so (0x01, 0x02) gives 258.
     */
    fun bytesToIntSum(high: Byte, low: Byte) = bytesToIntSum(byteArrayOf(high, low))


    fun bytesToHex(data: ByteArray): String {
        return buildString(data.size) {
            // Each byte becomes two uppercase hex digits and a space, so the output keeps a
            // trailing space after the last byte.
            data.forEach { append("%02X ".format(it)) }
        }
    }

    fun intToByte(value: Int): Byte? {
        return if (value in 0..60) value.toByte() else null
    }


    fun bytesToString(data: ByteArray): String {
        return buildString(data.size) {
            data.forEach { append(it.toInt().toChar()) }
        }
    }
}
