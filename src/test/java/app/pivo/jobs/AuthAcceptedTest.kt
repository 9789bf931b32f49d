/*
 * Connects a version 6 pod that echoes the challenge nonce. It checks the pod's answer frame, the
 * two requests that end the exchange, the serial number read and the connected callback.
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
class AuthAcceptedTest {
    @Test
    fun podThatEchoesTheNonceIsConnectedAfterLockMacUnlockAndSerial() {
        Harness.start()
        val pod = Harness.connect(Harness.authenticatingPod(echo = true))
        val frames = pod.written.map { it.hex() }
        // the answer to the challenge 7 comes back in the last four bytes
        assertTrue(frames.contains("05 AF 6F 02 00 01 00 00 00 00 00 00 00 07"))
        // These are the MAC and serial requests that authenticatingPod answers last.
        assertEquals(listOf("05 AF 1B 00 00 00", "05 AF 1C 00 00 00"), frames.takeLast(2))
        assertEquals("PXMAAB010203040506", Harness.manager.deviceInfo!!.serialNumber)
        assertTrue(Harness.calls.contains("connected"))
    }
}
