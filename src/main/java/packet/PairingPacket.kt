/*
 * Turns pairing packets into a Pairing status. Byte 4 chooses the group, and for codes 0x02 and
 * 0xFA byte 6 refines it, while code 0x03 ignores byte 6.
 */
package packet

import app.pivo.android.podsdk.model.Pairing
import app.pivo.android.podsdk.model.PairingStatus

class PairingPacket(
    val bytes: ByteArray
) {
    /**
     * There is no Matcher check here: an unmatched byte 4 falls to CANCELLED, and arrays shorter
     * than 7 bytes throw on indexing.
     */
    fun parse(): Pairing =
        bytes.let { b ->
            Pairing(when (b[4]) {
                // Byte 6 values 0 and 1 are distinct; any other value, such as 0x07, counts as
                // FAILED.
                0x02.toByte() -> when (b[6]) {
                    0x00.toByte() -> PairingStatus.STARTED
                    0x01.toByte() -> PairingStatus.SUCCEED
                    else -> PairingStatus.FAILED
                }
                0x03.toByte() -> PairingStatus.CANCELLED
                // Byte 6 values 0–2 each pick a status; any other value, such as 0x05, gives
                // PAIRING_SUCCESSFUL.
                0xFA.toByte() -> when (b[6]) {
                    0x00.toByte() -> PairingStatus.POWER_PRESSED_3_TIMES
                    0x01.toByte() -> PairingStatus.POWER_PRESSED_IN_PAIRING
                    0x02.toByte() -> PairingStatus.BACK_TO_NORMAL
                    else -> PairingStatus.PAIRING_SUCCESSFUL
                }
                else -> PairingStatus.CANCELLED
            })
        }

    object Matcher {

        fun matches(bytes: ByteArray): Boolean =
            bytes.size >= 8 &&
                    bytes[3] == 0x52.toByte() &&
                    bytes[4].let { b ->
                        b == 0x02.toByte() ||
                                b == 0x03.toByte() ||
                                b == 0xFA.toByte()
                    }
    }
}
