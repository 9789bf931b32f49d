/*
 * Maps remote pairing frames, keyed by byte 2 in 0x51–0x55, to a pairing status, with byte 5
 * picking between two outcomes for codes 0x53–0x55.
 */
package remote

import app.pivo.android.podsdk.model.Pairing
import app.pivo.android.podsdk.model.PairingStatus

class PairingMessage(val bytes: ByteArray) {

    fun parse(): Pairing {
        return Pairing(
            when (bytes[2].toInt()) {
                0x51 -> PairingStatus.STARTED
                0x52 -> PairingStatus.CANCELLED
                // Only a byte 5 of exactly zero means failure; any nonzero value reads as success.
                0x53 -> if (bytes[5].toInt() == 0x00) PairingStatus.FAILED else PairingStatus.SUCCEED
                // For 0x54 and 0x55, byte 5 = 0x01 selects the first status and any other value
                // selects the second.
                0x54 -> if (bytes[5].toInt() == 0x01) PairingStatus.POWER_PRESSED_3_TIMES else PairingStatus.POWER_PRESSED_IN_PAIRING
                0x55 -> if (bytes[5].toInt() == 0x01) PairingStatus.BACK_TO_NORMAL else PairingStatus.PAIRING_SUCCESSFUL
                else -> PairingStatus.CANCELLED
            }
        )
    }

    object PairingMatcher {
        /**
         * The 6-byte minimum keeps byte 5 readable in parse, and for frames this matcher accepts,
         * parse never reaches its CANCELLED fallback.
         */
        fun matches(bytes: ByteArray) =
            bytes.size >= 6 && when (bytes[2]) {
                0x51.toByte(),
                0x52.toByte(),
                0x53.toByte(),
                0x54.toByte(),
                0x55.toByte() -> true
                else -> false
            }
    }
}
