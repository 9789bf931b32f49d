/*
 * Checks that button frames from a connected pod reach both the registered
 * OnRemoteControllerListener and the event bus. One frame is a left press and the other a speed-up
 * to 50.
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
import app.pivo.android.podsdk.model.ButtonType
import app.pivo.android.podsdk.model.PairingStatus
import app.pivo.android.podsdk.model.RemoteConButton
import app.pivo.android.podsdk.model.RemoteConBypass
import app.pivo.android.podsdk.model.callback.OnRemoteControllerListener
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class RemoteButtonsTest {
    @Test
    fun buttonsReportedByThePodReachBusAndListeners() {
        Harness.start()
        val buttons = CopyOnWriteArrayList<RemoteConButton>()
        Harness.manager.registerRemoteControllerListener(object : OnRemoteControllerListener {
            override fun onRemoteConBypassEnabled(bypass: RemoteConBypass) {}
            override fun onRemoteConEvent(button: RemoteConButton) { buttons.add(button) }
            override fun onPairingStatus(status: PairingStatus) {}
        })
        val pod = Harness.connectPod()
        // The first frame is heard as Left(true).
        pod.notify(hex("05 AF 05 00 00 26"))
        // The second frame is heard as SpeedChange(true, UP, 50).
        pod.notify(hex("05 AF 05 00 13 14"))
        // The listener's other callbacks do nothing, so only button events are counted here.
        await { buttons.size == 2 }
        assertEquals(listOf(RemoteConButton.Left(true), RemoteConButton.SpeedChange(true, ButtonType.UP, 50)), buttons)
        // A pressed left button is published with state 1.
        assertEquals(1, published<PivoEvent.RCLeft>().single().state)
        // The left press also publishes a separate RCLeftPressed event.
        assertEquals(1, published<PivoEvent.RCLeftPressed>().size)
        // a version 0 pod gets the speed without its button type, and no up event
        assertEquals(50, published<PivoEvent.RCSpeed>().single().level)
        // A version 0 pod publishes the speed but no RCSpeedUp event.
        assertEquals(0, published<PivoEvent.RCSpeedUp>().size)
    }
}
