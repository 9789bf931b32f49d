/*
 * Builds pod serial-number strings in two ways. Version 5 uses a model code and the manufacture
 * date. Version 6 and later read a 15-byte reply, mixing character bytes and hex bytes. A
 * MAC-based variant reads the reply directly and appends the address. Unusable input yields an
 * empty string.
 */
package app.control

import app.pivo.android.podsdk.model.PodModel
import java.util.EnumMap

object SerialNumberFormatter {
    @JvmStatic
    fun buildSerialNumber(version: Int, podModel: PodModel, serialNumReplyBytes: ByteArray, manufactureDate: String?): String {
        // E.g. BLACK, version 5 and date "21 03 " give "P305SH2103".
        if (version == 5 && manufactureDate != null) {
            return "P${podModelCodes()[podModel]}${version}SH${manufactureDate.trimEnd().replace(" ", "")}"
        } else if(version >= 6) {
            // Only a 15-byte reply yields serial bytes 3..14, twelve in all; other lengths fall
            // through to the empty result.
            val serialNumber = if(serialNumReplyBytes.size == 15) {
                serialNumReplyBytes.copyOfRange(3, 15)
            } else {
                null
            }
            serialNumber?.let { snBytes ->
                return buildString {
                    (snBytes.indices).forEach { index ->
                        // Index 3 and indices from 6 on are written as hex, the rest as characters
                        if (index > 2 && index !in 4..5) {
                            val readData = "%02X".format(snBytes[index])
                            if (index == 3) {
                                // Only the low hex digit is kept, e.g. 0x0A gives "A".
                                append(readData.substring(readData.length - 1))
                            } else {
                                append(readData)
                            }
                        } else {
                            append(snBytes[index].toInt().toChar())
                        }
                    }
                }
            }
        }
        return ""
    }

    @JvmStatic
    fun buildSerialNumberFromReply(serialNumReplyBytes: ByteArray, macAddress: String?): String {
        // A null address gives an empty string whatever the reply holds.
        return macAddress?.let { address ->
            buildString {
                (serialNumReplyBytes.indices).forEach { index ->
                    if (index > 2 && index !in 4..5) {
                        if (index == 3) {
                            // Appends the byte as a signed decimal number, e.g. 0x07 gives "7";
                            // indices above 5 add nothing.
                            append(serialNumReplyBytes[index])
                        }
                    } else {
                        append(serialNumReplyBytes[index].toInt().toChar())
                    }
                }
            } + address.trimEnd().replace(" ", "")
        } ?: ""
    }

    /**
     * A fresh map is built on every call.
     */
    private fun podModelCodes(): EnumMap<PodModel, String> {
        val codes = EnumMap<PodModel, String>(PodModel::class.java)
        codes[PodModel.RED] = "10"
        codes[PodModel.SILVER] = "20"
        codes[PodModel.BLACK] = "30"
        codes[PodModel.GOLD] = "40"
        codes[PodModel.LITE] = "50"
        return codes
    }
}
