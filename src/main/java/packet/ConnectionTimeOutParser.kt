/*
 * Reads a 'B',2 packet as a connection timeout equal to byte 6 times ten.
 */
package packet

import app.pivo.android.podsdk.model.ConnectionTimeOut

class ConnectionTimeOutParser(private val bytes: ByteArray) {

    object ConnectionTimeOutMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 8 && bytes[3] == 'B'.toByte() && bytes[4] == 2.toByte()
        }
    }


    fun parse(): ConnectionTimeOut {
        // The byte is signed and parse does not recheck the matcher; for example, 0x06 gives 60.
        return ConnectionTimeOut(bytes[6] * 10)
    }
}
