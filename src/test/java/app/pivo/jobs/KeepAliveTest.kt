/*
 * Checks that keepAlive(true, scope) schedules a device-state request on the given scope's virtual
 * clock. The request is written only after 60 seconds of that clock have passed, and it is written
 * exactly once.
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
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope

@RunWith(RobolectricTestRunner::class)
class KeepAliveTest {
    @Test
    fun deviceStateIsAskedForAfterTheDelay() {
        val sdk = Harness.start()
        val pod = Harness.connectPod()
        // A StandardTestDispatcher runs nothing until its scheduler is advanced, so the test
        // decides when the delay elapses.
        val scope = TestScope(StandardTestDispatcher())
        val before = pod.written.size
        sdk.keepAlive(true, scope)
        // runCurrent also runs tasks due at exactly 59,000 ms, so a request scheduled early would
        // already show in the count.
        scope.testScheduler.advanceTimeBy(59_000)
        scope.testScheduler.runCurrent()
        assertEquals(before, pod.written.size)
        // This brings the clock to 60,001 ms, just past one minute, so exactly one frame is
        // expected.
        scope.testScheduler.advanceTimeBy(1_001)
        await { pod.written.size == before + 1 }
        assertEquals("05 AF 04 00 00 00", pod.written.last().hex())
    }
}
