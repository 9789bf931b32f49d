/*
 * Turns a frame of at least 8 bytes, with 0x42 and 0x2 in bytes 3 and 4, into a ConnectionTimeOut
 * built from byte 6.
 */
package device

import app.pivo.android.podsdk.model.ConnectionTimeOut

class ConnectionTimeOutMessage(private val bytes: ByteArray) {

    fun parse(): ConnectionTimeOut {
        // Byte times Int gives a signed Int, so byte 6 of 3 gives 30 and 0xFF gives -10.
        return ConnectionTimeOut(
            bytes[6] * 10 //x 10
        )
    }

    object ConnectionTimeOutMatcher {
        fun matches(bytes: ByteArray) = bytes.size >= 8 && bytes[3] == 0x42.toByte() && bytes[4] == 0x2.toByte()
    }
}
