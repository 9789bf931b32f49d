/*
 * Connects a plain pod and checks that its first write is the info request and that the reply
 * yields version 0. It also checks that the SDK reports the link as connected.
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
class ConnectTest {
    @Test
    fun connectingAsksForDeviceInfoAndCompletes() {
        val sdk = Harness.start()
        val pod = Harness.connectPod()
        // Harness.connect has already waited for completion, so these checks read settled state.
        assertEquals("05 AF 03 00 00 00", pod.written.first().hex())
        assertEquals(0, published<PivoEvent.ConnectionComplete>().single().pivoDeviceInfo.version)
        assertTrue(Harness.calls.contains("connected"))
        assertTrue(sdk.isPivoConnected())
    }
}
