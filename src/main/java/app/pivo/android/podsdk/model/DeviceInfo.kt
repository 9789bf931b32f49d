/*
 * Serializable description of a pod. It holds a fixed category plus a MAC address, an optional
 * serial number and a name, and only code in this module can change them. The secondary
 * constructors chain to the primary one, so the category is always set. toString adds the serial
 * only when it is non-null.
 */
package app.pivo.android.podsdk.model

import java.io.Serializable

class DeviceInfo(private val pivoDeviceCategory: PivoDeviceCategory) : Serializable {
    constructor(
        pivoDeviceCategory: PivoDeviceCategory,
        macAddress: String
    ) : this(pivoDeviceCategory) {
        this.macAddress = macAddress
    }

    constructor(
        pivoDeviceCategory: PivoDeviceCategory,
        macAddress: String,
        serialNumber: String
    ) : this(pivoDeviceCategory, macAddress) {
        this.serialNumber = serialNumber
        this.macAddress = macAddress
    }

    val pivoCategory: PivoDeviceCategory
        get() = pivoDeviceCategory

    var macAddress=""
        internal set
    var serialNumber: String? = null
        internal set
    var name=""
        internal set
    /**
     * Internal to the module and left out of toString.
     */
    internal var deviceInfoInHex = ""

    override fun toString(): String {
        return "DeviceInfo(name=$name, macAddress=$macAddress, category= $pivoDeviceCategory ${serialNumber?.let { ", serialNumber=$serialNumber" } ?: ""},)"
    }
}
