/*
 * Decodes one reply frame from the device this parser serves into a PivoEvent. It walks the
 * Validator and matcher checks in order, so the first one that accepts the bytes chooses the
 * branch. Frames nothing accepts, and null results from a packet parser, come back as
 * InvalidReplyEvent. Device info from the latest device-info reply is kept on the instance and is
 * needed to decode serial-number frames. The same instance must therefore parse device info before
 * a serial reply can succeed.
 */
package app.pivo.parser

import app.pivo.android.podsdk.model.DeviceInfo
import app.pivo.android.podsdk.model.PivoEvent
import app.pivo.android.sdk.model.PivoDevice
import controller.DeviceController
import device.AckPacket
import device.BatteryMessage
import device.ChangedSpeedPacket
import device.ConnectionTimeOutMessage
import device.CurrentLedMessage
import device.DeviceInfoMessage
import device.GoToHorizontalPositionMessage
import device.HorizontalMovementPacket
import device.HorizontalPositionMessage
import device.InitiationMessage
import device.LedPresetPacket
import device.LedStopPresetMatcher
import device.MacAddressPacket
import device.NamePacket
import device.NotifierPacket
import device.PairingPacket
import device.RemoteConBypassPacket
import device.RemoteConButtonPacket
import device.ResultMessage
import device.SerialNumberPacket
import device.SetLedPacket
import device.SoundPacket
import device.StatusPacketMatcher

internal class PodXEventParser(podDevice: PivoDevice) : DeviceController {
    /**
     * Written only by the device-info branch. The serial-number branch reads its pivoCategory and
     * yields InvalidReplyEvent while it is null.
     */
    var deviceInfo: DeviceInfo? = null

    override fun parse(bytes: ByteArray): PivoEvent = when {
        // An initiation reply is reported as a firmware update event when it parses, and it is
        // checked before every other frame type.
        InitiationMessage.InitiationMatcher.matches(bytes) -> InitiationMessage(bytes).parse()?.let { PivoEvent.FirmwareUpdateEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        RemoteConButtonPacket.Validator.matches(bytes) -> RemoteConButtonPacket(bytes).parse()?.let { PivoEvent.RemoteConButtonEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        // apply caches the parsed info on the instance, then let wraps that same object in
        // DeviceInfoEvent.
        DeviceInfoMessage.DeviceInfoMatcher.matches(bytes) ->
            DeviceInfoMessage(bytes).parse().apply { deviceInfo = this }.let {
                PivoEvent.DeviceInfoEvent(it)
            }
        // A result reply is reported as the authentication outcome.
        ResultMessage.ResultMatcher.matches(bytes) -> PivoEvent.AuthenticationEvent(ResultMessage(bytes).parse())
        ConnectionTimeOutMessage.ConnectionTimeOutMatcher.matches(bytes) -> PivoEvent.ConnectionTimeOutEvent(ConnectionTimeOutMessage(bytes).parse())
        BatteryMessage.BatteryMatcher.matches(bytes) -> PivoEvent.BatteryEvent(BatteryMessage(bytes).parse())
        MacAddressPacket.Validator.matches(bytes) -> MacAddressPacket(bytes).parse()?.let { PivoEvent.MacAddressEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        // The serial number can only be decoded once the device info is known
        SerialNumberPacket.Validator.matches(bytes) -> deviceInfo?.let { SerialNumberPacket(bytes, it.pivoCategory).parse() }?.let { PivoEvent.SerialNumberEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        // A matching status frame is turned into Stop without decoding any payload.
        StatusPacketMatcher.matches(bytes) -> PivoEvent.Stop
        RemoteConBypassPacket.Validator.matches(bytes) -> PivoEvent.RemoteConBypassEvent(RemoteConBypassPacket(bytes).parse())
        PairingPacket.Validator.matches(bytes) -> PivoEvent.RemoteConPairingEvent(PairingPacket(bytes).parse())
        NamePacket.Validator.matches(bytes) -> NamePacket(bytes).parse()?.let { PivoEvent.NameChangedEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        SoundPacket.Validator.matches(bytes) -> SoundPacket(bytes).parse()?.let { PivoEvent.SoundEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        NotifierPacket.Validator.matches(bytes) -> PivoEvent.NotifierEvent(NotifierPacket(bytes).parse())
        RemoteConButtonPacket.Validator.matches(bytes) -> RemoteConButtonPacket(bytes).parse()?.let { PivoEvent.RemoteConButtonEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        HorizontalMovementPacket.Validator.matches(bytes) -> HorizontalMovementPacket(bytes).parse()?.let { PivoEvent.HorizontalMovementEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        ChangedSpeedPacket.Validator.matches(bytes) -> ChangedSpeedPacket(bytes).parse()?.let { PivoEvent.SpeedEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        // parse is called twice, once for the null check and once for the event, so this branch
        // depends on parse returning the same value both times for the same frame.
        HorizontalPositionMessage.HorizontalPositionMatcher.matches(bytes) -> {
            val message = HorizontalPositionMessage(bytes)
            if (message.parse() != null) {
                PivoEvent.HorizontalPositionEvent(message.parse()!!)
            } else {
                PivoEvent.InvalidReplyEvent(bytes)
            }
        }
        GoToHorizontalPositionMessage.GoToHorizontalPositionMatcher.matches(bytes) -> GoToHorizontalPositionMessage(bytes).parse()?.let { PivoEvent.GoToHorizontalPositionEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        // Only whether the acknowledgement parses matters; its value is dropped and the event is
        // HorizontalResetToOrigin.
        AckPacket.Validator.matches(bytes) -> AckPacket(bytes).parse()?.let { PivoEvent.HorizontalResetToOrigin }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        CurrentLedMessage.CurrentLedMatcher.matches(bytes) -> PivoEvent.CurrentLEDEvent(CurrentLedMessage(bytes).parse())
        SetLedPacket.Validator.matches(bytes) -> PivoEvent.LEDSetEvent(SetLedPacket(bytes).parse())
        // Matched frames end the LED preset with no payload read.
        LedStopPresetMatcher.matches(bytes) -> PivoEvent.LEDStopPreset
        // The preset's pattern type and brightness level are passed separately into
        // LEDPresetEvent.
        LedPresetPacket.Validator.matches(bytes) -> LedPresetPacket(bytes).parse()?.let { PivoEvent.LEDPresetEvent(it.patternType, it.brightnessLevel) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        else -> PivoEvent.InvalidReplyEvent(bytes)
    }
}
