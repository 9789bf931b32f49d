/*
 * Connects a Pod X and checks what the connection yields. ConnectionComplete reports version 2,
 * the MAC is published as spaced hex with a trailing space, and the serial number is kept on the
 * manager's deviceInfo.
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

@RunWith(RobolectricTestRunner::class)
class PodXConnectTest {
    @Test
    fun podXIsAuthenticatedThenAsksForTheMtuChange() {
        Harness.start()
        val pod = Harness.connectPodX()
        // single() also asserts that ConnectionComplete was published exactly once.
        assertEquals(2, published<PivoEvent.ConnectionComplete>().single().pivoDeviceInfo.version)
        assertEquals("A1 B2 C3 D4 E5 F6 ", published<PivoEvent.MacAddress>().single().macAddress)
        // deviceInfo must already be set once connectPodX returns, otherwise !! throws.
        assertEquals("PXM10AB010203040506", Harness.manager.deviceInfo!!.serialNumber)
        // the MTU request opens a second GATT client to the pod
        await { pod.gatts.size == 2 }
    }
}
