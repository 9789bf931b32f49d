/*
 * Parses an LED preset frame tagged 0x4c 0x21 into a light pattern and a brightness level,
 * returning null for frames that do not match.
 */
package messages

import app.pivo.android.podsdk.model.LEDPreset
import app.pivo.android.podsdk.model.LightPatternType

internal class LedPresetPacket(private val bytes: ByteArray) {

  fun parseLedPreset(): LEDPreset? {
      return if (LedPresetMatcher.matches(bytes)) {
        // Brightness is taken from byte 7 as it stands, with no range check.
        LEDPreset(
            patternType = when (bytes[6]) {
              // Byte 6 values 0x01 to 0x08 map to patterns A to H. Any other value makes the whole
              // method return null through the elvis return, so no preset is built.
              0x01.toByte() -> LightPatternType.PatternA
              0x02.toByte() -> LightPatternType.PatternB
              0x03.toByte() -> LightPatternType.PatternC
              0x04.toByte() -> LightPatternType.PatternD
              0x05.toByte() -> LightPatternType.PatternE
              0x06.toByte() -> LightPatternType.PatternF
              0x07.toByte() -> LightPatternType.PatternG
              0x08.toByte() -> LightPatternType.PatternH
              else -> null
            }?: return null,
            brightnessLevel = bytes[7].toInt()
        )
      } else {
        null
      }
  }

  object LedPresetMatcher {
    fun matches(bytes: ByteArray) = bytes.size >= 8
        && bytes[3] == 0x4c.toByte() && bytes[4] == 0x21.toByte()
  }
}
