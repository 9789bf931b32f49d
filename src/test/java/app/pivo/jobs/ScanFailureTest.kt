/*
 * Checks that a scan started while the Bluetooth adapter is off ends by disposing of its
 * subscription. A second scan on the same PivoBleConnection, started after the adapter is enabled,
 * then finds the pod and reports it once through the ScanCallback.
 */
package app.pivo.jobs

import android.bluetooth.BluetoothManager
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.jobs.Harness.await
import app.pivo.uuid.DeviceUuidRegistry
import ble.PivoBleConnection
import ble.ScanCallback
import eventdispatch.ScanHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ScanFailureTest {
    @Test
    fun aScanThatFailedLeavesTheNextOneFree() {
        Harness.start()
        val adapter = ScanHost.application.getSystemService(BluetoothManager::class.java)!!.adapter
        val pod = Harness.device(DeviceUuidRegistry.customServiceIdFf07)
        val found = CopyOnWriteArrayList<PivoDevice>()
        val link = PivoBleConnection(ScanHost.application, null, object : ScanCallback {
            override fun onDeviceFound(device: PivoDevice) { found.add(device) }
        })
        // With the adapter disabled, the first scan has no radio to use.
        adapter.disable()
        link.scanForUuids(DeviceUuidRegistry.deviceUuids, false)
        // A null subscription also counts as ended.
        await { link.mScanSubscription?.isDisposed ?: true }
        adapter.enable()
        link.scanForUuids(DeviceUuidRegistry.deviceUuids, false)
        await { pod.advertise() > 0 }
        // single() also proves the pod was not reported twice across the two scans.
        assertEquals("AA:BB:CC:DD:EE:01", found.single().macAddress)
    }
}
