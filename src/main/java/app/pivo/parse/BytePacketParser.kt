/*
 * Decodes notification packets from the device into DeviceMessage values. Every packet must start
 * with 0x05 0xBF, and byte 2 picks the type. Most types need exactly six bytes, with byte 4 equal
 * to 0x01 and the value in byte 5. The instance keeps one piece of state, the MAC address from the
 * last 0x1B reply, which a later 0x1C serial-number reply reads, so the 0x1B reply must reach the
 * same instance first. Companion helpers decode fields that ButtonMessage does not keep.
 */
package app.pivo.parse

import app.control.ButtonInput
import app.control.DeviceStatus
import app.control.EqualizerPreset
import app.control.FeatureState
import app.control.LedMode
import app.control.MicMode
import app.control.MicPlugState
import app.control.MicSource
import app.control.PowerState
import app.control.SerialNumberFormatter
import app.control.SleepTransition
import app.control.ByteUtils
import app.pivo.android.sdk.util.DeviceInfo
import app.pivo.received.DeviceMessage
import app.pivo.received.DeviceMessage.AutoOffMessage
import app.pivo.received.DeviceMessage.BatteryMessage
import app.pivo.received.DeviceMessage.ButtonMessage
import app.pivo.received.DeviceMessage.DeviceInfoMessage
import app.pivo.received.DeviceMessage.MacAddressMessage
import app.pivo.received.DeviceMessage.EqualizerMessage
import app.pivo.received.DeviceMessage.FirmwareVersionMessage
import app.pivo.received.DeviceMessage.LedMessage
import app.pivo.received.DeviceMessage.MicModeMessage
import app.pivo.received.DeviceMessage.PowerSaveMessage
import app.pivo.received.DeviceMessage.SerialNumberMessage
import app.pivo.received.DeviceMessage.SettingsMessage

class BytePacketParser {
    /**
     * Set only by a 0x1B reply, from bytes 3 onward, and read by the 0x1C branch; each later 0x1B
     * reply overwrites it.
     */
    @JvmField
    var macAddress: String? = null

    /**
     * Returns null for anything it cannot decode: a short or foreign header, an unknown type byte,
     * a wrong length, and for the button and auto-off types an unknown value. Every index read is
     * preceded by a length check, so these cases yield null rather than an exception.
     */
    fun parseMessage(data: ByteArray): DeviceMessage? {
        // Rejecting sizes up to 2 keeps data[2] in range below; for example, the 3-byte packet 05
        // BF 04 passes here but fails the battery length check.
        if (data.size <= 2 || data[0] != 0x05.toByte() || data[1] != 0xBF.toByte()) return null
        return when (data[2]) {
            0x20.toByte() -> {
                // Byte 5 names the input; for example, 05 BF 20 xx 01 11 gives PLUS. Byte 3 is not
                // checked here, but the companion helpers reread it for the two status kinds.
                if (data.size == 6 && data[4] == 0x01.toByte()) {
                    when (data[5]) {
                        0x01.toByte() -> ButtonInput.MAIN
                        0x11.toByte() -> ButtonInput.PLUS
                        0x21.toByte() -> ButtonInput.MINUS
                        0x00.toByte() -> ButtonInput.DEVICE_STATUS
                        0x30.toByte() -> ButtonInput.CONNECTIVITY_STATUS
                        else -> null
                    }?.let {
                        ButtonMessage(it)
                    }
                } else {
                    null
                }
            }

            0x7F.toByte() -> {
                if (data.size == 6 && data[4] == 0x01.toByte()) {
                    // With a size of exactly 6, the range from 5 until 6 holds a single byte, so
                    // the version string is built from that one byte.
                    FirmwareVersionMessage(ByteUtils.bytesToString(data.copyOfRange(5, data.size)))
                } else {
                    null
                }
            }

            0x1C.toByte() -> {
                // Everything from index 3 on, at least 12 bytes, goes to the formatter along with
                // the MAC address from an earlier 0x1B reply, which may still be null.
                if (data.size >= 15) {
                    SerialNumberMessage(
                        SerialNumberFormatter.buildSerialNumberFromReply(
                            data.copyOfRange(3, data.size),
                            macAddress
                        )
                    )
                } else {
                    null
                }
            }

            0x1D.toByte() -> {
                // Fixed 11-byte layout: byte 5 is LED, 6 noise, 7 sound, 8 mic mode, 9 bypass and
                // 10 earphone. Bytes 3 and 4 are not read, and byte 4 is not checked for 0x01.
                if (data.size == 11) {
                    // Unknown codes fall back rather than fail: sound becomes TREBLE, LED becomes
                    // OFF, mic mode becomes ALL_MIC_OFF and any nonzero noise byte means ENABLED,
                    // while earphone status and bypass become null. So every 11-byte packet builds
                    // a message, and data keeps the whole packet as hex.
                    SettingsMessage(
                        DeviceStatus(
                            noise = if (data[6] == 0x00.toByte()) FeatureState.DISABLED else FeatureState.ENABLED,
                            sound = when (data[7]) {
                                0x01.toByte() -> EqualizerPreset.NORMAL
                                0x02.toByte() -> EqualizerPreset.BASS
                                0x03.toByte() -> EqualizerPreset.SMOOTH
                                0x04.toByte() -> EqualizerPreset.VIBRANT
                                0x05.toByte() -> EqualizerPreset.VOICE
                                else -> EqualizerPreset.TREBLE
                            },
                            led = when (data[5]) {
                                0x01.toByte() -> LedMode.BLINKING_WHITE
                                0x02.toByte() -> LedMode.WHITE
                                0x03.toByte() -> LedMode.BLINKING_BLUE
                                0x04.toByte() -> LedMode.BLUE
                                0x05.toByte() -> LedMode.BLINKING_RED
                                0x06.toByte() -> LedMode.RED
                                else -> LedMode.OFF
                            },
                            earphoneStatus = when (data[10]) {
                                0x00.toByte() -> MicPlugState.NOT_PLUGGED
                                0x01.toByte() -> MicPlugState.PLUGGED_WITH_MIC
                                0x02.toByte() -> MicPlugState.PLUGGED_WITHOUT_MIC
                                else -> null
                            },
                            micMode = when (data[8]) {
                                0x01.toByte() -> MicMode.DEFAULT
                                0x02.toByte() -> MicMode.INTERNAL_MIC_ONLY
                                0x03.toByte() -> MicMode.EXTERNAL_MIC_ONLY
                                else -> MicMode.ALL_MIC_OFF
                            },
                            bypass = when (data[9]) {
                                0xA0.toByte() -> PowerState.OFF
                                0xA1.toByte() -> PowerState.ON
                                else -> null
                            },
                            data = ByteUtils.bytesToHex(data)
                        )
                    )
                } else {
                    null
                }
            }

            0x1B.toByte() -> {
                // Needs at least six bytes after the header. All bytes from index 3 to the end are
                // hex-encoded and stored in macAddress before the message is returned.
                if (data.size >= 9) {
                    MacAddressMessage(
                        ByteUtils.bytesToHex(data.copyOfRange(3, data.size))
                            .also { macAddress = it }
                    )
                } else {
                    null
                }
            }

            0x03.toByte() -> {
                if (data.size == 6 && data[4] == 0x01.toByte()) {
                    // Only 0xB0 in byte 3 maps to PIVO_MIC, and any other value maps to OTHER;
                    // byte 5 becomes the version number.
                    DeviceInfoMessage(
                        DeviceInfo(
                            model = if (data[3] == 0xB0.toByte()) MicSource.PIVO_MIC else MicSource.OTHER,
                            version = data[5].toInt()
                        )
                    )
                } else {
                    null
                }
            }

            0x04.toByte() -> {
                if (data.size == 6 && data[4] == 0x01.toByte()) {
                    BatteryMessage(data[5].toInt())
                } else {
                    null
                }
            }

            0x10.toByte() -> {
                if (data.size == 6 && data[4] == 0x01.toByte()) {
                    LedMessage(
                        when (data[5]) {
                            0x01.toByte() -> LedMode.BLINKING_WHITE
                            0x02.toByte() -> LedMode.WHITE
                            0x03.toByte() -> LedMode.BLINKING_BLUE
                            0x04.toByte() -> LedMode.BLUE
                            0x05.toByte() -> LedMode.BLINKING_RED
                            0x06.toByte() -> LedMode.RED
                            else -> LedMode.OFF
                        }
                    )
                } else {
                    null
                }
            }

            0x11.toByte() -> {
                if (data.size == 6 && data[4] == 0x01.toByte()) {
                    // Only 0x00 disables; any other byte 5, such as 0x02, counts as ENABLED.
                    PowerSaveMessage(
                        if (data[5] == 0x00.toByte()) FeatureState.DISABLED else FeatureState.ENABLED
                    )
                } else {
                    null
                }
            }

            0x12.toByte() -> {
                if (data.size == 6 && data[4] == 0x01.toByte()) {
                    EqualizerMessage(
                        when (data[5]) {
                            0x01.toByte() -> EqualizerPreset.NORMAL
                            0x02.toByte() -> EqualizerPreset.BASS
                            0x03.toByte() -> EqualizerPreset.SMOOTH
                            0x04.toByte() -> EqualizerPreset.VIBRANT
                            0x05.toByte() -> EqualizerPreset.VOICE
                            else -> EqualizerPreset.TREBLE
                        }
                    )
                } else {
                    null
                }
            }

            0x13.toByte() -> {
                if (data.size == 6 && data[4] == 0x01.toByte()) {
                    MicModeMessage(
                        when (data[5]) {
                            0x01.toByte() -> MicMode.DEFAULT
                            0x02.toByte() -> MicMode.INTERNAL_MIC_ONLY
                            0x03.toByte() -> MicMode.EXTERNAL_MIC_ONLY
                            else -> MicMode.ALL_MIC_OFF
                        }
                    )
                } else {
                    null
                }
            }

            0x14.toByte() -> {
                // Unlike the other single-setting types, an unknown byte 5 here gives null instead
                // of a default, so only 0xA0 and 0xA1 produce an AutoOffMessage.
                if (data.size != 6 || data[4] != 0x01.toByte()) {
                    null
                } else {
                    when (data[5]) {
                        0xA0.toByte() -> PowerState.OFF
                        0xA1.toByte() -> PowerState.ON
                        else -> null
                    }?.let {
                        AutoOffMessage(it)
                    }
                }
            }

            else -> null
        }
    }

    companion object {

        /**
         * Returns byte 3 of a 6-byte packet, sign-extended to Int. Any other length gives 0, which
         * cannot be told apart from a byte 3 of 0x00.
         */
        fun parseIndex(data: ByteArray): Int {
            return if (data.size == 6) data[3].toInt() else 0
        }

        fun parseSleepState(data: ByteArray): SleepTransition? {
            // Only the length is checked, not the header. Byte 3 equal to 0x10 gives
            // GOING_TO_SLEEP and every other value gives GOING_TO_BE_OFF, so any packet of 6 or
            // more bytes gets a non-null result.
            return if (data.size < 6) null
            else when (data[3]) {
                0x10.toByte() -> SleepTransition.GOING_TO_SLEEP
                else -> SleepTransition.GOING_TO_BE_OFF
            }
        }

        /**
         * Takes one byte rather than a packet; DeviceEventDispatcher passes byte 3, and the same
         * table decodes byte 10 of the 0x1D reply.
         */
        fun parseMicState(state: Byte): MicPlugState? {
            return when (state) {
                0x00.toByte() -> MicPlugState.NOT_PLUGGED
                0x01.toByte() -> MicPlugState.PLUGGED_WITH_MIC
                0x02.toByte() -> MicPlugState.PLUGGED_WITHOUT_MIC
                else -> null
            }
        }
    }
}
