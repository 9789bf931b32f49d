/*
 * Device state snapshot; mic mode, plug state and bypass may be null and can be reassigned.
 */
package app.control

data class DeviceStatus(
    val noise: FeatureState,
    val sound: EqualizerPreset,
    val led: LedMode,
    var micMode: MicMode?,
    var earphoneStatus: MicPlugState?,
    var bypass: PowerState?,
    val data: String
)
