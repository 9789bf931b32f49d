/*
 * Connects a pod that answers only the bypass request. It checks the listener's
 * RemoteConBypass(true), the bus event that still carries false, and isBypassOn afterwards.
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
import app.pivo.android.podsdk.model.PairingStatus
import app.pivo.android.podsdk.model.RemoteConButton
import app.pivo.android.podsdk.model.RemoteConBypass
import app.pivo.android.podsdk.model.callback.OnRemoteControllerListener
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class BypassTest {
    @Test
    fun bypassReplyIsPublishedAndRemembered() {
        val sdk = Harness.start()
        val bypasses = CopyOnWriteArrayList<RemoteConBypass>()
        Harness.manager.registerRemoteControllerListener(object : OnRemoteControllerListener {
            override fun onRemoteConBypassEnabled(bypass: RemoteConBypass) { bypasses.add(bypass) }
            override fun onRemoteConEvent(button: RemoteConButton) {}
            override fun onPairingStatus(status: PairingStatus) {}
        })
        // Frames other than this one get no reply, so the bypass reply is the only one that
        // arrives.
        Harness.connectPod().answer("05 AF 09 A1 00 00" to "05 AF 60 A1 00 00")
        // The flag starts false before any bypass reply.
        assertFalse(sdk.isBypassOn())
        sdk.enableBypass(true)
        await { bypasses == listOf(RemoteConBypass(true)) }
        // the bus gets the flag as it stood before the reply
        assertFalse(published<PivoEvent.BypassEvent>().single().enabled)
        // Read after the listener fired, when the stored flag has already been updated.
        assertTrue(sdk.isBypassOn())
    }
}
