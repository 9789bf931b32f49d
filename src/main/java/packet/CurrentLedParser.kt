/*
 * Decodes the current LED state from two parts: twelve colors from bytes 6 to 17 through
 * LEDColor.of, and byte 18 as the first CurrentLED argument.
 */
package packet

import app.pivo.android.podsdk.model.CurrentLED
import app.pivo.android.podsdk.model.LEDColor

class CurrentLedParser(private val bytes: ByteArray) {

    object CurrentLedMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 19 && bytes[4] == 'A'.toByte() && bytes[3] == 'L'.toByte()
        }
    }

    fun parse(): CurrentLED {
        val foundColors = mutableListOf<LEDColor>()

        // Bytes 6..17 hold the twelve LED colors; the list is kept only if all twelve are known.
        if (bytes.size >= 18) {
            for (i in 6..17) {
                LEDColor.of(bytes[i])?.let {
                    foundColors.add(it)
                }
            }
        }

        var colors: List<LEDColor> = foundColors
        // When any byte is not a known color, LEDColor.of yields null and the list ends up short.
        // In that case the whole color list is dropped instead of a partial one being kept.
        if (colors.size != 12) {
            colors = emptyList()
        }

        return CurrentLED(bytes[18].toInt(), colors)
    }
}
