/*
 * Maps OTA reply frames tagged 0x55 in byte 3 to an OtaStatus. Command 0x8f reports in byte 7
 * whether the update started. Command 0x8a needs at least eleven bytes and reports chunk progress
 * through a code in byte 6. Unrecognised frames or codes give null.
 */
package messages

import app.ota.OtaStatus

internal class OtaStatusPacket(private val bytes: ByteArray) {

  fun parseOtaStatus(): OtaStatus? {
    return when {
      // Byte 7 of 0xff means initiation failed and 0x00 means initiated; other byte 7 values fall
      // through to null.
      bytes.size >= 8 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8f.toByte() && bytes[7] == 0xff.toByte() -> {
        OtaStatus.INITIATION_FAILED
      }
      bytes.size >= 8 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8f.toByte() && bytes[7] == 0x00.toByte() -> {
        OtaStatus.INITIATED
      }
      bytes.size >= 11 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8a.toByte() -> {
        // Codes 0xAB, 0xAC, 0xAD and 0xAF map to chunk statuses; any other code gives null.
        when (bytes[6]) {
          0xAB.toByte() -> OtaStatus.FILE_CHUNKS_RECEIVED
          0xAC.toByte() -> OtaStatus.FILE_CHUNKS_NOT_RECEIVED
          0xAD.toByte() -> OtaStatus.OTA_FAILED
          0xAF.toByte() -> OtaStatus.ALL_FILE_CHUNKS_RECEIVED
          else -> null
        }
      }
      else -> null
    }
  }

  object OtaStatusMatcher {
    fun matches(bytes: ByteArray): Boolean {
      val firstMatcher = bytes.size >= 11
          && bytes[3] == 0x55.toByte()
          && bytes[4] == 0x8a.toByte()
      val secondMatcher = bytes.size >= 8
          && bytes[3] == 0x55.toByte()
          && bytes[4] == 0x8f.toByte()
          && bytes[7] == 0x00.toByte()
      val thirdMatcher = bytes.size >= 8
          && bytes[3] == 0x55.toByte()
          && bytes[4] == 0x8f.toByte()
      val fourthMatcher = bytes.size >= 8
          && bytes[3] == 0x55.toByte()
          && bytes[4] == 0x8f.toByte()
          && bytes[7] == 0xff.toByte()
      // A 0x8f frame of eight bytes or more is accepted whatever byte 7 holds, but parseOtaStatus
      // returns null unless byte 7 is 0x00 or 0xff.
      return firstMatcher || secondMatcher || thirdMatcher || fourthMatcher
    }
  }
}
