/*
 * Decodes remote-control button frames marked 0x52 at index 3, with the button code at index 4.
 * matches accepts exactly the nine codes parseButton handles, and parseButton reads the press
 * state from byte 6 and, for speed buttons, the speed from byte 7.
 */
package messages

import app.pivo.android.podsdk.model.ButtonType
import app.pivo.android.podsdk.model.RemoteConButton

class RemoteButtonMessage(val bytes: ByteArray) {

    object ButtonFrames {
        fun matches(bytes: ByteArray) =
            bytes.size >= 8 && bytes[3] == 0x52.toByte() && when (bytes[4]) {
                0x18.toByte() -> true
                0x10.toByte() -> true
                0x11.toByte() -> true
                0x12.toByte() -> true
                0x17.toByte() -> true
                0x13.toByte() -> true
                0x14.toByte() -> true
                0x16.toByte() -> true
                0x15.toByte() -> true
                else -> false
            }

        /**
         * Maps speed codes 1 to 6 onto 60 down to 10; other codes give null, including bytes above
         * 0x7F, which toInt turns negative.
         */
        fun speedFromCode(speedCode: Byte) = when (speedCode.toInt()) {
            0x01 -> 60
            0x02 -> 40
            0x03 -> 30
            0x04 -> 20
            0x05 -> 15
            0x06 -> 10
            else -> null // This represents an unexpected speed code
        }
    }

    fun parseButton(): RemoteConButton? {
        if (!ButtonFrames.matches(bytes)) return null
        // A zero in byte 6 means pressed; any other value means released.
        val isPressed: Boolean = bytes[6] == 0.toByte()
        return when (bytes[4]) {
            0x10.toByte() -> RemoteConButton.OK(isPressed)
            0x11.toByte() -> RemoteConButton.Left(isPressed)
            0x12.toByte() -> RemoteConButton.Right(isPressed)
            0x13.toByte() -> RemoteConButton.TiltUp(isPressed)
            0x14.toByte() -> RemoteConButton.TiltDown(isPressed)
            0x17.toByte() -> RemoteConButton.Pause(isPressed)
            0x18.toByte() -> RemoteConButton.Mode(isPressed)
            // For example, a byte 4 of 0x16 with a byte 7 of 0x03 gives an UP speed change of 30;
            // an unknown speed code becomes 0.
            0x16.toByte() -> RemoteConButton.SpeedChange(isPressed, ButtonType.UP, ButtonFrames.speedFromCode(bytes[7]) ?: 0)
            0x15.toByte() -> RemoteConButton.SpeedChange(isPressed, ButtonType.BOTTOM, ButtonFrames.speedFromCode(bytes[7]) ?: 0)
            else -> null
        }
    }
}
