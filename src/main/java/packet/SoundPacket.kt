/*
 * Maps byte 6 of a sound packet to a SoundType, and unknown values give null. parse does not call
 * Matcher, so arrays shorter than 7 bytes throw.
 */
package packet

import app.pivo.android.podsdk.model.Sound
import app.pivo.android.podsdk.model.SoundType

class SoundPacket(
    val bytes: ByteArray
) {

    /**
     * Only the four codes 0xB0 through 0xB3 produce a Sound, each in that order.
     */
    fun parse(): Sound? =
        when (bytes[6]) {
            0xB0.toByte() -> Sound(SoundType.ON)
            0xB1.toByte() -> Sound(SoundType.OFF)
            0xB2.toByte() -> Sound(SoundType.SUCCESS)
            0xB3.toByte() -> Sound(SoundType.DISCONNECTED)
            else -> null
        }

    object Matcher {
        fun matches(bytes: ByteArray) = bytes.size >= 8 &&
                bytes[3] == 0x42.toByte() &&
                bytes[4] == 4.toByte()
    }
}
