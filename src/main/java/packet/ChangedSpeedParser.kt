/*
 * Turns an exactly eight-byte 'M','4' packet into a ChangedSpeed whose value comes from bytes 6
 * and 7, which are combined by ByteUtils.bytesToIntSum. parse rechecks the matcher and returns
 * null when the packet does not match.
 */
package packet

import app.control.ByteUtils
import app.pivo.android.podsdk.model.ChangedSpeed

class ChangedSpeedParser(private val bytes: ByteArray) {

    object ChangedSpeedMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size == 8 && bytes[3] == 'M'.toByte()
                    && bytes[4] == '4'.toByte()
        }
    }

    fun parse(): ChangedSpeed? {
        return if (ChangedSpeedMatcher.matches(bytes)) {
            ChangedSpeed(
                false,
                ByteUtils.bytesToIntSum(byteArrayOf(bytes[6], bytes[7]))
            )
        } else {
            null
        }
    }
}
