/*
 * Wraps byte 6, sign-extended to Int, in SetLED; parse does no check, so Matcher must pass first.
 */
package packet

import app.pivo.android.podsdk.model.SetLED

class SetLedPacket(
    val bytes: ByteArray
) {
    fun parse() = SetLED(bytes[6].toInt())

    object Matcher {

        fun matches(bytes: ByteArray): Boolean =
            bytes.size >= 8 &&
                    (bytes[4] == 0x40.toByte()) &&
                    bytes[3] == 0x4C.toByte()

    }

}
