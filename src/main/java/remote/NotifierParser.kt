/*
 * Recognises a notifier reply by code 0x09 in byte 2 and reports it enabled only when byte 3
 * equals 0xA1.
 */
package remote

import app.pivo.android.podsdk.model.Notifier

class NotifierParser(val bytes: ByteArray) {
    object NotifierMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 6 && bytes[2] == 0x09.toByte()
        }
    }

    fun parse(): Notifier {
        val enabled = bytes[3] == 0xA1.toByte()
        return Notifier(enabled)
    }
}
