package controller

import app.pivo.android.podsdk.model.PivoEvent

/**
 * Turns one reply frame of a device family into its event.
 */
interface DeviceController {
    /**
     * The result is non-null, so every frame must map to some event.
     */
    fun parse(bytes: ByteArray): PivoEvent
}
