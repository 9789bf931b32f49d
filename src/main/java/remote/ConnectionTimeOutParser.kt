/*
 * Recognises a connection timeout reply (code 0xA1 in byte 2, at least six bytes) and scales byte
 * 5 by ten, so a raw 3 gives 30.
 */
package remote

import app.pivo.android.podsdk.model.ConnectionTimeOut

class ConnectionTimeOutParser(val bytes: ByteArray) {
    object ConnectionTimeOutMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 6 && bytes[2] == 0xA1.toByte()
        }
    }

    fun parse(): ConnectionTimeOut {
        return ConnectionTimeOut(bytes[5].times(10))
    }
}
