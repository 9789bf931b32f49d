/*
 * Converts LED colors between enum constants, integer indexes and single bytes; every color's byte
 * equals its index except WHITE, which uses 0xFF.
 */
package app.pivo.android.podsdk.model

enum class LEDColor(var value: Int) {
    OFF(0),
    CYAN(1),
    BLUE(2),
    RED(3),
    GREEN(4),
    YELLOW(5),
    PURPLE(6),
    ORANGE(7),
    WHITE(8);

    /**
     * OFF falls through to 0x00, and WHITE gives 0xFF, which as a signed Byte is -1.
     */
    fun byteValue(): Byte {
        return when (this) {
            CYAN -> 0x01
            BLUE -> 0x02
            RED -> 0x03
            GREEN -> 0x04
            YELLOW -> 0x05
            PURPLE -> 0x06
            ORANGE -> 0x07
            WHITE -> 0xFF.toByte()
            else -> 0x00
        }
    }

    companion object {
        /**
         * Any index outside 1..8, including 0 and negatives, yields OFF, so this overload never
         * returns null.
         */
        fun of(index: Int) = when (index) {
            1 -> CYAN
            2 -> BLUE
            3 -> RED
            4 -> GREEN
            5 -> YELLOW
            6 -> PURPLE
            7 -> ORANGE
            8 -> WHITE
            else -> OFF
        }

        /**
         * Reverses byteValue: WHITE's 0xFF reaches toInt as -1, and unlisted bytes such as 8 give
         * null.
         */
        fun of(byte: Byte) = when (byte.toInt()) {
            0x0 -> OFF
            0x1 -> CYAN
            0x2 -> BLUE
            0x3 -> RED
            0x4 -> GREEN
            0x5 -> YELLOW
            0x6 -> PURPLE
            0x7 -> ORANGE
            -1 -> WHITE
            else -> null
        }
    }
}
