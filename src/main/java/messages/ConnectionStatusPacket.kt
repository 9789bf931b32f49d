/*
 * Maps a connection status frame of at least sixteen bytes, with byte 4 of 0x6f, to an
 * authentication progress, success or failure state.
 */
package messages

import auth.AuthState

internal class ConnectionStatusPacket(private val bytes: ByteArray) {

  /**
   * Reads up to byte 15 without its own length check, so callers should test
   * ConnectionStatusMatcher first.
   */
  fun parseStatus(): AuthState = when {
    // Status 0x01 means in progress; for example, bytes 8 to 11 of 00 00 01 02 give value 258.
    bytes[6] == 0x01.toByte() -> {
      // Bytes 8..11 and 12..15 each hold a big-endian 32-bit value
      val value = (0xff and bytes[8].toInt() shl 24
          or (0xff and bytes[9].toInt() shl 16)
          or (0xff and bytes[10].toInt() shl 8)
          or (0xff and bytes[11].toInt()))
      val step = (0xff and bytes[12].toInt() shl 24
          or (0xff and bytes[13].toInt() shl 16)
          or (0xff and bytes[14].toInt() shl 8)
          or (0xff and bytes[15].toInt()))
      AuthState.AuthProgressState(
          step = step,
          value = value,
      )
    }
    // Success needs both 0x03 in byte 6 and 0x01 in byte 7; every other combination counts as
    // failed.
    bytes[6] == 0x03.toByte() && bytes[7] == 0x01.toByte() -> {
      AuthState.AuthSucceedState
    }
    else -> {
      AuthState.AuthFailedState
    }
  }

  object ConnectionStatusMatcher {
    fun matches(bytes: ByteArray) = bytes.size >= 16 && bytes[4] == 0x6f.toByte()
  }
}
