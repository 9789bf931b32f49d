/*
 * Suspends five seconds, then logs and drops the BLE connection, unless the coroutine is cancelled
 * during the delay.
 */
package app.pivo.android.sdk.controller

import android.util.Log
import kotlinx.coroutines.delay
import ble.PivoBleConnection

class ConnectionEstablishedCoroutine(private val bleConnection: PivoBleConnection) {
    suspend fun run() {
        delay(5000)
        Log.e("PivoDeviceManager", "not complete ble initial command")
        bleConnection.disconnect()
    }
}
