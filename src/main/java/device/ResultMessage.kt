/*
 * Turns an authentication reply, recognised by 0x6f in byte 4, into a progress state carrying two
 * 32-bit numbers, or into success or failure.
 */
package device

import auth.AuthState
import auth.AuthState.AuthFailedState
import auth.AuthState.AuthProgressState
import auth.AuthState.AuthSucceedState

class ResultMessage(private val bytes: ByteArray) {

    fun parse(): AuthState {
        // Byte 6 of 0x01 marks progress; no length check is done here, so this relies on the
        // matcher's 16-byte minimum for indexes 8–15.
        return if (bytes[6] == 0x01.toByte()) {

            // Big-endian assembly where masking with 0xFF stops sign extension: bytes 00 00 01 02
            // give 258, and a top byte of 0x80 or above makes the Int negative.
            val value = (
                    ((bytes[8].toInt() and 0xFF) shl 24) or
                            ((bytes[9].toInt() and 0xFF) shl 16) or
                            ((bytes[10].toInt() and 0xFF) shl 8) or
                            ((bytes[11].toInt() and 0xFF))

                    )


            val step = (
                    ((bytes[12].toInt() and 0xFF) shl 24) or
                            ((bytes[13].toInt() and 0xFF) shl 16) or
                            ((bytes[14].toInt() and 0xFF) shl 8) or
                            ((bytes[15].toInt() and 0xFF))

                    )

            AuthProgressState(
                step = step,
                value = value
            )

        } else {
            // Success needs both byte 6 = 0x03 and byte 7 = 0x01, and every other combination
            // counts as failure.
            if (bytes[6] == 0x03.toByte() && bytes[7] == 0x01.toByte()) {
                AuthSucceedState
            } else {
                AuthFailedState
            }
        }
    }

    object ResultMatcher {
        fun matches(bytes: ByteArray) =
            bytes.size >= 16 && bytes[4] == 0x6f.toByte()
    }
}
