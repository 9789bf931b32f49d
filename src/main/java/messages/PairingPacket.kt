/*
 * Derives a PairingStatus from a pairing frame tagged 0x52, using byte 4 as the message kind and
 * byte 6 as its detail.
 */
package messages

import app.pivo.android.podsdk.model.Pairing
import app.pivo.android.podsdk.model.PairingStatus

internal class PairingPacket(private val bytes: ByteArray) {

  fun parsePairing() = Pairing(
      pairingStatus =  if (bytes[4] == 0x02.toByte()) {
        // For kind 0x02, byte 6 of 0x00 means started, 0x01 means succeeded, and any other value
        // means failed.
        when (bytes[6]) {
          0x00.toByte() -> PairingStatus.STARTED
          0x01.toByte() -> PairingStatus.SUCCEED
          else -> PairingStatus.FAILED
        }
      } else if (bytes[4] == 0x03.toByte()) {
        PairingStatus.CANCELLED
      } else if (bytes[4] == 0xfa.toByte()) {
        // Kind 0xfa reports power-button events; any byte 6 value other than 0x00, 0x01 or 0x02
        // maps to PAIRING_SUCCESSFUL.
        when (bytes[6]) {
          0x00.toByte() -> PairingStatus.POWER_PRESSED_3_TIMES
          0x01.toByte() -> PairingStatus.POWER_PRESSED_IN_PAIRING
          0x02.toByte() -> PairingStatus.BACK_TO_NORMAL
          else -> PairingStatus.PAIRING_SUCCESSFUL
        }
      } else {
        // Any kind other than 0x02, 0x03 or 0xfa is also treated as cancelled.
        PairingStatus.CANCELLED
      }
  )

  object PairingMatcher {
    fun matches(bytes: ByteArray) =
        bytes.size >= 8 && bytes[3] == 0x52.toByte()
            && bytes[4] in listOf(0x02.toByte(), 0x03.toByte(), 0xfa.toByte())
  }
}
