package app.message

import app.pivo.android.sdk.model.PivoDevice

/**
 * Takes a PivoDevice argument but stores no property from it.
 */
class PivoDeviceMessage(device: PivoDevice) {
}
