/*
 * Decodes remote button frames, marked by 0x05 in byte 2, into button events. Byte 5 names the
 * button, byte 3 being zero sets the flag passed to every event, and byte 4 decides the direction
 * of speed changes. The matcher's predicates are shared between matches and parse, so a code added
 * to one place must also be added to the other.
 */
package remote

import app.pivo.android.podsdk.model.ButtonType
import app.pivo.android.podsdk.model.RemoteConButton

class RemoteConButtonMessage(private val bytes: ByteArray) {

    /**
     * parse checks the matcher first, so frames shorter than 6 bytes or with another byte 2 give
     * null.
     */
    fun parse(): RemoteConButton? =
        if (RemoteConButtonMatcher.matches(bytes)) {
            when {
                // The code sets checked here do not overlap, so the order of the branches decides
                // nothing for any byte 5.
                RemoteConButtonMatcher.isMode(bytes[5]) -> RemoteConButton.Mode(bytes[3] == 0.toByte())
                RemoteConButtonMatcher.isOk(bytes[5]) -> RemoteConButton.OK(bytes[3] == 0.toByte())
                RemoteConButtonMatcher.isLeftContinuous(bytes[5]) -> RemoteConButton.LeftContinuous(bytes[3] == 0.toByte())
                RemoteConButtonMatcher.isRightContinuous(bytes[5]) -> RemoteConButton.RightContinuous(bytes[3] == 0.toByte())
                RemoteConButtonMatcher.isLeft(bytes[5]) -> RemoteConButton.Left(bytes[3] == 0.toByte())
                RemoteConButtonMatcher.isRight(bytes[5]) -> RemoteConButton.Right(bytes[3] == 0.toByte())
                // 0xFF is not among the matcher's button codes and only gets through when byte 4
                // is 0x13 or 0x14. The speed branch below calls speedValue twice, and the second
                // call cannot be null because the first one was not.
                bytes[5] == 0xFF.toByte() -> RemoteConButton.OFF
                // Byte 4 of 0x13 means UP and anything else means BOTTOM.
                RemoteConButtonMatcher.speedValue(bytes[5]) != null -> RemoteConButton.SpeedChange(
                    bytes[3] == 0.toByte(),
                    if (bytes[4] == 0x13.toByte()) ButtonType.UP else ButtonType.BOTTOM,
                    RemoteConButtonMatcher.speedValue(bytes[5])!!
                )
                // A frame let in only by byte 4 being 0x13 or 0x14, with an unknown byte 5 such as
                // 0x30, ends at null.
                RemoteConButtonMatcher.isPause(bytes[5]) -> RemoteConButton.Pause(bytes[3] == 0.toByte())
                else -> null
            }
        } else null

    object RemoteConButtonMatcher {

        fun isMode(byte: Byte) = byte == 0x0A.toByte()

        fun isOk(byte: Byte) = byte == 0x01.toByte()

        fun isLeftContinuous(byte: Byte) = byte == 0x53.toByte() || byte == 0x23.toByte()

        fun isRightContinuous(byte: Byte) = byte == 0x51.toByte() || byte == 0x21.toByte()

        fun isLeft(byte: Byte) = byte == 0x26.toByte() || byte == 0x56.toByte()

        fun isRight(byte: Byte) = byte == 0x24.toByte() || byte == 0x54.toByte()

        fun isPause(byte: Byte) = byte == 0x00.toByte()

        /**
         * Covers 0x11 through 0x1F; for example, 0x19 gives 1200, and with byte 4 = 0x14 that
         * becomes a BOTTOM speed change of 1200.
         */
        fun speedValue(byte: Byte): Int? = when (byte) {
            0x11.toByte() -> 10
            0x12.toByte() -> 20
            0x13.toByte() -> 30
            0x14.toByte() -> 50
            0x15.toByte() -> 60
            0x16.toByte() -> 120
            0x17.toByte() -> 300
            0x18.toByte() -> 600
            0x19.toByte() -> 1_200
            0x1A.toByte() -> 1_800
            0x1B.toByte() -> 3_600
            0x1C.toByte() -> 7_200
            0x1D.toByte() -> 10_800
            0x1E.toByte() -> 21_600
            0x1F.toByte() -> 43_200
            else -> null
        }

        /**
         * Byte 5 must be a known button or speed code, unless byte 4 is 0x13 or 0x14, which lets
         * any byte 5 through.
         */
        fun matches(bytes: ByteArray) =
            bytes.size >= 6 &&
                    bytes[2] == 0x05.toByte() &&
                    (isLeftContinuous(bytes[5]) ||
                            isRightContinuous(bytes[5]) ||
                            isMode(bytes[5]) ||
                            isOk(bytes[5]) ||
                            isLeft(bytes[5]) ||
                            isRight(bytes[5]) ||
                            isPause(bytes[5]) ||
                            (
                                    (bytes[4] == 0x13.toByte() ||
                                            bytes[4] == 0x14.toByte() ||
                                            speedValue(bytes[5]) != null))
                            )
    }
}
