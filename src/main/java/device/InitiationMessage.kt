/*
 * Maps frames with 0x55 in byte 3 to OTA progress states, using byte 4 to choose between the
 * initiation reply (0x8F) and the chunk report (0x8A).
 */
package device

import app.ota.OtaStatus

class InitiationMessage(private val bytes: ByteArray) {

    fun parse(): OtaStatus? {
        // For 0x8F, byte 7 of 0xFF means failure and 0x00 means success; any other byte 7 falls
        // through every branch to null.
        return if (bytes.size >= 8 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8F.toByte() && bytes[7] == 0xFF.toByte()) {
            OtaStatus.INITIATION_FAILED
        } else if (bytes.size >= 8 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8F.toByte() && bytes[7] == 0x00.toByte()) {
            OtaStatus.INITIATED
        } else if (bytes.size >= 11 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8A.toByte()) {
            // Chunk reports need 11 bytes, and their status is in byte 6; for example, 0xaf means
            // every chunk arrived.
            when (bytes[6]) {
                0xab.toByte() -> OtaStatus.FILE_CHUNKS_RECEIVED
                0xac.toByte() -> OtaStatus.FILE_CHUNKS_NOT_RECEIVED
                0xad.toByte() -> OtaStatus.OTA_FAILED
                0xaf.toByte() -> OtaStatus.ALL_FILE_CHUNKS_RECEIVED
                else -> null
            }
        } else null
    }

    object InitiationMatcher {
        /**
         * The matcher accepts any 0x8F reply, whatever byte 7 holds, so parse can still return
         * null for a frame that matched.
         */
        fun matches(bytes: ByteArray) =
            (bytes.size >= 11 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8A.toByte()) || (bytes.size >= 8 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8F.toByte())
    }
}
