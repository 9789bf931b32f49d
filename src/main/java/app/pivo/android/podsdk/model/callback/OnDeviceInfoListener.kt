/*
 * Receives a new name, serial number or MAC address from the device.
 */
package app.pivo.android.podsdk.model.callback

interface OnDeviceInfoListener {
    fun onNameChanged(name: String)
    fun onSerialNumberReceived(serialNumber: String)
    fun onMacAddressReceived(macAddress: String)
}
