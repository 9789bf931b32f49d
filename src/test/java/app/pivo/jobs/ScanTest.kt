/*
 * Scans for a pod advertising the DD24 service id and checks that it is found as a POD_MAX with
 * its MAC. The discovery is also recorded in Harness.calls. stopScan then clears the scan callback
 * and the pod stops being picked up.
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
import app.pivo.uuid.DeviceUuidRegistry
import eventdispatch.ScanHost

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    @Test
    fun foundPodIsPublishedAndStopScanEndsTheScan() {
        val sdk = Harness.start()
        val pod = Harness.device(DeviceUuidRegistry.customServiceIdDD24)
        val found = Harness.scan(pod)
        assertEquals("AA:BB:CC:DD:EE:01", found.macAddress)
        // The type follows from the advertised service id, DD24.
        assertEquals(app.pivo.android.sdk.model.PivoType.POD_MAX, found.pivoType)
        assertTrue(Harness.calls.contains("discovered AA:BB:CC:DD:EE:01"))
        sdk.stopScan()
        // stopScan clears the callback at once, before the pod's advertising count drops.
        assertEquals(null, ScanHost.scanController.scanCallback)
        await { pod.advertise() == 0 }
    }
}
