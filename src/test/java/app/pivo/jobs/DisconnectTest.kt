/*
 * Disconnects a connected pod and checks the failure event and callback. It also checks that the
 * link drops and that the manager's command builder ends up null.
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
class DisconnectTest {
    @Test
    fun disconnectReportsTheFailureAndDropsTheLink() {
        val sdk = Harness.start()
        Harness.connectPod()
        sdk.disconnect()
        await { published<PivoEvent.ConnectionFailure>().isNotEmpty() }
        assertTrue(Harness.calls.contains("failed"))
        // Connected state can lag the event, so it is awaited rather than asserted.
        await { !sdk.isPivoConnected() }
        assertEquals(null, Harness.manager.commandBuilder)
    }
}
