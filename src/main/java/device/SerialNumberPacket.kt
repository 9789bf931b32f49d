/*
 * Renders the twelve bytes after index 5 of an 18-byte frame as serial-number text that mixes
 * characters, a decimal and hex; any other length yields a fixed placeholder.
 */
package device

import app.pivo.android.podsdk.model.PivoDeviceCategory
import app.pivo.android.podsdk.model.SerialNumber

internal class SerialNumberPacket(private val bytes: ByteArray, deviceCategory: PivoDeviceCategory) {
    fun parse(): SerialNumber? {
        // Only arrays of exactly 18 bytes are decoded; longer arrays that Validator accepts still
        // get the placeholder.
        val bytes = when {
            bytes.size == 18 -> bytes.copyOfRange(6, 18)
            else -> null
        }
        val sn = when (bytes) {
            null -> "No Serial Number Provided"
            // Bytes 0-2 and 4-5 are characters, byte 3 is a decimal number, the rest are hex
            else -> buildString {
                for (i in bytes.indices) {
                    when (i) {
                        0, 1, 2 -> append(bytes[i].toInt().toChar())
                        // append(Byte) writes the signed decimal, so 5 gives "5" and -3 gives
                        // "-3".
                        3 -> append(bytes[i])
                        4, 5 -> append(bytes[i].toInt().toChar())
                        else -> append("%02X".format(bytes[i]))
                    }
                }
            }
        }
        return SerialNumber(sn)
    }

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            if (bytes.size < 18)
                return false
            if (bytes[3].toInt() != 73)
                return false
            return bytes[4].toInt() == 28
        }
    }
}
