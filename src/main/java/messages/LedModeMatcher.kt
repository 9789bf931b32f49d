/*
 * Recognises LED mode frames: at least eight bytes tagged 0x4c and 0x20.
 */
package messages

internal object LedModeMatcher {
  fun matches(bytes: ByteArray) = bytes.size >= 8
      && bytes[3] == 0x4c.toByte() && bytes[4] == 0x20.toByte()
}
