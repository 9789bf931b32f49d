/*
 * Receives the link's connection callbacks, turns each incoming packet into one keyed message and
 * posts it on EventBus. A PacketParser is created when the device type is detected, and
 * onDataReceived needs that parser to exist, so packets received before that are dropped. Each
 * parsed event is sent to a numeric key chosen by its kind. Anything the parser cannot decode goes
 * out under key -1 as hex text. Connection failures and chosen devices use their own fixed keys.
 */
package app.connection

import ble.ConnectionCallback
import app.control.ByteUtils
import app.light.ConnectRequest
import app.pivo.android.basicsdk.events.PivoEvent.ConnectionFailure
import app.light.EventBus
import app.light.Text
import app.parser.PacketParser
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.android.sdk.model.PivoType
import app.product.DeviceEvent

class DeviceConnection : ConnectionCallback {

    /**
     * Stays null until onDeviceTypeDetected runs, and is replaced on every later type
     * notification.
     */
    var parser: PacketParser? = null

    override fun onDeviceTypeDetected(type: PivoType) {
        // A fresh parser per type notification drops any MAC address kept from an earlier 0x1B
        // packet.
        parser = PacketParser()
        // Key 0 carries the connect request, posted only after the parser is in place.
        EventBus.post(0, ConnectRequest())
    }

    override fun onDataReceived(bytes: ByteArray) {
        // Nothing is parsed until the device type has been received
        val currentParser = parser ?: return
        val event = currentParser.parse(bytes)
        // Channel keys: 3 battery, 4 name, 5 device details, 6 light events, -1 unparsed data
        val key: Int
        val data: Any
        when (event) {
            is DeviceEvent.DeviceInfoEvent -> {
                key = 5
                data = event.deviceInfo
            }
            is DeviceEvent.BatteryEvent -> {
                key = 3
                data = event.battery
            }
            is DeviceEvent.MacAddressEvent -> {
                // MAC address and serial number share key 5 with device info, so receivers of key
                // 5 must tell them apart by the data's type.
                key = 5
                data = event.macAddress
            }
            is DeviceEvent.SerialNumberEvent -> {
                key = 5
                data = event.serialNumber
            }
            is DeviceEvent.ChangeNameEvent -> {
                key = 4
                data = event.name
            }
            is DeviceEvent.TurnOffLightEvent -> {
                key = 6
                data = event.lightOff
            }
            is DeviceEvent.TurnOnLightEvent -> {
                key = 6
                data = event.lightOn
            }
            is DeviceEvent.FlashEvent -> {
                key = 6
                data = event.flash
            }
            is DeviceEvent.DimSmoothlyEvent -> {
                key = 6
                data = event.smoothDim
            }
            is DeviceEvent.BrightnessLevelEvent -> {
                key = 6
                data = event.brightness
            }
            is DeviceEvent.StopPressEvent -> {
                key = 6
                data = event.stopPress
            }
            is DeviceEvent.RunPressEvent -> {
                key = 6
                data = event.lightPress
            }
            else -> {
                key = -1
                val text = ByteUtils.bytesToHex(bytes)
                data = Text(text)
            }
        }
        EventBus.post(key, data)
    }

    override fun onConnectionFailed() {
        // Key 1 signals that the connection failed.
        EventBus.post(1, ConnectionFailure())
    }

    /**
     * Posts the chosen device on key 2; nothing about it is kept here.
     */
    fun sendDevice(device: PivoDevice) {
        EventBus.post(2, device)
    }
}
