/*
 * Maps OTA response packets, all marked by 'U' at byte 3, to an OtaStatus. Byte 4 separates two
 * kinds of packet. In one kind, byte 7 reports whether initiation succeeded. In the other, byte 6
 * reports chunk transfer progress. Codes that are not recognized give null.
 */
package packet

import app.ota.OtaStatus

class OtaResponseParser(private val bytes: ByteArray) {

    object OtaResponseMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return (bytes.size >= 11 && bytes[3] == 'U'.toByte() && bytes[4] == ((-118).toByte())) ||
                    (bytes.size >= 8 && bytes[3] == 'U'.toByte() && bytes[4] == ((-113).toByte()) && bytes[7] == (0.toByte())) ||
                    (bytes.size >= 8 && bytes[3] == 'U'.toByte() && bytes[4] == ((-113).toByte())) ||
                    (bytes.size >= 8 && bytes[3] == 'U'.toByte() && bytes[4] == ((-113).toByte()) && bytes[7] == ((-1).toByte()))
        }
    }


    fun parse(): OtaStatus? {
        // The matcher accepts this packet kind with any byte 7. So a byte 7 other than 0 or -1
        // passes the matcher but falls through every check here and yields null.
        if (bytes.size >= 8 && bytes[3] == 'U'.toByte() && bytes[4] == ((-113).toByte()) && bytes[7] == ((-1).toByte())) {
            return OtaStatus.INITIATION_FAILED
        }
        if (bytes.size >= 8 && bytes[3] == 'U'.toByte() && bytes[4] == ((-113).toByte()) && bytes[7] == (0.toByte())) {
            return OtaStatus.INITIATED
        }

        if (bytes.size >= 11 && bytes[3] == 'U'.toByte() && bytes[4] == ((-118).toByte())) {
            // Byte 6 picks one of four chunk statuses, and any other value gives null.
            return when (bytes[6]) {
                ((-85).toByte()) -> OtaStatus.FILE_CHUNKS_RECEIVED
                ((-84).toByte()) -> OtaStatus.FILE_CHUNKS_NOT_RECEIVED
                ((-83).toByte()) -> OtaStatus.OTA_FAILED
                (-81).toByte() -> OtaStatus.ALL_FILE_CHUNKS_RECEIVED
                else -> null
            }
        }

        return null
    }

}
