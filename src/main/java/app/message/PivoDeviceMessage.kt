/*
 * Wraps one PivoDevice, exposed read-only as the device property.
 */
package app.message

import app.pivo.android.sdk.model.PivoDevice

class PivoDeviceMessage(val device: PivoDevice) {
}
