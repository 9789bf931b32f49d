/*
 * Checks that the speed lists depend on the connected pod. Before any connection the supported
 * list is just 0. With a Pod X it holds every value from 1 to 64800, and the remote list has 17
 * entries ending at 86400.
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
class SpeedListsTest {
    @Test
    fun speedListsFollowTheConnectedPod() {
        val sdk = Harness.start()
        assertEquals(listOf(0), sdk.getSupportedSpeeds().toList())
        Harness.connectPodX()
        // The whole range is compared, so a gap or a shifted bound fails the test.
        assertEquals((1..64800).toList(), sdk.getSupportedSpeeds().toList())
        assertEquals(86400, sdk.getSupportRemoteSpeeds().last())
        assertEquals(17, sdk.getSupportRemoteSpeeds().size)
    }
}
