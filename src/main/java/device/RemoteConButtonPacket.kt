/*
 * Decodes a remote-control button frame. Validator checks the length and the button code. parse
 * then maps byte 4 to a button and byte 6 to the press flag, and for the two speed buttons it maps
 * byte 7 through speedFromCode.
 */
package device

import app.pivo.android.podsdk.model.ButtonType
import app.pivo.android.podsdk.model.RemoteConButton

internal class RemoteConButtonPacket(private val bytes: ByteArray) {
    fun parse(): RemoteConButton? {
        if (!Validator.matches(bytes))
            return null

        // Only zero in byte 6 sets the flag; any other value gives false.
        val isPress = bytes[6].toInt() == 0

        return when (bytes[4].toInt()) {
            24 -> RemoteConButton.Mode(isPress)
            16 -> RemoteConButton.OK(isPress)
            17 -> RemoteConButton.Left(isPress)
            18 -> RemoteConButton.Right(isPress)
            23 -> RemoteConButton.Pause(isPress)
            19 -> RemoteConButton.TiltUp(isPress)
            20 -> RemoteConButton.TiltDown(isPress)
            // An unknown speed code falls back to 0; for example, byte 7 = 3 gives 30 and byte 7 =
            // 9 gives 0.
            22 -> RemoteConButton.SpeedChange(isPress, ButtonType.UP, Validator.speedFromCode(bytes[7]) ?: 0)
            21 -> RemoteConButton.SpeedChange(isPress, ButtonType.BOTTOM, Validator.speedFromCode(bytes[7]) ?: 0)
            else -> null
        }
    }

    internal object Validator {
        fun matches(bytes: ByteArray): Boolean {
            if (bytes.size < 8)
                return false
            if (bytes[3].toInt() != 82)
                return false
            // This set must list the same codes as the when in parse, or frames will be rejected
            // or will parse to null.
            return bytes[4].toInt() in setOf(24, 16, 17, 18, 23, 19, 20, 22, 21)
        }

        fun speedFromCode(code: Byte): Int? {
            return when (code.toInt()) {
                1 -> 60
                2 -> 40
                3 -> 30
                4 -> 20
                5 -> 15
                6 -> 10
                else -> null
            }
        }
    }
}
