/*
 * Closed set of message kinds, each a data class that wraps a single value. The kinds cover device
 * info, button input, battery level, LED mode, the power-save, equalizer, mic and auto-off
 * settings, MAC address, serial number, full status and firmware version. Because the class is
 * sealed, an exhaustive when expression over it needs no else branch, and a new subclass must then
 * be handled there.
 */
package app.pivo.received

import app.pivo.android.sdk.util.DeviceInfo
import app.control.ButtonInput
import app.control.DeviceStatus
import app.control.EqualizerPreset
import app.control.FeatureState
import app.control.LedMode
import app.control.MicMode
import app.control.PowerState

sealed class DeviceMessage {

    data class DeviceInfoMessage(val info : DeviceInfo) : DeviceMessage()
    data class ButtonMessage(val input : ButtonInput) : DeviceMessage()
    data class BatteryMessage(val battery: Int) : DeviceMessage()
    data class LedMessage(val mode : LedMode) : DeviceMessage()
    data class PowerSaveMessage(val featureState : FeatureState) : DeviceMessage()
    data class EqualizerMessage(val preset : EqualizerPreset) : DeviceMessage()
    data class MicModeMessage(val mode : MicMode) : DeviceMessage()
    data class AutoOffMessage(val state : PowerState) : DeviceMessage()
    data class MacAddressMessage(val macAddress : String) : DeviceMessage()
    data class SerialNumberMessage(val serialNumber : String) : DeviceMessage()
    data class SettingsMessage(val status : DeviceStatus) : DeviceMessage()
    data class FirmwareVersionMessage(val version : String) : DeviceMessage()
}
