/*
 * Reads the vertical position from an exactly eight-byte 'M','2' packet as the single signed byte
 * 6, unlike the two-byte horizontal position. Other packets give null.
 */
package packet

import app.pivo.android.podsdk.model.VerticalPosition

class VerticalPositionParser(private val bytes: ByteArray) {

    object VerticalPositionMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size == 8 && bytes[3] == 'M'.toByte()
                    && bytes[4] == '2'.toByte()
        }
    }

    fun parse(): VerticalPosition? {
        return if (VerticalPositionMatcher.matches(bytes)) {
            val position = bytes[6].toInt()
            VerticalPosition(position)
        } else {
            null
        }
    }
}
