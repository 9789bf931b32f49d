/*
 * Turns one raw reply from the device into a PivoEvent by testing the bytes against a fixed
 * sequence of packet matchers and passing them to the parser that belongs to the first matcher
 * that accepts. Branches whose parser can return null fall back to InvalidReplyEvent, as does a
 * reply that no matcher accepts. The only state kept between calls is the device info from the
 * last device info reply. The serial number branch needs that info, so a device info reply must be
 * parsed before serial numbers can be decoded.
 */
package app.pivo.parser

import android.util.Log

import app.pivo.android.podsdk.model.DeviceInfo
import app.pivo.android.podsdk.model.PivoEvent
import app.pivo.android.podsdk.model.PivoEvent.*
import app.pivo.android.sdk.model.PivoDevice

import controller.DeviceController

import packet.AckPacket
import packet.ChangedSpeedParser
import packet.CurrentLedParser
import packet.DeviceInfoParser
import packet.GoToHorizontalPositionParser
import packet.GoToVerticalPositionParser
import packet.HorizontalMovementParser
import packet.HorizontalPositionParser
import packet.LedPresetParser
import packet.LightStatusMatcher
import packet.MacAddressParser
import packet.MixedMovementPacket
import packet.NamePacket
import packet.NotifierPacket
import packet.OtaResponseParser
import packet.PacketHeaderCheck
import packet.PairingPacket
import packet.RemoteConBypassPacket
import packet.RemoteConButtonPacket
import packet.SerialNumberPacket
import packet.SetLedPacket
import packet.SoundPacket
import packet.SpeedWithUnitParser
import packet.StatusParser
import packet.BatteryParser
import packet.ConnectionTimeOutParser
import packet.VerticalMovementParser
import packet.VerticalPositionParser

class PivoEventParser(podDevice: PivoDevice) : DeviceController {

    /**
     * Set by each device info reply and never cleared; it stays null until the first one, and
     * until then serial number replies come back as InvalidReplyEvent.
     */
    private var deviceInfo: DeviceInfo? = null

    /**
     * The when takes the first matching branch, so the order of the checks decides which parser
     * wins when two matchers accept the same bytes; moving a branch can change the event produced
     * for a reply.
     */
    override fun parse(bytes: ByteArray): PivoEvent {

        return when {
            OtaResponseParser.OtaResponseMatcher.matches(bytes) ->
                OtaResponseParser(bytes).parse()?.let { FirmwareUpdateEvent(it) } ?: InvalidReplyEvent(bytes)
            DeviceInfoParser.DeviceInfoMatcher.matches(bytes) -> {
                // The info is cached as a side effect before the event is returned, so a later
                // serial number reply can use its category.
                DeviceInfoParser(bytes).parse().let { info ->
                    this.deviceInfo = info
                    DeviceInfoEvent(info)
                }
            }
            StatusParser.StatusMatcher.matches(bytes) -> {
                AuthenticationEvent(StatusParser(bytes).parse())
            }
            ConnectionTimeOutParser.ConnectionTimeOutMatcher.matches(bytes) ->
                ConnectionTimeOutEvent(ConnectionTimeOutParser(bytes).parse())
            BatteryParser.BatteryMatcher.matches(bytes) -> BatteryEvent(BatteryParser(bytes).parse())
            MacAddressParser.MacAddressMatcher.matches(bytes) -> {
                MacAddressParser(bytes).parse()?.let { MacAddressEvent(it) }
                    ?: InvalidReplyEvent(bytes)
            }
            SerialNumberPacket.Matcher.matches(bytes) -> {
                // Needs the pivo category from the cached device info; with no cached info or no
                // category, serialNumber is null and the reply becomes InvalidReplyEvent.
                val serialNumber = deviceInfo?.pivoCategory?.let { pivoCategory ->
                    SerialNumberPacket(bytes, pivoCategory).parse()
                }

                serialNumber?.let { SerialNumberEvent(it) } ?: InvalidReplyEvent(bytes)
            }
            // Any reply accepted by the header check yields the Stop object without further
            // parsing, and every branch below is reached only when this check rejects the bytes.
            PacketHeaderCheck.matches(bytes) ->
                Stop
            RemoteConBypassPacket.Matcher.matches(bytes) ->
                RemoteConBypassEvent(RemoteConBypassPacket(bytes).parse())
            PairingPacket.Matcher.matches(bytes) ->
                RemoteConPairingEvent(PairingPacket(bytes).parse())
            NamePacket.Matcher.matches(bytes) -> {
                NamePacket(bytes).parse()?.let { NameChangedEvent(it) }
                    ?: InvalidReplyEvent(bytes)
            }
            SoundPacket.Matcher.matches(bytes) -> {
                SoundPacket(bytes).parse()?.let { SoundEvent(it) } ?: InvalidReplyEvent(bytes)
            }
            NotifierPacket.Matcher.matches(bytes) ->
                NotifierEvent(NotifierPacket(bytes).parse())
            RemoteConButtonPacket.Matcher.matches(bytes) -> {
                RemoteConButtonPacket(bytes).parse()?.let { RemoteConButtonEvent(it) }
                    ?: InvalidReplyEvent(bytes)
            }
            HorizontalMovementParser.HorizontalMovementMatcher.matches(bytes) ->
                HorizontalMovementParser(bytes).parse()?.let {
                    HorizontalMovementEvent(it)
                } ?: InvalidReplyEvent(bytes)

            SpeedWithUnitParser.SpeedWithUnitMatcher.matches(bytes) ->
                SpeedWithUnitParser(bytes).parse()?.let {
                    SpeedEvent(it)
                } ?: InvalidReplyEvent(bytes)

            // The parser result is checked for null and then parsed again to build the event; a
            // null result gives InvalidReplyEvent.
            HorizontalPositionParser.HorizontalPositionMatcher.matches(bytes) ->{
                val parser = HorizontalPositionParser(bytes)
                if (parser.parse() == null) InvalidReplyEvent(bytes)
                else HorizontalPositionEvent(parser.parse()!!)
            }
            GoToHorizontalPositionParser.GoToHorizontalPositionMatcher.matches(bytes) ->
                GoToHorizontalPositionParser(bytes).parse()?.let {
                    GoToHorizontalPositionEvent(it)
                } ?: InvalidReplyEvent(bytes)
            // The parsed ack value is not inspected: any non-null result becomes
            // HorizontalResetToOrigin, and only a null result becomes InvalidReplyEvent.
            AckPacket.Matcher.matches(bytes) ->  AckPacket(bytes).parse()?.let {

                    HorizontalResetToOrigin

                } ?: InvalidReplyEvent(bytes)

            VerticalMovementParser.VerticalMovementMatcher.matches(bytes) ->
                VerticalMovementParser(bytes).parse()?.let {
                    VerticalMovementEvent(it)
                } ?: InvalidReplyEvent(bytes)
            VerticalPositionParser.VerticalPositionMatcher.matches(bytes) ->
                VerticalPositionParser(bytes).parse()?.let {
                    VerticalPositionEvent(it)
                } ?: InvalidReplyEvent(bytes)
            GoToVerticalPositionParser.GoToVerticalPositionMatcher.matches(bytes) ->
                 GoToVerticalPositionParser(bytes).parse()?.let {
                    GoToVerticalPositionEvent(it)
                } ?: InvalidReplyEvent(bytes)

            // Changed speed replies produce SpeedEvent, the same event type as the speed-with-unit
            // branch above, and each match is logged at error level under the Parser tag.
            ChangedSpeedParser.ChangedSpeedMatcher.matches(bytes) ->
                {
                    Log.e("Parser","isVerticalSpeedReply")
                    ChangedSpeedParser(bytes).parse()?.let {
                    SpeedEvent(it)
                } ?: InvalidReplyEvent(bytes)}
            MixedMovementPacket.Matcher.matches(bytes) ->
                MixedMovementPacket(bytes).parse()?.let { MixedMovementEvent(it) }
                    ?: InvalidReplyEvent(bytes)
            // This branch and the set LED branch below wrap the parser result directly, with no
            // InvalidReplyEvent fallback.
            CurrentLedParser.CurrentLedMatcher.matches(bytes) -> {
                CurrentLedParser(bytes).parse().run {
                    CurrentLEDEvent(this)
                }
            }
            SetLedPacket.Matcher.matches(bytes) -> {
                SetLedPacket(bytes).parse().run { LEDSetEvent(this) }
            }
            // A light status match maps to LEDStopPreset without reading any payload.
            LightStatusMatcher.matches(bytes) -> LEDStopPreset
            LedPresetParser.LedPresetMatcher.matches(bytes) -> {
                LedPresetParser(bytes).parse()?.let {
                    // The preset result is split into its pattern type and brightness level, which
                    // the event takes as two separate arguments.
                    LEDPresetEvent(it.patternType, it.brightnessLevel)
                } ?: InvalidReplyEvent(bytes)
            }
            RemoteConButtonPacket.Matcher.matches(bytes) -> {
                RemoteConButtonPacket(bytes).parse()?.let { RemoteConButtonEvent(it) }
                    ?: InvalidReplyEvent(bytes)
            }
            else -> InvalidReplyEvent(bytes)
        }
    }
}
