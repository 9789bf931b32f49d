/*
 * Open, mutable device record: nullable name, non-null MAC address, and type.
 */
package app.pivo.android.sdk.model

open class PivoDevice(
    var name: String?,
    var macAddress: String,
    var pivoType: PivoType
)
