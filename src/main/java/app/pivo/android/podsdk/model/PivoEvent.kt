package app.pivo.android.podsdk.model

import app.pivo.android.sdk.model.entity.Battery
import auth.AuthState
import app.ota.OtaStatus

/**
 * Events reported by the pod SDK.
 *
 * [InvalidReplyEvent] carries the raw bytes of a reply that could not be turned into one of the other events.
 */
sealed class PivoEvent {

    // BLE Authentication related
    data class AuthenticationEvent(val state: AuthState) : PivoEvent()

    data class ConnectionTimeOutEvent(val timeOut: ConnectionTimeOut) : PivoEvent()

    data class DeviceInfoEvent(val deviceInfo: DeviceInfo) : PivoEvent()

    /**
     * The state comes from OtaStatus in app.ota, not from this package's model types.
     */
    data class FirmwareUpdateEvent(val firmwareUpdateState: OtaStatus) : PivoEvent()

    // Pod events
    data class BatteryEvent(val battery: Battery) : PivoEvent()

    data class SoundEvent(val sound: Sound) : PivoEvent()

    data class RemoteConPairingEvent(val pairing: Pairing) : PivoEvent()

    // MovementEvents flow
    object Stop : PivoEvent()

    data class HorizontalMovementEvent(val movement: HorizontalMovement) : PivoEvent()

    data class HorizontalPositionEvent(val horizontalPosition: HorizontalPosition) : PivoEvent()

    data class GoToHorizontalPositionEvent(val goToHorizontalPosition: GoToHorizontalPosition) : PivoEvent()

    data class SpeedEvent(val speed: ChangedSpeed) : PivoEvent()

    /**
     * This carries no payload, so a single shared instance stands for every reset. Match it with
     * `is` or ==.
     */
    object HorizontalResetToOrigin : PivoEvent()

    data class VerticalMovementEvent(val movement: VerticalMovement) : PivoEvent()

    data class VerticalPositionEvent(val verticalPosition: VerticalPosition) : PivoEvent()

    /**
     * This shares the property name verticalPosition with VerticalPositionEvent but holds a
     * GoToVerticalPosition. Code that reads the field must match on the event type first.
     */
    data class GoToVerticalPositionEvent(val verticalPosition: GoToVerticalPosition) : PivoEvent()

    data class MixedMovementEvent(val mixedMovement: MixedMovement) : PivoEvent()

    // RemoteControl Bypass
    data class RemoteConBypassEvent(val bypass: RemoteConBypass) : PivoEvent()

    // BLE Device info

    data class NameChangedEvent(val name: Name) : PivoEvent()

    data class RemoteConButtonEvent(val remoteConButton: RemoteConButton) : PivoEvent()

    data class LEDSetEvent(val led: SetLED) : PivoEvent()

    data class CurrentLEDEvent(val led: CurrentLED) : PivoEvent()

    /**
     * brightnessLevel is a plain Int and no range is enforced here. Two events are equal only when
     * both the pattern type and the level match.
     */
    data class LEDPresetEvent(val patternType: LightPatternType, val brightnessLevel: Int) : PivoEvent()

    /**
     * Like HorizontalResetToOrigin, this is a payload-free singleton. It is told apart from
     * LEDPresetEvent by type alone.
     */
    object LEDStopPreset : PivoEvent()

    // Mac Address

    data class MacAddressEvent(val macAddress: MacAddress) : PivoEvent()

    data class SerialNumberEvent(val serialNumber: SerialNumber) : PivoEvent()

    data class NotifierEvent(val notifier: Notifier): PivoEvent()

    /**
     * Carries the raw bytes of a reply that was not accepted.
     */
    data class InvalidReplyEvent(val bytes: ByteArray) : PivoEvent()
}
