/*
 * Checks how listener registrations are counted. The same battery listener registered twice is
 * kept once. The sound listener registered twice is called twice for every sound frame. After one
 * unregister call for each listener, battery callbacks stop while one sound registration is left.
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
import app.pivo.android.podsdk.model.SoundType
import app.pivo.android.podsdk.model.callback.OnBatteryListener
import app.pivo.android.podsdk.model.callback.OnBeamSoundListener
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ListenersTest {
    @Test
    fun batteryListenersAreKeptOnceOthersAsOftenAsRegistered() {
        Harness.start()
        val heard = CopyOnWriteArrayList<String>()
        val battery = object : OnBatteryListener {
            override fun onBatteryReceived(level: Int) { heard.add("battery $level") }
        }
        val sound = object : OnBeamSoundListener {
            override fun onSound(soundType: SoundType) { heard.add("sound $soundType") }
        }
        // Both listeners are registered twice before any frame arrives.
        repeat(2) {
            Harness.manager.registerBatteryListener(battery)
            Harness.manager.registerBeamSoundListener(sound)
        }
        val pod = Harness.connectPod()
        // The last byte 0x50 is 80, which is heard as "battery 80".
        pod.notify(hex("05 AF 04 00 00 50"))
        pod.notify(hex("05 AF 08 B2 00 00"))
        // 3 is one battery callback plus two sound callbacks for the single sound frame.
        await { heard.size == 3 }
        assertEquals(listOf("battery 80", "sound SUCCESS", "sound SUCCESS"), heard)
        Harness.manager.unregisterBatteryListener(battery)
        Harness.manager.unregisterBeamSoundListener(sound)
        pod.notify(hex("05 AF 04 00 00 50"))
        pod.notify(hex("05 AF 08 B2 00 00"))
        // BatteryChanged is still published on the bus after the listener is gone, so this wait
        // confirms that the second battery frame was handled. The count of 2 includes the first
        // battery frame.
        await { published<PivoEvent.BatteryChanged>().size == 2 }
        // one registration of the sound listener is left
        await { heard.size == 4 }
        // heard grew by exactly one, so the second battery frame reached no listener.
        assertEquals("sound SUCCESS", heard.last())
    }
}
