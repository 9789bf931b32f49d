package event

import app.pivo.android.sdk.util.DeviceInfo
import app.control.ButtonInput
import app.control.DeviceStatus
import app.control.EqualizerPreset
import app.control.FeatureState
import app.control.LedMode
import app.control.MicMode
import app.control.PowerState

/**
 * Sealed, so a when used as an expression over messages must cover every subclass, and adding an
 * event type breaks such when expressions until they handle it.
 */
sealed class DeviceMessage {

    /**
     * Data classes, so two events with equal payloads compare equal.
     */
    data class DeviceInfoEvent(val deviceInfo : DeviceInfo) : DeviceMessage()
    data class MicStatusEvent(val status : ButtonInput) : DeviceMessage()
    data class BatteryEvent(val battery: Int) : DeviceMessage()
    data class LEDColorEvent(val led : LedMode) : DeviceMessage()
    data class NoiseCancellationEvent(val noise : FeatureState) : DeviceMessage()
    data class SoundModeEvent(val sound : EqualizerPreset) : DeviceMessage()
    data class MicModeEvent(val mic : MicMode) : DeviceMessage()
    data class BypassEvent(val bypass : PowerState) : DeviceMessage()
    data class MacAddressEvent(val macAddress : String) : DeviceMessage()
    data class SerialNumberEvent(val serialNumber : String) : DeviceMessage()
    data class DeviceStatusEvent(val status : DeviceStatus) : DeviceMessage()
    data class ChangeNameEvent(val name : String) : DeviceMessage()
}
