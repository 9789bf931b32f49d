/*
 * Device categories visible only inside this module, with ANY beside pod, mic and light.
 */
package app.pivo.android.sdk.model

internal enum class DeviceMainType {
    ANY,
    POD,
    MIC,
    LIGHT,
}
