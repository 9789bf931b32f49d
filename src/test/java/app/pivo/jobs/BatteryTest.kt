/*
 * Registers a battery listener and connects a plain pod that answers the battery request. It
 * checks that the level reaches both the listener and the bus.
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
import app.pivo.android.podsdk.model.callback.OnBatteryListener
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class BatteryTest {
    @Test
    fun batteryLevelComesBackFromThePod() {
        val sdk = Harness.start()
        val levels = CopyOnWriteArrayList<Int>()
        Harness.manager.registerBatteryListener(object : OnBatteryListener {
            override fun onBatteryReceived(level: Int) { levels.add(level) }
        })
        // The reply's last byte, 50 in hex, is the level 80 checked below.
        Harness.connectPod().answer("05 AF 04 00 00 00" to "05 AF 04 00 00 50")
        sdk.requestBatteryLevel()
        // The list must equal exactly [80], so a second callback would make the wait time out.
        await { levels == listOf(80) }
        assertEquals(80, published<PivoEvent.BatteryChanged>().single().level)
    }
}
