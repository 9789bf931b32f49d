/*
 * Recognises an authentication status reply by code 0x6F in byte 2 and turns it into an AuthState
 * chosen by byte 3.
 */
package remote

import auth.AuthState

class StatusParser(val bytes: ByteArray) {
    object StatusMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 6 && bytes[2] == 0x6F.toByte()
        }
    }
    fun parse(): AuthState {
        return when (bytes[3]) {
            1.toByte() -> {
                if (bytes.size < 14) {
                    return AuthState.AuthFailedState
                }
                // Progress replies need 14 bytes. Bytes 6 to 9 and 10 to 13 are each read as
                // big-endian 32-bit integers, with masking to stop sign extension, so 00 00 01 02
                // gives 258.
                val value =
                (bytes[6].toInt() and 0xff shl 24) or
                (bytes[7].toInt() and 0xff shl 16) or
                (bytes[8].toInt() and 0xff shl 8) or
                (bytes[9].toInt() and 0xff)

                val step =
                (bytes[10].toInt() and 0xff shl 24) or
                (bytes[11].toInt() and 0xff shl 16) or
                (bytes[12].toInt() and 0xff shl 8) or
                (bytes[13].toInt() and 0xff)
                AuthState.AuthProgressState(step, value)
            }
            // Success needs byte 5 equal to 0x01; any other byte 3 also fails.
            3.toByte() -> {
                if (bytes[5] == 0x01.toByte()) {
                    AuthState.AuthSucceedState
                } else {
                    AuthState.AuthFailedState
                }
            }
            else -> { AuthState.AuthFailedState }
        }
    }
}
