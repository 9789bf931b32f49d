/*
 * Decodes byte packets from the device into DeviceEvent objects and returns null for anything it
 * does not recognise. Each packet must start with a fixed two-byte header, and the third byte
 * picks the command branch, each branch with its own minimum length. The parser keeps one piece of
 * state, the last MAC address. A 0x1B packet sets it, and a later 0x1C packet passes it into the
 * serial number build, so the order of those packets matters. The scale table turns a press
 * packet's low byte into a multiplier.
 */
package app.parser

import app.control.SerialNumberFormatter
import app.control.ByteUtils
import app.light.LightSource
import app.pivo.android.sdk.model.entity.Battery
import app.product.DeviceEvent
import app.product.DeviceModelHolder
import app.product.LightPreset
import app.product.MacAddress
import app.product.Name
import app.product.ProductType
import app.product.SerialNumber
import app.product.ColorInfo
import app.product.ChannelInfo
import app.product.SmoothDim
import app.product.Brightness

class PacketParser {

    /**
     * Holds the hex of the most recent 0x1B payload and stays null until one arrives.
     */
    var macAddress: String? = null

    /**
     * Keys are boxed Byte values, so lookups must pass a Byte, because an Int 5 would not match
     * the key 0x05. Bytes 0x01 to 0x0A step by 0.1 up to 1.0, and 0x0B to 0x13 step by 1.0 up to
     * 10.0.
     */
    val scaleTable: Map<out Any, Double> = mapOf<Any, Double>(
        0x01.toByte() to 0.1, 0x02.toByte() to 0.2, 0x03.toByte() to 0.3,
        0x04.toByte() to 0.4, 0x05.toByte() to 0.5, 0x06.toByte() to 0.6,
        0x07.toByte() to 0.7, 0x08.toByte() to 0.8, 0x09.toByte() to 0.9,
        0x0A.toByte() to 1.0, 0x0B.toByte() to 2.0, 0x0C.toByte() to 3.0,
        0x0D.toByte() to 4.0, 0x0E.toByte() to 5.0, 0x0F.toByte() to 6.0,
        0x10.toByte() to 7.0, 0x11.toByte() to 8.0, 0x12.toByte() to 9.0,
        0x13.toByte() to 10.0
    )

    fun parse(data: ByteArray): DeviceEvent? {
        // Packets start with the 0x05 0xCF header; byte 2 holds the command
        return if (data.size <= 2 || data[0] != 0x05.toByte() || data[1] != 0xCF.toByte()) {
            null
        } else when (data[2].toInt()) {
            0x03 -> {
                if (data.size < 6) {
                    null
                } else {
                    // Only byte 4 is inspected: 0xB1 gives PIVO_LIGHT and any other value gives
                    // OTHER.
                    val lightSource = if (data[4] == 0xB1.toByte()) LightSource.PIVO_LIGHT else LightSource.OTHER
                    DeviceEvent.DeviceInfoEvent(DeviceModelHolder(lightSource))
                }
            }
            0x04 -> {
                if (data.size < 6) {
                    null
                } else {
                    // The level is read as a signed byte, so a raw 0x64 gives 100 and anything
                    // from 0x80 upward comes out negative.
                    val batteryLevel = data[5].toInt()
                    DeviceEvent.BatteryEvent(Battery(batteryLevel))
                }
            }
            0x1B -> {
                if (data.size < 8) {
                    null
                } else {
                    // Takes every byte after the command, so an 8-byte packet yields five bytes of
                    // hex; the value is also kept for the next 0x1C packet.
                    macAddress = ByteUtils.bytesToHex(data.copyOfRange(3, data.size))
                    DeviceEvent.MacAddressEvent(MacAddress(macAddress ?: ""))
                }
            }
            0x1C -> {
                if (data.size < 15) {
                    null
                } else {
                    // Passes the bytes from index 3 onward plus the stored MAC, which is still
                    // null if no 0x1B packet has arrived since this parser was created.
                    val serialNumber = SerialNumberFormatter.buildSerialNumberFromReply(data.copyOfRange(3, data.size), macAddress)
                    DeviceEvent.SerialNumberEvent(SerialNumber(serialNumber))
                }
            }
            0x7F -> {
                if (data.size < 6) {
                    null
                } else {
                    // The name starts at byte 5, so bytes 3 and 4 are not part of it; a 6-byte
                    // packet gives a one-byte name.
                    val newDeviceName = ByteUtils.bytesToString(data.copyOfRange(5, data.size))
                    DeviceEvent.ChangeNameEvent(Name(newDeviceName))
                }
            }
            0x20 -> {
                if(data.size < 6)
                {
                    null
                }
                else
                {
                    // Only the length is checked; no byte after the command is read.
                    DeviceEvent.TurnOffLightEvent()
                }

            }
            0x21 ->{
                if(data.size < 6)
                {
                    null
                }
                else
                {
                    // Bytes 4 and 5 are passed raw as a high/low pair; the 0x22 to 0x24 branches
                    // read the same positions into different types.
                    val highByte = data[4]
                    val lowByte = data[5]
                    DeviceEvent.TurnOnLightEvent(ColorInfo(highByte, lowByte))
                }

            }
            0x22 ->{
                if(data.size < 6)
                {
                    null
                }
                else
                {
                    val highByte = data[4]
                    val lowByte = data[5]
                    DeviceEvent.FlashEvent(ChannelInfo(highByte, lowByte))
                }

            }
            0x23 ->{
                if(data.size < 6)
                {
                    null
                }
                else
                {
                    val highByte = data[4]
                    val lowByte = data[5]
                    DeviceEvent.DimSmoothlyEvent(SmoothDim(highByte, lowByte))
                }

            }
            0x24 ->{
                if(data.size < 6)
                {
                    null
                }
                else
                {
                    val highByte = data[4]
                    val lowByte = data[5]
                    DeviceEvent.BrightnessLevelEvent(Brightness(highByte, lowByte))
                }

            }
            0x30 ->{
                if(data.size < 7)
                {
                    null
                }
                else
                {
                    // Needs seven bytes but reads none past the command.
                    DeviceEvent.StopPressEvent()
                }

            }
            0x31 ->{
                if(data.size < 8)
                {
                    null
                }
                else {
                    val highByte = data[4]
                    val lowByte = data[5]
                    // 0x01 maps to Type_1, 0x02 to Type_2, and any other high byte, including
                    // 0x00, to Type_3.
                    val type = if (highByte == 0x01.toByte()) {
                        ProductType.Type_1
                    } else if (highByte == 0x02.toByte()) {
                        ProductType.Type_2
                    } else {
                        ProductType.Type_3
                    }

                    // For example, low byte 0x05 gives 0.5 and 0x0C gives 3.0; any value outside
                    // 0x01 to 0x13 is absent, so the packet yields null.
                    val multiply = scaleTable[lowByte]
                    //find the appropriate multiple with the value of low byte
                    if (multiply != null) {
                        // The raw high and low bytes are also passed as sign-extended Ints next to
                        // the decoded type and multiplier.
                        DeviceEvent.RunPressEvent(LightPreset(type, multiply, highByte.toInt(), lowByte.toInt()))
                    } else {
                        null
                    }
                }
            }
            else ->{
                // Unlisted commands yield null, which DeviceConnection posts under key -1 as hex
                // text.
                null
            }
        }
    }

}
