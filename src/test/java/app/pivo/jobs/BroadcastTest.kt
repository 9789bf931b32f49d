/*
 * An enable-request broadcast turns a disabled adapter on while the SDK's Bluetooth receiver is
 * active. After the mic disconnects, the same broadcast leaves the adapter off.
 */
package app.pivo.jobs

import app.pivo.android.basicsdk.events.PivoEvent
import app.pivo.jobs.Harness.answer
import app.pivo.jobs.Harness.await
import app.pivo.jobs.Harness.hex
import app.pivo.jobs.Harness.published
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import app.pivo.android.sdk.model.DeviceMainType
import eventdispatch.PodConnections
import eventdispatch.ScanHost

@RunWith(RobolectricTestRunner::class)
class BroadcastTest {
    @Test
    fun enableRequestTurnsBluetoothOnUntilTheMicDisconnects() {
        Harness.start()
        val app = ScanHost.application
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        // With the adapter disabled first, only the broadcast's handler can turn it back on.
        adapter.disable()
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        await { adapter.isEnabled }
        // disconnecting the microphone stops the Bluetooth module and its receiver
        PodConnections.ConnectionManager.disconnectDevices(DeviceMainType.MIC)
        adapter.disable()
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        // Runs pending main-looper work, so a receiver that was still registered would have acted
        // before the assertion.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(adapter.isEnabled)
    }
}
