/*
 * Builds a SerialNumber from an 18-byte frame marked 0x49, 0x1C at indices 3 and 4, turning bytes
 * 6 to 17 into text; any other length yields a fixed placeholder string instead.
 */
package messages

import app.pivo.android.podsdk.model.PivoDeviceCategory
import app.pivo.android.podsdk.model.SerialNumber

class SerialNumberMessage(val bytes: ByteArray, deviceCategory: PivoDeviceCategory) {

    object SerialNumberFrames {
        fun isSerialNumberFrame(bytes: ByteArray) =
            bytes.size >= 18 && bytes[3] == 0x49.toByte() && bytes[4] == 0x1c.toByte()
    }

    private fun sliceBytes(): ByteArray? {
        return if(bytes.size != 18 ) null else bytes.copyOfRange(6,18)
    }

    fun parseSerialNumber(): SerialNumber? {
        // This local bytes is the 12-byte payload slice, shadowing the full frame.
        val bytes: ByteArray? = sliceBytes()

        val serialNumber =
            if (bytes == null){ "No Serial Number Provided" }
            else {
                val serialNumberStringBuilder = StringBuilder()

                for (ind in bytes.indices) {
                    when {
                        ind <= 2 -> serialNumberStringBuilder.append(bytes[ind].toInt().toChar())
                        // Index 3 is appended as a signed decimal number and index 6 onward as two
                        // uppercase hex digits each, so a byte 0x0A gives 10 here but 0A later.
                        ind == 3 -> serialNumberStringBuilder.append(bytes[ind])
                        ind == 4 || ind == 5 -> serialNumberStringBuilder.append(bytes[ind].toInt().toChar())
                        else -> serialNumberStringBuilder.append("%02X".format(bytes[ind]))
                    }
                }

                serialNumberStringBuilder.toString()
            }

        return SerialNumber(serialNumber)
    }
}
