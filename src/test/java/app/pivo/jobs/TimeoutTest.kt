/*
 * Checks that setTimeoutAfterConnectionLost(300) writes the timeout frame. The pod echoes that
 * frame, and its reply both publishes a Timeout event and reaches the registered callbacks.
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
class TimeoutTest {
    @Test
    fun timeoutReplyReachesBusAndListeners() {
        val sdk = Harness.start()
        Harness.connectPod().answer("05 AF A1 00 00 1E" to "05 AF A1 00 00 1E")
        sdk.setTimeoutAfterConnectionLost(300)
        // The event comes only after the pod replies, so it is awaited.
        await { published<PivoEvent.Timeout>().isNotEmpty() }
        assertEquals(300, published<PivoEvent.Timeout>().single().time)
        // "timeout 300" in Harness.calls shows the value also reached the listener side.
        assertTrue(Harness.calls.contains("timeout 300"))
    }
}
