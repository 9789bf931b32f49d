/*
 * Recognizes a light status packet, which has 'L' and a space at bytes 3 and 4.
 */
package packet

object LightStatusMatcher {

    fun matches(bytes: ByteArray): Boolean {
        return bytes.size >= 8 && bytes[3] == 'L'.toByte() && bytes[4] == ' '.toByte()
    }
}
