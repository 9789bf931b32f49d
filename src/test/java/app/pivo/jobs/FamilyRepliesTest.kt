/*
 * Connects a Pod X and records every movement, LED, sound and pairing callback as text, in arrival
 * order. It then pushes seven raw reply frames and checks that they produce exactly the expected
 * texts. The expected strings are data-class toString output, so renaming a model field or
 * changing its layout breaks this test. The bypass and button callbacks stay empty because no
 * frame here targets them.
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
import app.pivo.android.podsdk.model.ChangedSpeed
import app.pivo.android.podsdk.model.CurrentLED
import app.pivo.android.podsdk.model.GoToHorizontalPosition
import app.pivo.android.podsdk.model.GoToVerticalPosition
import app.pivo.android.podsdk.model.HorizontalMovement
import app.pivo.android.podsdk.model.HorizontalPosition
import app.pivo.android.podsdk.model.LightPatternType
import app.pivo.android.podsdk.model.MixedMovement
import app.pivo.android.podsdk.model.PairingStatus
import app.pivo.android.podsdk.model.RemoteConButton
import app.pivo.android.podsdk.model.RemoteConBypass
import app.pivo.android.podsdk.model.SetLED
import app.pivo.android.podsdk.model.SoundType
import app.pivo.android.podsdk.model.VerticalMovement
import app.pivo.android.podsdk.model.VerticalPosition
import app.pivo.android.podsdk.model.callback.OnBeamSoundListener
import app.pivo.android.podsdk.model.callback.OnLEDListener
import app.pivo.android.podsdk.model.callback.OnMovementControlListener
import app.pivo.android.podsdk.model.callback.OnRemoteControllerListener
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class FamilyRepliesTest {
    /**
     * A CopyOnWriteArrayList stays consistent even if callbacks run on another thread than the
     * test.
     */
    private val heard = CopyOnWriteArrayList<String>()

    @Test
    fun podRepliesReachTheirListeners() {
        Harness.start()
        // All listeners are registered before any frame is pushed, so no reply can arrive unheard.
        Harness.manager.registerMovementListener(object : OnMovementControlListener {
            override fun onHorizontalPositionChanged(position: GoToHorizontalPosition) { heard.add("$position") }
            override fun onVerticalPositionChanged(position: GoToVerticalPosition) { heard.add("$position") }
            override fun onMovingHorizontally(movement: HorizontalMovement) { heard.add("$movement") }
            override fun onGetHorizontalPosition(position: HorizontalPosition) { heard.add("$position") }
            override fun onResetPositionHorizontally() { heard.add("reset") }
            override fun onMovingOrthogonally(movement: MixedMovement) { heard.add("$movement") }
            override fun onSpeedChange(speed: ChangedSpeed) { heard.add("$speed") }
            override fun onStop() { heard.add("stop") }
            override fun onMovingVertically(movement: VerticalMovement) { heard.add("$movement") }
            override fun onGetVerticalPosition(position: VerticalPosition) { heard.add("$position") }
        })
        Harness.manager.registerOnLEDListener(object : OnLEDListener {
            override fun onGetCurrentLED(led: CurrentLED) { heard.add("$led") }
            override fun onSetLED(led: SetLED) { heard.add("$led") }
            override fun onLEDStopPreset() { heard.add("stop preset") }
            override fun onLEDPreset(patternType: LightPatternType, brightnessLevel: Int) { heard.add("$patternType $brightnessLevel") }
        })
        Harness.manager.registerBeamSoundListener(object : OnBeamSoundListener {
            override fun onSound(soundType: SoundType) { heard.add("$soundType") }
        })
        Harness.manager.registerRemoteControllerListener(object : OnRemoteControllerListener {
            override fun onRemoteConBypassEnabled(bypass: RemoteConBypass) {}
            override fun onRemoteConEvent(button: RemoteConButton) {}
            override fun onPairingStatus(status: PairingStatus) { heard.add("$status") }
        })
        // connectPodX completes the authentication handshake by echoing the nonce, so the frames
        // below arrive on an authenticated link.
        val pod = Harness.connectPodX()
        // In this table byte 3 is 4D for every movement reply, 4C for the LED one, 42 for the
        // sound and 52 for the pairing one. The horizontal move carries 1E and 5A, which match
        // speed 30 and rotation 90 in its expected text.
        val replies = listOf(
            "05 AF 07 4D 21 01 00 1E 00 5A" to "HorizontalMovement(direction=LEFT, speed=Speed(value=30, speedUnit=SEC_PER_ROUND), rotationDegree=90)",
            "05 AF 05 4D 22 01 00 5A" to "HorizontalPosition(degree=90)",
            "05 AF 06 4D 33 01 00 5A 0A" to "GoToVerticalPosition(speed=10, degree=90)",
            "05 AF 05 4D 00 01 00 00" to "stop",
            "05 AF 05 4C 21 01 03 05" to "PatternC 5",
            "05 AF 05 42 04 01 B2 00" to "SUCCESS",
            "05 AF 05 52 02 01 01 00" to "SUCCEED"
        )
        // Frames go out in list order, and the final comparison relies on the callbacks keeping
        // that order.
        replies.forEach { pod.notify(hex(it.first)) }
        // If a frame fires two callbacks or none, the count or the recorded text no longer
        // matches.
        await { heard.size == replies.size }
        // The lists are compared whole, so both the order and the exact toString text count.
        assertEquals(replies.map { it.second }, heard)
    }
}
