/*
 * Maps byte 3 of a frame with 0x08 in byte 2 to one of four sound states, or to null.
 */
package remote

import app.pivo.android.podsdk.model.Sound
import app.pivo.android.podsdk.model.SoundType

class SoundMessage(private val bytes: ByteArray) {

    /**
     * The matcher never checks byte 3, so a matched frame with byte 3 outside 0xB0–0xB3 parses to
     * null.
     */
    fun parse() = when (bytes[3]) {
        0xB0.toByte() -> Sound(SoundType.ON)
        0xB1.toByte() -> Sound(SoundType.OFF)
        0xB2.toByte() -> Sound(SoundType.SUCCESS)
        0xB3.toByte() -> Sound(SoundType.DISCONNECTED)
        else -> null
    }

    object SoundMatcher {
        fun matches(bytes: ByteArray) =
            bytes.size >= 6 && bytes[2] == 0x08.toByte()
    }
}
