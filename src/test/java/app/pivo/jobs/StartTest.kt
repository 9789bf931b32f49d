/*
 * Checks that starting the SDK through the harness yields the same object as PivoSdk.instance.
 * With no pod connected, the SDK reports not connected and version "UNKNOWN".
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
class StartTest {
    @Test
    fun initThenInstanceGivesOneSdkOnTheStartedManager() {
        val sdk = Harness.start()
        // Reference equality, so a second SDK object would fail even if it were equal.
        assertTrue(sdk === app.pivo.android.basicsdk.PivoSdk.instance)
        assertFalse(sdk.isPivoConnected())
        assertEquals("UNKNOWN", sdk.getPivoVersion())
    }
}
