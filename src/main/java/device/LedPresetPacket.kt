/*
 * Turns an LED preset frame into LEDPreset once Validator accepts it, taking the pattern from byte
 * 6 and the second value from byte 7.
 */
package device

import app.pivo.android.podsdk.model.LEDPreset
import app.pivo.android.podsdk.model.LightPatternType

internal class LedPresetPacket(private val bytes: ByteArray) {
    fun parse(): LEDPreset? {
        if (!Validator.matches(bytes))
            return null
        val pattern = when (bytes[6].toInt()) {
            1 -> LightPatternType.PatternA
            2 -> LightPatternType.PatternB
            3 -> LightPatternType.PatternC
            4 -> LightPatternType.PatternD
            5 -> LightPatternType.PatternE
            6 -> LightPatternType.PatternF
            7 -> LightPatternType.PatternG
            8 -> LightPatternType.PatternH
            9 -> LightPatternType.PatternI
            else -> null
        } ?: return null
        return LEDPreset(pattern, bytes[7].toInt())
    }

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            // At least eight bytes are needed because parse reads index 7.
            if (bytes.size < 8)
                return false
            if (bytes[3].toInt() != 76)
                return false
            return bytes[4].toInt() == 33
        }
    }
}
