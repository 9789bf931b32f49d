/*
 * Decodes an LED preset packet into a light pattern type plus a value taken from byte 7. It
 * returns null if the packet does not match or if the pattern byte is unknown.
 */
package packet

import app.pivo.android.podsdk.model.LEDPreset
import app.pivo.android.podsdk.model.LightPatternType

class LedPresetParser(private val bytes: ByteArray) {


    object LedPresetMatcher {

        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 8 && bytes[3] == 'L'.toByte() && bytes[4] == '!'.toByte()
        }
    }

    fun parse(): LEDPreset? {
        return if (LedPresetMatcher.matches(bytes)) {
            // Byte 6 selects the pattern: 1 maps to PatternA through 8 to PatternH, so for example
            // 3 gives PatternC. Any other value makes the whole parse return null through the
            // non-local return.
            val type = when (bytes[6]) {
                1.toByte() -> LightPatternType.PatternA
                2.toByte() -> LightPatternType.PatternB
                3.toByte() -> LightPatternType.PatternC
                4.toByte() -> LightPatternType.PatternD
                5.toByte() -> LightPatternType.PatternE
                6.toByte() -> LightPatternType.PatternF
                7.toByte() -> LightPatternType.PatternG
                8.toByte() -> LightPatternType.PatternH
                else -> return null
            }
            LEDPreset(type, bytes[7].toInt())
        } else {
            null
        }
    }
}
