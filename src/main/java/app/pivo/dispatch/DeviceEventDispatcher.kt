/*
 * Turns BLE connection callbacks into posts on MessageDispatcher, each tagged with a small integer
 * channel. Raw packets are decoded by the BytePacketParser in parser. Each recognised
 * DeviceMessage kind is rewrapped in an app.message type before posting, and button packets are
 * split further by input kind. The parser only exists after onDeviceTypeDetected, so that callback
 * must come before any data can be decoded.
 */
package app.pivo.dispatch

import app.control.ButtonInput
import app.pivo.android.basicsdk.events.PivoEvent.ConnectionFailure
import app.message.ConnectStartEvent
import app.message.ConnectionStatusCommand
import app.message.LedCommand
import app.message.MacAddressMessage
import app.message.MainButtonEvent
import app.message.MessageDispatcher
import app.message.MicModeCommand
import app.message.MinusButtonEvent
import app.message.NameMessage
import app.message.NoiseCommand
import app.message.PivoDeviceMessage
import app.message.PlusButtonEvent
import app.message.SerialNumberEvent
import app.message.SoundCommand
import app.message.StatusCommand
import app.message.StatusUpdateMessage
import app.message.VersionInfoMessage
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.android.sdk.model.entity.Battery
import app.pivo.android.sdk.model.PivoType
import app.pivo.parse.BytePacketParser
import app.pivo.received.DeviceMessage
import app.pivo.received.DeviceMessage.AutoOffMessage
import app.pivo.received.DeviceMessage.BatteryMessage
import app.pivo.received.DeviceMessage.ButtonMessage
import app.pivo.received.DeviceMessage.DeviceInfoMessage
import app.pivo.received.DeviceMessage.EqualizerMessage
import app.pivo.received.DeviceMessage.FirmwareVersionMessage
import app.pivo.received.DeviceMessage.LedMessage
import app.pivo.received.DeviceMessage.MicModeMessage
import app.pivo.received.DeviceMessage.PowerSaveMessage
import app.pivo.received.DeviceMessage.SerialNumberMessage
import app.pivo.received.DeviceMessage.SettingsMessage
import ble.ConnectionCallback

class DeviceEventDispatcher : ConnectionCallback {
    @JvmField
    var parser: BytePacketParser? = null

    override fun onDataReceived(bytes: ByteArray) {
        parser?.run {
            // Each packet is decoded once and posted on a channel chosen by its kind, with LED,
            // power-save, equalizer and mic-mode replies all sharing channel 8. The qualified
            // DeviceMessage.MacAddressMessage is needed because app.message.MacAddressMessage is
            // imported under the same simple name.
            when (val message = parseMessage(bytes)) {
                is DeviceInfoMessage -> MessageDispatcher.post(7, VersionInfoMessage(message.info))
                is BatteryMessage -> MessageDispatcher.post(9, Battery(message.battery))
                is LedMessage -> MessageDispatcher.post(8, LedCommand(message.mode))
                is PowerSaveMessage -> MessageDispatcher.post(8, NoiseCommand(message.featureState))
                is EqualizerMessage -> MessageDispatcher.post(8, SoundCommand(message.preset))
                is MicModeMessage -> MessageDispatcher.post(8, MicModeCommand(message.mode))
                is AutoOffMessage -> MessageDispatcher.post(11, StatusCommand(message.state))
                is DeviceMessage.MacAddressMessage -> MessageDispatcher.post(5, MacAddressMessage(message.macAddress))
                is SerialNumberMessage -> MessageDispatcher.post(6, SerialNumberEvent(message.serialNumber))
                is SettingsMessage -> MessageDispatcher.post(10, message.status)
                is FirmwareVersionMessage -> MessageDispatcher.post(4, NameMessage(message.version))
                is ButtonMessage -> {
                    // Every branch posts on channel 3; the three physical buttons carry nothing
                    // beyond their kind.
                    when (message.input) {
                        ButtonInput.MAIN -> MessageDispatcher.post(3, MainButtonEvent())
                        ButtonInput.PLUS -> MessageDispatcher.post(3, PlusButtonEvent())
                        ButtonInput.MINUS -> MessageDispatcher.post(3, MinusButtonEvent())
                        // The raw bytes are parsed again because ButtonMessage keeps only the
                        // input kind; the transition goes out on channel 3 in a StatusUpdateMessage.
                        ButtonInput.DEVICE_STATUS -> BytePacketParser.parseSleepState(bytes)?.let {
                            // parseSleepState returns null only for packets under 6 bytes, and a
                            // ButtonMessage only comes from a 6-byte packet, so this post always
                            // happens.
                            MessageDispatcher.post(3, StatusUpdateMessage(it))
                        }
                        // The 6-byte length also keeps bytes[3] in range; an unknown value there
                        // makes parseMicState return null, and nothing is posted.
                        ButtonInput.CONNECTIVITY_STATUS -> BytePacketParser.parseMicState(bytes[3])?.let {
                            MessageDispatcher.post(3, ConnectionStatusCommand(it))
                        }
                    }
                }
                // Null covers packets with a wrong header, an unknown type byte or a wrong length;
                // they are dropped without any post.
                null -> {}
            }
        }
    }

    override fun onConnectionFailed() {
        // The parser is left in place here.
        MessageDispatcher.post(1, ConnectionFailure())
    }

    fun sendDevice(device: PivoDevice) {
        // Not part of ConnectionCallback; it forwards the given device on channel 2 without
        // touching the parser.
        MessageDispatcher.post(2, PivoDeviceMessage(device))
    }

    /**
     * A fresh parser is made on each call, so any MAC address stored by the previous one is lost
     * before serial numbers arrive.
     */
    override fun onDeviceTypeDetected(type: PivoType) {
        parser = BytePacketParser()
        // The parser is replaced before channel 0 is posted, so packets handled after this post go
        // to the new instance.
        MessageDispatcher.post(0, ConnectStartEvent())
    }
}
