/*
 * Builds SerialNumber text from bytes 6–17 of an array of exactly 18 bytes, mixing characters, one
 * decimal number and hex pairs. Any other length yields the fixed fallback text. Matcher accepts
 * 18 or more bytes, so a longer matched packet still gets the fallback.
 */
package packet

import app.pivo.android.podsdk.model.PivoDeviceCategory
import app.pivo.android.podsdk.model.SerialNumber

class SerialNumberPacket(
    val bytes: ByteArray,
    pivoDeviceCategory: PivoDeviceCategory
) {

    fun parse(): SerialNumber? =
        (bytes.takeIf { bytes.size == 18 }
        ?.copyOfRange(6, 18)?.let {
            val builder = StringBuilder()
            // Indices 0-2 and 4-5 are characters, 3 is a decimal number, the rest are hex digits
            it.forEachIndexed { i, b ->
                if (i > 2 && i !in 4..5) {
                    if (i == 3) {
                        // Appending a Byte writes its signed decimal value, so 0xFF reads as -1.
                        builder.append(b)
                    } else {
                        // The formatter treats a negative Byte as unsigned here, so 0xAB becomes
                        // "AB" and 0x05 becomes "05".
                        builder.append("%02X".format(b))
                    }
                } else {
                    builder.append(b.toInt().toChar())
                }
            }
            builder.toString()
        } ?: "No Serial Number Provided")
        ?.let(::SerialNumber)


    object Matcher {
        fun matches(bytes: ByteArray) =
            bytes.size >= 18 &&
                    bytes[3] == 0x49.toByte() &&
                    bytes[4] ==  0x1C.toByte()
    }
}
