/*
 * Maps byte 6 of a sound frame to a SoundType and returns null for any other value.
 */
package device

import app.pivo.android.podsdk.model.Sound
import app.pivo.android.podsdk.model.SoundType

internal class SoundPacket(private val bytes: ByteArray) {
    fun parse(): Sound? {
        // Byte.toInt() sign-extends, so these negative cases match byte values above 127; parse
        // reads byte 6 without checking the length.
        val type = when (bytes[6].toInt()) {
            -80 -> SoundType.ON
            -79 -> SoundType.OFF
            -78 -> SoundType.SUCCESS
            -77 -> SoundType.DISCONNECTED
            else -> return null
        }
        return Sound(type)
    }

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            if (bytes.size < 8)
                return false
            if (bytes[3].toInt() != 66)
                return false
            return bytes[4].toInt() == 4
        }
    }
}
