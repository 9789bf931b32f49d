/*
 * Decodes one reply frame from a Pod Max into a PivoEvent, trying each frame matcher in order so
 * that the first match decides the event type. A frame that matches nothing, or whose packet
 * parser returns null, is reported as InvalidReplyEvent instead of failing. The only state is the
 * last parsed device info, which the serial-number branch needs to decode its frame. A serial
 * reply that arrives before any device-info reply on this instance is therefore reported as
 * invalid. Besides status, battery and connection replies, it also covers head position, LED and
 * firmware update replies.
 */
package app.pivo.parser

import app.pivo.android.podsdk.model.DeviceInfo
import app.pivo.android.podsdk.model.PivoEvent
import app.pivo.android.sdk.model.PivoDevice
import controller.DeviceController
import messages.AckMessage
import messages.BatteryPacket
import messages.ChangedSpeedPacket
import messages.ConnectionStatusPacket
import messages.ConnectionTimeOutPacket
import messages.DeviceInfoPacket
import messages.GoToHorizontalPositionPacket
import messages.HorizontalMovementPacket
import messages.HorizontalPositionPacket
import messages.LedMessage
import messages.LedModeMatcher
import messages.LedPresetPacket
import messages.LedStatusPacket
import messages.MacAddressPacket
import messages.ModeFrames
import messages.NamePacket
import messages.NotifierPacket
import messages.OtaStatusPacket
import messages.PairingPacket
import messages.RemoteButtonMessage
import messages.RemoteConBypassPacket
import messages.SerialNumberMessage
import messages.SoundMessage

internal class PodMaxEventParser(podDevice: PivoDevice) : DeviceController {
    /**
     * Written only by the device-info branch and read only by the serial-number branch, which
     * passes its pivoCategory to the decoder.
     */
    var deviceInfo: DeviceInfo? = null

    override fun parse(bytes: ByteArray): PivoEvent = when {
        // OTA status is tested first, so a frame it accepts is never offered to the later
        // matchers.
        OtaStatusPacket.OtaStatusMatcher.matches(bytes) -> OtaStatusPacket(bytes).parseOtaStatus()?.let { PivoEvent.FirmwareUpdateEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        RemoteButtonMessage.ButtonFrames.matches(bytes) -> RemoteButtonMessage(bytes).parseButton()?.let { PivoEvent.RemoteConButtonEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        // apply stores the parsed info before let wraps the same object in the event.
        DeviceInfoPacket.DeviceInfoMatcher.matches(bytes) -> DeviceInfoPacket(bytes).parseDeviceInfo().apply { deviceInfo = this }.let { PivoEvent.DeviceInfoEvent(it) }
        ConnectionStatusPacket.ConnectionStatusMatcher.matches(bytes) -> PivoEvent.AuthenticationEvent(ConnectionStatusPacket(bytes).parseStatus())
        ConnectionTimeOutPacket.ConnectionTimeOutMatcher.matches(bytes) -> PivoEvent.ConnectionTimeOutEvent(ConnectionTimeOutPacket(bytes).parseConnectionTimeOut())
        BatteryPacket.BatteryMatcher.matches(bytes) -> PivoEvent.BatteryEvent(BatteryPacket(bytes).parseBattery())
        MacAddressPacket.MacAddressMatcher.matches(bytes) -> MacAddressPacket(bytes).parseMacAddress()?.let { PivoEvent.MacAddressEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        // The serial number can only be decoded once the device info is known
        SerialNumberMessage.SerialNumberFrames.isSerialNumberFrame(bytes) -> deviceInfo?.let { SerialNumberMessage(bytes, it.pivoCategory).parseSerialNumber() }?.let { PivoEvent.SerialNumberEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        // A mode frame has no payload to decode and maps straight to Stop.
        ModeFrames.isModeFrame(bytes) -> PivoEvent.Stop
        RemoteConBypassPacket.RemoteConBypassMatcher.matches(bytes) -> PivoEvent.RemoteConBypassEvent(RemoteConBypassPacket(bytes).parseRemoteConBypass())
        PairingPacket.PairingMatcher.matches(bytes) -> PivoEvent.RemoteConPairingEvent(PairingPacket(bytes).parsePairing())
        NamePacket.NameMatcher.matches(bytes) -> NamePacket(bytes).parseName()?.let { PivoEvent.NameChangedEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        SoundMessage.SoundFrames.isSoundFrame(bytes) -> SoundMessage(bytes).parseSound()?.let { PivoEvent.SoundEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        NotifierPacket.NotifierMatcher.matches(bytes) -> PivoEvent.NotifierEvent(NotifierPacket(bytes).parseNotifier())
        RemoteButtonMessage.ButtonFrames.matches(bytes) -> RemoteButtonMessage(bytes).parseButton()?.let { PivoEvent.RemoteConButtonEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        HorizontalMovementPacket.HorizontalMovementMatcher.matches(bytes) -> HorizontalMovementPacket(bytes).parseHorizontalMovement()?.let { PivoEvent.HorizontalMovementEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        ChangedSpeedPacket.ChangedSpeedMatcher.matches(bytes) -> ChangedSpeedPacket(bytes).parseChangedSpeed()?.let { PivoEvent.SpeedEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        // The position is parsed once to test for null and again to build the event. The event
        // therefore relies on parseHorizontalPosition giving the same result for the same bytes.
        HorizontalPositionPacket.HorizontalPositionMatcher.matches(bytes) -> {
            val packet = HorizontalPositionPacket(bytes)
            if (packet.parseHorizontalPosition() != null) {
                PivoEvent.HorizontalPositionEvent(packet.parseHorizontalPosition()!!)
            } else {
                PivoEvent.InvalidReplyEvent(bytes)
            }
        }
        GoToHorizontalPositionPacket.GoToHorizontalPositionMatcher.matches(bytes) -> GoToHorizontalPositionPacket(bytes).parseGoToHorizontalPosition()?.let { PivoEvent.GoToHorizontalPositionEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        // The parsed acknowledgement value is discarded. Only whether it is non-null decides
        // between HorizontalResetToOrigin and InvalidReplyEvent.
        AckMessage.AckFrames.isAckFrame(bytes) -> AckMessage(bytes).parseAck()?.let { PivoEvent.HorizontalResetToOrigin }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        LedStatusPacket.LedStatusMatcher.matches(bytes) -> PivoEvent.CurrentLEDEvent(LedStatusPacket(bytes).parseCurrentLed())
        LedMessage.LedFrames.isLedFrame(bytes) -> PivoEvent.LEDSetEvent(LedMessage(bytes).parseLed())
        // Recognised by the matcher alone, with no packet parsed, and reported as a preset stop.
        LedModeMatcher.matches(bytes) -> PivoEvent.LEDStopPreset
        // The preset result is unpacked into pattern type and brightness level rather than passed
        // whole.
        LedPresetPacket.LedPresetMatcher.matches(bytes) -> LedPresetPacket(bytes).parseLedPreset()?.let { PivoEvent.LEDPresetEvent(it.patternType, it.brightnessLevel) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        else -> PivoEvent.InvalidReplyEvent(bytes)
    }
}
