/*
 * Feeds five OTA reply frames from a connected Pod X and checks that the registered
 * OnOTAStatusListener hears initiated, initiation failed, failed and completed, in that order. The
 * first two frames differ only in their last byte. The last three frames differ only in their
 * seventh byte.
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
import app.pivo.android.podsdk.model.callback.OnOTAStatusListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The listener is registered before the pod connects, so no reply can arrive before it is in
 * place.
 */
@RunWith(RobolectricTestRunner::class)
class OtaTest {
    @Test
    fun firmwareUpdateRepliesReachTheOtaListeners() {
        Harness.start()
        val heard = CopyOnWriteArrayList<String>()
        Harness.manager.registerOTAUpdateListener(object : OnOTAStatusListener {
            override fun onInitiated() { heard.add("initiated") }
            override fun onInitiationFailed() { heard.add("initiation failed") }
            override fun onOTAFailed() { heard.add("failed") }
            override fun onOTACompleted() { heard.add("completed") }
        })
        val pod = Harness.connectPodX()
        for (frame in listOf("05 AF 05 55 8F 00 00 00", "05 AF 05 55 8F 00 00 FF", "05 AF 08 55 8A 00 AB 00 00 00 00",
                "05 AF 08 55 8A 00 AD 00 00 00 00", "05 AF 08 55 8A 00 AF 00 00 00 00")) pod.notify(hex(frame))
        // Five frames produce only four callbacks, so one of the frames reaches no callback.
        await { heard.size == 4 }
        assertEquals(listOf("initiated", "initiation failed", "failed", "completed"), heard)
    }
}
