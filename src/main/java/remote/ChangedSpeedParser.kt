package remote

import app.pivo.android.podsdk.model.ChangedSpeed

class ChangedSpeedParser(val bytes: ByteArray) {
    object ChangedSpeedMatcher {

        /**
         * A 0x06 command byte marks a reply whose speed is encoded in the remote-button speed
         * table.
         */
        fun isSpeedCode(byte: Byte): Boolean {
            return byte == 0x06.toByte()
        }

        fun matches(bytes: ByteArray): Boolean {
            return bytes.size == 6 &&
                    (bytes[2] == 0x06.toByte() || bytes[2] == 0x10.toByte())
        }
    }
    fun parse(): ChangedSpeed? {
        return if (ChangedSpeedMatcher.matches(bytes)) {
            // For a speed code, byte 3 is looked up in the table (unknown codes give 0); otherwise
            // it is doubled, so 20 gives 40. Both paths set the first field to true.
            if (ChangedSpeedMatcher.isSpeedCode(bytes[2])) {
                val speed = RemoteConButtonMessage.RemoteConButtonMatcher.speedValue(bytes[3]) ?: 0

                ChangedSpeed(true, speed)
            } else {
                ChangedSpeed(true, bytes[3] * 2)
            }
        } else {
            null
        }
    }
}
