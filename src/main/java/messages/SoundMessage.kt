/*
 * Maps sound frames marked 0x42, 0x04 at indices 3 and 4 to a Sound by the code in byte 6: 0xB0 to
 * 0xB3 give ON, OFF, SUCCESS and DISCONNECTED, and other codes give null.
 */
package messages

import app.pivo.android.podsdk.model.Sound
import app.pivo.android.podsdk.model.SoundType

class SoundMessage(val bytes: ByteArray) {

    object SoundFrames {
        fun isSoundFrame(bytes: ByteArray) =
            (bytes.size >= 8 && bytes[3] == 0x42.toByte() && bytes[4] == 0x04.toByte())
    }

    fun parseSound(): Sound? = when(bytes[6]) {
        0xB0.toByte() -> Sound(SoundType.ON)
        0xB1.toByte() -> Sound(SoundType.OFF)
        0xB2.toByte() -> Sound(SoundType.SUCCESS)
        0xB3.toByte() -> Sound(SoundType.DISCONNECTED)
        else -> null
    }
}
