/*
 * Converts a pairing frame into a Pairing status. Byte 4 selects the kind of message and byte 6
 * gives the detail, with CANCELLED as the fallback.
 */
package device

import app.pivo.android.podsdk.model.Pairing
import app.pivo.android.podsdk.model.PairingStatus

internal class PairingPacket(private val bytes: ByteArray) {
    fun parse(): Pairing {
        // CANCELLED stays for code 3 and for any byte 4 outside 2, 3 and -6, because parse does
        // not call Validator.
        var response = PairingStatus.CANCELLED

        // For example, byte 4 = 2 with byte 6 = 1 gives SUCCEED, and byte 4 = -6 with byte 6 = 5
        // gives PAIRING_SUCCESSFUL.
        when (bytes[4].toInt()) {
            2 -> {
                response = when (bytes[6].toInt()) {
                    0 -> PairingStatus.STARTED
                    1 -> PairingStatus.SUCCEED
                    else -> PairingStatus.FAILED
                }
            }
            3 -> Unit
            -6 -> {
                response = when (bytes[6].toInt()) {
                    0 -> PairingStatus.POWER_PRESSED_3_TIMES
                    1 -> PairingStatus.POWER_PRESSED_IN_PAIRING
                    2 -> PairingStatus.BACK_TO_NORMAL
                    else -> PairingStatus.PAIRING_SUCCESSFUL
                }
            }
        }

        return Pairing(response)
    }

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            if (bytes.size < 8)
                return false
            if (bytes[3].toInt() != 82)
                return false
            return bytes[4].toInt() in setOf(2, 3, -6)
        }
    }
}
