/*
 * Closed set of device events, each a data class wrapping one payload; because the class is
 * sealed, a when over DeviceEvent can cover every subtype without an else branch.
 */
package app.product

import app.pivo.android.sdk.model.entity.Battery

sealed class DeviceEvent{
    data class BatteryEvent(val battery: Battery): DeviceEvent()
    data class DeviceInfoEvent(val deviceInfo: DeviceModelHolder): DeviceEvent()
    data class MacAddressEvent(val macAddress: MacAddress): DeviceEvent()
    data class SerialNumberEvent(val serialNumber: SerialNumber): DeviceEvent()
    data class ChangeNameEvent(val name: Name): DeviceEvent()
    /**
     * The LightOff default lets this event be created with no arguments.
     */
    data class TurnOffLightEvent (val lightOff: LightOff = LightOff) : DeviceEvent()
    data class TurnOnLightEvent(val lightOn: ColorInfo): DeviceEvent()
    data class FlashEvent(val flash: ChannelInfo): DeviceEvent()

    data class DimSmoothlyEvent(val smoothDim: SmoothDim): DeviceEvent()
    data class BrightnessLevelEvent(val brightness: Brightness): DeviceEvent()
    /**
     * The StopPress default lets this event be created with no arguments.
     */
    data class StopPressEvent (val stopPress: StopPress = StopPress) : DeviceEvent()
    data class RunPressEvent(val lightPress: LightPreset): DeviceEvent()
}
