/*
 * Calls each movement method of the SDK once on a connected Pod X and checks the nine frames
 * written, in call order. Speeds and angles appear as single hex bytes: for example, turnRight(90,
 * 30) carries 1E and 5A, which are 30 and 90.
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
import app.pivo.android.podsdk.model.MixedDirection

@RunWith(RobolectricTestRunner::class)
class MovementTest {
    @Test
    fun eachMovementCallSendsItsFrameToAPodX() {
        val sdk = Harness.start()
        val pod = Harness.connectPodX()
        val before = pod.written.size
        // With no speed given, the frame carries 0A, which is 10, before the 5A angle.
        sdk.turnLeft(90)
        sdk.turnRight(90, 30)
        sdk.turnLeftContinuously()
        sdk.turnRightContinuously(60)
        sdk.turnLeftRemote(90, 20)
        sdk.turnRightRemote(45, 20)
        // The mixed turn writes a longer frame carrying 1E, 5A, 14 and 0A, which are 30, 90, 20
        // and 10.
        sdk.turn(MixedDirection.RIGHT_UP, 30, 90, 20, 10)
        sdk.stop()
        sdk.setSpeed(50)
        // Nine calls must give exactly nine frames; an extra write would make the count never
        // match.
        await { pod.written.size == before + 9 }
        assertEquals(
            listOf(
                "05 AF 07 4D 21 01 00 0A 00 5A",
                "05 AF 07 4D 20 01 00 1E 00 5A",
                // a continuous turn takes the speed the last move set
                "05 AF 07 4D 21 01 00 1E 00 00",
                "05 AF 07 4D 20 01 00 3C 00 00",
                "05 AF 07 4D 21 01 00 14 00 5A",
                "05 AF 07 4D 20 01 00 14 00 2D",
                "05 AF 0A 4D 41 01 00 1E 00 5A 00 14 0A",
                "05 AF 05 4D 00 01 00 00",
                "05 AF 05 4D 24 01 00 32"
            ),
            pod.written.drop(before).map { it.hex() }
        )
    }
}
