/*
 * A no-argument callable that logs the failure, publishes a connection-failure event on the bus,
 * and only then tells the device manager it disconnected.
 */
package app.pivo.android.sdk.controller

import android.util.Log
import app.pivo.android.basicsdk.events.PivoEvent
import app.pivo.android.basicsdk.events.PivoEventBus

class ConnectionFailedTask(private val deviceManager: PivoDeviceManager): () -> Unit {
    override fun invoke() {
        Log.e("PivoDeviceManager", "onConnectionFailed")
        PivoEventBus.publish(PivoEventBus.CONNECTION_FAILURE, PivoEvent.ConnectionFailure())
        deviceManager.onDisconnected()
    }
}
