/*
 * Turns a status packet, identified by 'o' at byte 4 and a length of at least 16 bytes, into an
 * authentication state. Byte 3 is not checked.
 */
package packet

import auth.AuthState

class StatusParser(private val bytes: ByteArray) {

    object StatusMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 16 && bytes[4] == 'o'.toByte()
        }
    }

    fun parse(): AuthState {
        // When byte 6 is 1, authentication is in progress. Bytes 8 to 11 give the value and bytes
        // 12 to 15 give the step, each read big-endian, so 00 00 01 02 is 258. Masking with 0xff
        // stops negative bytes from sign-extending. When byte 6 is 3 and byte 7 is 1,
        // authentication succeeded; any other combination is a failure.
        return if (bytes[6] == 1.toByte()) {
            val value = (bytes[8].toInt() and 0xff).shl(24) or
                    ((bytes[9].toInt() and 0xff).shl(16)) or
                    ((bytes[10].toInt() and 0xff).shl(8)) or
                    (bytes[11].toInt() and 0xff)
            val step = (bytes[12].toInt() and 0xff).shl(24) or
                    ((bytes[13].toInt() and 0xff).shl(16)) or
                    ((bytes[14].toInt() and 0xff).shl(8)) or
                    (bytes[15].toInt() and 0xff)
            AuthState.AuthProgressState(step, value)
        } else if (bytes[6] == 3.toByte() && bytes[7] == 1.toByte()) {
            AuthState.AuthSucceedState
        } else {
            AuthState.AuthFailedState
        }
    }
}
