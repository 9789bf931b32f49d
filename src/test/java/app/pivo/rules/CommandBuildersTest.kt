/*
 * Pins every command set that CommandFactory gives to exact bytes. frames() calls the same
 * builders with the same arguments on any set and renders each result as spaced hex, so one
 * assertEquals per PivoType compares them all. The three newer types differ in only three slots,
 * which sixtyFourK takes as arguments. The authentication test takes a nonce from one frame and
 * answers it in a second call.
 */
package app.pivo.rules

import app.pivo.android.podsdk.model.HorizontalDirection
import app.pivo.android.podsdk.model.LegacySpeed
import app.pivo.android.podsdk.model.MixedDirection
import app.pivo.android.podsdk.model.PivoDeviceCategory
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit
import app.pivo.android.sdk.model.PivoType
import app.pivo.jobs.Harness.hex
import device.command.CommandFactory
import device.command.PodCommandSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

/** Each builder, as the factory gives it: its frames for the PodCommandSet calls, and what it refuses. */
@RunWith(RobolectricTestRunner::class)
class CommandBuildersTest {
    /**
     * A null result becomes "null" and an empty one "", so a refusal and an empty frame stay
     * apart. The last entry joins the sizes of two time-step tables and an angle range, and the !!
     * makes a null table fail with an exception.
     */
    private fun frames(set: PodCommandSet): List<String> = listOf(
        set.versionQuery(), set.resetCommand(), set.setDelayCommand(300), set.setDelayCommand(305),
        set.nameCommand("Cam"), set.nameCommand(""), set.lockCommand(), set.unlockCommand(), set.calibrateCommand(),
        set.setLightCommand(true), set.setLedCommand(true),
        set.rotateCommand(2, HorizontalDirection.LEFT, Speed(30), 90),
        set.rotateCommand(2, HorizontalDirection.RIGHT, Speed(30, SpeedUnit.DEGREE_PER_SEC), 90),
        set.rotateCommand(2, HorizontalDirection.LEFT, Speed(70000), 90), set.rotateCommand(2, HorizontalDirection.LEFT, Speed(3600), 90),
        set.speedCommand(Speed(50), 2), set.speedCommand(Speed(70000), 2),
        set.moveCommand(HorizontalDirection.RIGHT, Speed(30), 7),
        set.mixedMoveCommand(MixedDirection.LEFT_DOWN, Speed(30), 90, Speed(20), 10),
        set.mixedMoveCommand(MixedDirection.LEFT_DOWN, Speed(30), 90, Speed(20), 61),
        set.legacyRotateCommand(0, HorizontalDirection.LEFT, LegacySpeed(20), 90)
    ).map { it?.hex() ?: "null" } +
        listOf("${set.getTimeSteps(0)!!.size} ${set.getTimeSteps(1)!!.size} ${set.getAngleRange(1).size}")

    /** The frames that Pod X, Pod Max and Pod Cam share, in the order frames() asks for them. */
    private fun sixtyFourK(led: String, mixed: String, legacy: String) = listOf(
        "05 AF 05 42 01 01 00 00", "05 AF 05 42 03 01 00 00", "05 AF 05 42 02 01 1E 00", "05 AF 05 42 02 01 00 00",
        "05 AF 06 49 7F 01 43 61 6D", "null", "05 AF 05 49 1B 01 00 00", "05 AF 05 49 1C 01 00 00", "05 AF 05 4D 00 01 00 00",
        "05 AF 05 4D F1 01 A1 00", led,
        "05 AF 07 4D 21 01 00 1E 00 5A", "05 AF 07 4D 60 01 00 1E 00 5A", "null", "05 AF 07 4D 21 01 0E 10 00 5A",
        "05 AF 05 4D 24 01 00 32", "null",
        // a move always goes one step
        "05 AF 07 4D 20 01 00 1E 00 01",
        mixed, "null", legacy, "11 17 64800"
    )

    /**
     * In the newer frames the third byte counts the bytes after it, for example 05 for most frames
     * and 0A for the mixed move. Speed(30) goes as 00 1E and 90 degrees as 00 5A. 3600 goes as 0E
     * 10 while 70000 is refused. setDelayCommand(300) sends 1E but 305 sends 00.
     */
    @Test
    fun podX() = assertEquals(
        sixtyFourK("05 AF 05 52 01 01 A1 00", "05 AF 0A 4D 44 01 00 1E 00 5A 00 14 0A", "05 AF 07 4D 21 01 00 14 00 5A"),
        frames(CommandFactory.create(PivoType.POD_X))
    )

    /**
     * POD_MAX differs from POD_X only in refusing the mixed move.
     */
    @Test
    fun podMax() = assertEquals(
        sixtyFourK("05 AF 05 52 01 01 A1 00", "null", "05 AF 07 4D 21 01 00 14 00 5A"),
        frames(CommandFactory.create(PivoType.POD_MAX))
    )

    /**
     * POD_CAM also refuses the legacy rotation.
     */
    @Test
    fun podCam() = assertEquals(
        sixtyFourK("05 AF 05 52 01 01 A1 00", "null", "null"),
        frames(CommandFactory.create(PivoType.POD_CAM))
    )

    /**
     * POD frames carry no length byte. Here 305 gives the same 1E as 300, and an empty name still
     * gives a frame. The over-range speed change gives an empty frame rather than null.
     */
    @Test
    fun originalPod() = assertEquals(
        listOf(
            "05 AF 03 00 00 00", "05 AF 04 00 00 00", "05 AF A1 00 00 1E", "05 AF A1 00 00 1E",
            "05 AF 7F 03 00 43 61 6D", "05 AF 7F 00 00", "05 AF 1B 00 00 00", "05 AF 1C 00 00 00", "05 AF 00 00 00 00",
            "05 AF 60 A1 00 00", "05 AF 09 A1 00 00",
            // even speeds up to 510 go as half values, the longer listed periods by their code
            "05 AF 28 0F 00 5A", "05 AF 26 0F 00 5A", "null", "05 AF 27 1B 00 5A",
            "05 AF 06 14 00 00", "",
            "05 AF 25 13 00 01",
            "null", "null", "05 AF 27 12 00 5A", "11 17 264"
        ),
        frames(CommandFactory.create(PivoType.POD))
    )

    @Test
    fun authenticationAnswersOnlyTheSessionsOwnNonce() {
        val category = PivoDeviceCategory.PivoPodX(2)
        // The nonce sits at byte 6 of a POD frame and at byte 8 of the newer ones, and ByteBuffer
        // reads it as a big-endian int.
        for ((type, at) in listOf(PivoType.POD to 6, PivoType.POD_X to 8, PivoType.POD_MAX to 8, PivoType.POD_CAM to 8)) {
            val set = CommandFactory.create(type)
            val nonce = ByteBuffer.wrap(set.authCommand(category, 0, 0, 0)!!, at, 4).int
            val answer = set.authCommand(category, 2, nonce, 7)!!
            // The answer ends with the last argument, 7, as four bytes.
            assertEquals("$type", "00 00 00 07", answer.copyOfRange(answer.size - 4, answer.size).hex())
            // A nonce the set did not hand out gives null. So does the right nonce with 1 in place
            // of 2.
            assertNull("$type", set.authCommand(category, 2, nonce + 1, 7))
            assertNull("$type", set.authCommand(category, 1, nonce, 7))
        }
    }
}
