/*
 * Checks that turning movement notifications on and then off writes two frames, in that order. The
 * frames differ only in their fourth byte, A1 for on and A0 for off.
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
class NotificationsTest {
    @Test
    fun movementNotificationsAreSwitchedOnAndOff() {
        val sdk = Harness.start()
        val pod = Harness.connectPod()
        val before = pod.written.size
        sdk.turnOnMovementNotifications()
        sdk.turnOffMovementNotifications()
        // Both frames must be written before the list is compared.
        await { pod.written.size == before + 2 }
        assertEquals(listOf("05 AF 60 A1 00 00", "05 AF 60 A0 00 00"), pod.written.drop(before).map { it.hex() })
    }
}
