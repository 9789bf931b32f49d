/*
 * Turns one raw reply frame from a pod into a PivoEvent by testing the matchers from top to
 * bottom, so the first matching branch wins. A frame that no matcher accepts becomes
 * InvalidReplyEvent, and so does a branch whose parser returns null, instead of throwing. The
 * instance is stateful: device-info and MAC replies are cached on it and later feed the
 * serial-number branch. For the serial number to carry the real model, version and address, the
 * same instance must see those replies first.
 */
package app.pivo.parser

import app.pivo.android.podsdk.model.DeviceInfo
import app.pivo.android.podsdk.model.PivoDeviceCategory
import app.pivo.android.podsdk.model.PivoEvent
import app.pivo.android.podsdk.model.PodModel
import app.pivo.android.podsdk.model.SerialNumber
import app.pivo.android.sdk.model.PivoDevice
import app.control.SerialNumberFormatter
import controller.DeviceController
import remote.BatteryParser
import remote.BypassMessage
import remote.ChangedSpeedParser
import remote.ConnectionTimeOutParser
import remote.DeviceInfoParser
import remote.HeaderMatcher
import remote.HorizontalMovementParser
import remote.MacAddressParser
import remote.NameParser
import remote.NotifierParser
import remote.PairingMessage
import remote.RemoteConButtonMessage
import remote.SoundMessage
import remote.StartFrameMatcher
import remote.StatusParser

internal class PodEventParser(podDevice: PivoDevice) : DeviceController {
    /**
     * Set by each device-info reply and kept until the next one replaces it; it is read only when
     * building a serial number.
     */
    var deviceInfo: DeviceInfo? = null
    /**
     * Updated only when a MAC reply parses to non-null. Until then it stays null and is passed to
     * the formatter as null.
     */
    var macAddress: String? = null

    override fun parse(bytes: ByteArray): PivoEvent = when {
        // The parser already returns the event, so its payload is cached as a side effect and the
        // event is returned unchanged.
        DeviceInfoParser.DeviceInfoMatcher.matches(bytes) -> DeviceInfoParser(bytes).parse().also { deviceInfo = it.deviceInfo }
        StatusParser.StatusMatcher.matches(bytes) -> PivoEvent.AuthenticationEvent(StatusParser(bytes).parse())
        ConnectionTimeOutParser.ConnectionTimeOutMatcher.matches(bytes) -> PivoEvent.ConnectionTimeOutEvent(ConnectionTimeOutParser(bytes).parse())
        BatteryParser.BatteryMatcher.matches(bytes) -> PivoEvent.BatteryEvent(BatteryParser(bytes).parse())
        MacAddressParser.MacAddressMatcher.matches(bytes) ->
            MacAddressParser(bytes).parse()?.let {
                macAddress = it.macAddress
                PivoEvent.MacAddressEvent(it)
            }
                    ?: PivoEvent.InvalidReplyEvent(bytes)
        // The serial number is built from the known model, version and MAC address
        HeaderMatcher.matches(bytes) -> {
            // This uses plain let rather than a safe call, so a missing deviceInfo reaches the
            // when as null. Only a PivoPod category yields a model.
            val model = deviceInfo?.pivoCategory.let {
                when (it) {
                    is PivoDeviceCategory.PivoPod -> it.model
                    else -> null
                }
            }
            // Example: a serial frame that arrives before any device-info reply is formatted with
            // version 0 and model BLACK.
            val version = deviceInfo?.pivoCategory?.version ?: 0
            val modelValue = model ?: PodModel.BLACK
            PivoEvent.SerialNumberEvent(SerialNumber(SerialNumberFormatter.buildSerialNumber(version, modelValue, bytes, macAddress)))
        }
        StartFrameMatcher.matches(bytes) -> PivoEvent.Stop
        BypassMessage.BypassMatcher.matches(bytes) -> PivoEvent.RemoteConBypassEvent(BypassMessage(bytes).parse())
        PairingMessage.PairingMatcher.matches(bytes) -> PivoEvent.RemoteConPairingEvent(PairingMessage(bytes).parse())
        NameParser.NameMatcher.matches(bytes) -> NameParser(bytes).parse()?.let { PivoEvent.NameChangedEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        SoundMessage.SoundMatcher.matches(bytes) -> SoundMessage(bytes).parse()?.let { PivoEvent.SoundEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        NotifierParser.NotifierMatcher.matches(bytes) -> PivoEvent.NotifierEvent(NotifierParser(bytes).parse())
        RemoteConButtonMessage.RemoteConButtonMatcher.matches(bytes) -> RemoteConButtonMessage(bytes).parse()?.let { PivoEvent.RemoteConButtonEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        HorizontalMovementParser.HorizontalMovementMatcher.matches(bytes) -> HorizontalMovementParser(bytes).parse()?.let { PivoEvent.HorizontalMovementEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        ChangedSpeedParser.ChangedSpeedMatcher.matches(bytes) -> ChangedSpeedParser(bytes).parse()?.let { PivoEvent.SpeedEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        else -> PivoEvent.InvalidReplyEvent(bytes)
    }
}
