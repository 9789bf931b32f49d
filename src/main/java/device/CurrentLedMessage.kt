/*
 * Decodes a frame tagged 0x4C and 0x41 in bytes 3 and 4 into a brightness level and a list of six
 * LED colors.
 */
package device

import app.pivo.android.podsdk.model.CurrentLED
import app.pivo.android.podsdk.model.LEDColor

class CurrentLedMessage(private val bytes: ByteArray) {

    fun parse(): CurrentLED {

        val colors: MutableList<LEDColor> = mutableListOf()
        // Any frame the matcher accepts has at least 13 bytes, so this guard holds and byte 12 is
        // also readable.
        if (bytes.size >= 12) {
            for (i in 6..11) {
                LEDColor.of(bytes[i])?.let {
                    colors.add(it)
                }
            }
        }

        // Codes that LEDColor.of rejects are skipped, so a single unknown code leaves five colors
        // and the whole list becomes empty.
        return CurrentLED(
            brightnessLevel = bytes[12].toInt(),
            colors = if (colors.size == 6) colors else emptyList()
        )
    }

    object CurrentLedMatcher {
        fun matches(bytes: ByteArray) =
            bytes.size >= 13 && bytes[4] == 0x41.toByte() && bytes[3] == 0x4C.toByte()
    }
}
