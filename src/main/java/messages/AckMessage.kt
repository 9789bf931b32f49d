/*
 * Recognises 8-byte acknowledgement frames marked 0x4D, 0x29 at indices 3 and 4; parseAck gives
 * Unit on a match and null otherwise.
 */
package messages

    class AckMessage(val bytes: ByteArray) {

        object AckFrames {
            fun isAckFrame(bytes: ByteArray) =
                    bytes.size == 8
                            && bytes[3] == 0x4D.toByte()
                            && bytes[4] == 0x29.toByte()
        }

        fun parseAck(): Unit? {
            return if (AckFrames.isAckFrame(bytes)) Unit else null
        }
}
