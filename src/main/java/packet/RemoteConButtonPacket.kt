/*
 * Decodes remote-control button events. Matcher accepts packets of at least 8 bytes with byte 3
 * equal to 0x52 and byte 4 among nine button codes from 0x10 to 0x18, and parse checks it first,
 * returning null otherwise. Byte 4 picks the RemoteConButton subtype and byte 6 supplies its
 * Boolean. For the two speed buttons, byte 7 also goes through speedFromCode.
 */
package packet

import app.pivo.android.podsdk.model.ButtonType
import app.pivo.android.podsdk.model.RemoteConButton

class RemoteConButtonPacket(
    val bytes: ByteArray
) {
    fun parse(): RemoteConButton? = if (Matcher.matches(bytes)) {

        when (bytes[4]) {

            // Each Boolean is true only when byte 6 is exactly 0x00, so any nonzero value gives
            // false.
            0x10.toByte() -> RemoteConButton.OK(bytes[6] == 0x00.toByte())
            0x11.toByte() -> RemoteConButton.Left(bytes[6] == 0x00.toByte())
            0x12.toByte() -> RemoteConButton.Right(bytes[6] == 0x00.toByte())
            0x17.toByte() -> RemoteConButton.Pause(bytes[6] == 0x00.toByte())
            0x18.toByte() -> RemoteConButton.Mode(bytes[6] == 0x00.toByte())
            // A byte 7 of 0x03 yields 30; codes outside 1–6 give null from speedFromCode, which
            // falls back to 0 here.
            0x16.toByte() -> RemoteConButton.SpeedChange(bytes[6] == 0x00.toByte(), ButtonType.UP, Matcher.speedFromCode(bytes[7]) ?: 0)
            0x15.toByte() -> RemoteConButton.SpeedChange(bytes[6] == 0x00.toByte(), ButtonType.BOTTOM, Matcher.speedFromCode(bytes[7]) ?: 0)
            0x13.toByte() -> RemoteConButton.TiltUp(bytes[6] == 0x00.toByte())
            0x14.toByte() -> RemoteConButton.TiltDown(bytes[6] == 0x00.toByte())
            else -> null
        }

    } else {

        null

    }

    object Matcher {

        /**
         * The minimum of 8 bytes guarantees that bytes 6 and 7 exist. Byte 3 equal to 0x52 is
         * shared with PairingPacket, so only the byte 4 codes tell the two packet types apart.
         */
        fun matches(bytes: ByteArray): Boolean =
            bytes.size >= 8 &&
                    bytes[3] == 0x52.toByte() &&
                    (bytes[4] == 0x10.toByte() ||
                            bytes[4] == 0x11.toByte() ||
                            bytes[4] == 0x12.toByte() ||
                            bytes[4] == 0x17.toByte() ||
                            bytes[4] == 0x18.toByte() ||
                            bytes[4] == 0x13.toByte() ||
                            bytes[4] == 0x14.toByte() ||
                            bytes[4] == 0x16.toByte() ||
                            bytes[4] == 0x15.toByte())

        /**
         * Codes 1 to 6 map to falling values from 60 down to 10, and any other code returns null.
         */
        fun speedFromCode(c: Byte): Int? = when(c) {
            0x01.toByte() -> 60
            0x02.toByte() -> 40
            0x03.toByte() -> 30
            0x04.toByte() -> 20
            0x05.toByte() -> 15
            0x06.toByte() -> 10
            else -> null
        }
    }
}
