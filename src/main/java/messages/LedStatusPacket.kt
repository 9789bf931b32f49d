/*
 * Turns an LED status frame into a brightness level and a list of exactly twelve colors, or an
 * empty list when any color is unreadable.
 */
package messages

import app.pivo.android.podsdk.model.CurrentLED
import app.pivo.android.podsdk.model.LEDColor

internal class LedStatusPacket(private val bytes: ByteArray) {

  /**
   * Reads byte 18 before any length check, so the frame must pass LedStatusMatcher, which requires
   * at least nineteen bytes.
   */
  fun parseCurrentLed(): CurrentLED =
      CurrentLED(
          brightnessLevel = bytes[18].toInt(),
          colors = buildList {
            if (bytes.size >= 18) {
              // Bytes 6 to 17 hold twelve color codes. Codes that LEDColor.of does not recognise
              // are dropped, and a single dropped code empties the whole list below.
              for (i in 6..17) {
                val color = LEDColor.of(bytes[i])
                if (color != null) {
                  add(color)
                }
              }
            }
          }.let {
            // Only a complete set of twelve colors is accepted
            if (it.size != 12) {
              emptyList()
            } else {
              it
            }
          }
      )

  object LedStatusMatcher {
    fun matches(bytes: ByteArray) =
        bytes.size >= 19 && bytes[4] == 0x41.toByte() && bytes[3] == 0x4c.toByte()
  }
}
