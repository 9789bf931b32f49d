/*
 * Mode frames share 0x4D at index 3 with acks but carry 0x00 at index 4.
 */
package messages

object ModeFrames {
    fun isModeFrame(bytes: ByteArray) =
            (bytes.size >= 8 && bytes[3] == 0x4D.toByte() && bytes[4] == 0x00.toByte())

}
