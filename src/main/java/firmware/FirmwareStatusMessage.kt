/*
 * Classifies firmware-update frames whose byte 3 is 0x55: a byte 4 of 0x8F reports in byte 7
 * whether an update started, and 0x8A reports chunk transfer progress in byte 6. isStatusFrame
 * picks out such frames, and parseStatus maps them to an OtaStatus.
 */
package firmware

import app.ota.OtaStatus

class FirmwareStatusMessage(val bytes: ByteArray) {

    fun parseStatus(): OtaStatus? {
        return when {
            // A byte 7 of 0xFF means the start failed and 0x00 means it started; any other value
            // gives null, though isStatusFrame still accepts that frame.
            bytes.size >= 8 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8F.toByte() && (bytes[7] == 0xFF.toByte()) -> OtaStatus.INITIATION_FAILED
            bytes.size >= 8 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8F.toByte() && (bytes[7] == 0x00.toByte()) -> OtaStatus.INITIATED
            bytes.size >= 11 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8A.toByte() -> {
                // Unknown progress codes in byte 6 yield null.
                when (bytes[6]) {
                    0xAB.toByte() -> OtaStatus.FILE_CHUNKS_RECEIVED
                    0xAC.toByte() -> OtaStatus.FILE_CHUNKS_NOT_RECEIVED
                    0xAD.toByte() -> OtaStatus.OTA_FAILED
                    0xAF.toByte() -> OtaStatus.ALL_FILE_CHUNKS_RECEIVED
                    else -> null
                }
            }
            else -> null
        }
    }

    object FirmwareStatusFrames {
        fun isStatusFrame(bytes: ByteArray): Boolean =
            when {
                bytes.size >= 11 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8A.toByte() -> true
                bytes.size >= 8 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8F.toByte() && (bytes[7] == 0x00.toByte() || bytes[7] == 0xFF.toByte()) -> true
                bytes.size >= 8 && bytes[3] == 0x55.toByte() && bytes[4] == 0x8F.toByte() -> true
                else -> false
            }
    }
}
