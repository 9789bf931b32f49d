/*
 * Connects a version 6 pod whose nonce reply is off by one in its last byte. It checks that the
 * link fails with a callback and an event, and that no completion is ever published.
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
import app.pivo.android.sdk.model.DeviceMainType
import eventdispatch.PodConnections

@RunWith(RobolectricTestRunner::class)
class AuthRefusedTest {
    @Test
    fun podThatSendsAnotherCodeLosesTheLink() {
        val sdk = Harness.start()
        val pod = Harness.authenticatingPod(echo = false)
        // Harness.connect would wait for a completion that never comes, so this connects directly.
        PodConnections.ConnectionManager.connectDevice(Harness.scan(pod, DeviceMainType.POD))
        await { published<PivoEvent.ConnectionFailure>().isNotEmpty() }
        assertTrue(Harness.calls.contains("failed"))
        assertTrue(published<PivoEvent.ConnectionComplete>().isEmpty())
        // A size-14 frame with byte 3 set to 2 is the answer frame, and a refused nonce must stop
        // before it is sent.
        assertFalse(pod.written.any { it.size == 14 && it[3] == 2.toByte() })
        await { !sdk.isPivoConnected() }
    }
}
