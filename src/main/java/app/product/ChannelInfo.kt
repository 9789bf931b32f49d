package app.product

/**
 * The two payload bytes of a light reply, high byte first.
 */
data class ChannelInfo(val highByte: Byte, val lowByte: Byte)
