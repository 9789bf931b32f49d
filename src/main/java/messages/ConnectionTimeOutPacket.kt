/*
 * Builds a ConnectionTimeOut from byte 6 multiplied by ten, so 0x05 gives 50, for frames tagged
 * 0x42 0x02.
 */
package messages

import app.pivo.android.podsdk.model.ConnectionTimeOut

internal class ConnectionTimeOutPacket(private val bytes: ByteArray) {

  fun parseConnectionTimeOut() = ConnectionTimeOut(bytes[6] * 10)

  object ConnectionTimeOutMatcher {
    fun matches(bytes: ByteArray) = bytes.size >= 8
        && bytes[3] == 0x42.toByte() && bytes[4] == 0x02.toByte()
  }
}
