/*
 * Detects LED frames marked 0x4C, 0x40 at indices 3 and 4, and reads the LED value from byte 6.
 */
package messages

import app.pivo.android.podsdk.model.SetLED

class LedMessage(val bytes: ByteArray) {

    object LedFrames {
        fun isLedFrame(bytes: ByteArray) =
            (bytes.size >= 8 && bytes[4] == 0x40.toByte() && bytes[3] == 0x4C.toByte())
    }

    fun parseLed() = SetLED(bytes[6].toInt())
}
