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
import app.control.DeviceStatus
import app.control.EqualizerPreset
import app.control.FeatureState
import app.control.LedMode
import app.control.MicMode
import app.control.MicPlugState
import app.control.PowerState
import app.message.ConnectStartEvent
import app.message.LedCommand
import app.message.MacAddressMessage
import app.message.MainButtonEvent
import app.message.MessageDispatcher
import app.message.MicModeCommand
import app.message.NameMessage
import app.message.NoiseCommand
import app.message.PivoDeviceMessage
import app.pivo.android.sdk.model.entity.Battery
import app.message.SerialNumberEvent
import app.message.SoundCommand
import app.message.StatusCommand
import app.message.VersionInfoMessage
import app.pivo.android.sdk.model.DeviceMainType
import app.pivo.uuid.MicDeviceUuids
import eventdispatch.PodConnections
import standin.StandInDevice
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MicTest {
    @Test
    fun micRepliesArePostedOnTheirChannels() {
        Harness.start()
        // Every channel from 0 to 11 gets its own list, so a misrouted post fails the per-channel
        // checks.
        val posted = (0..11).associateWith { CopyOnWriteArrayList<Any>() }
        posted.forEach { (key, list) -> MessageDispatcher.subjects.listen(key, list) }
        val mic = StandInDevice("AA:BB:CC:DD:EE:02", "Mic", MicDeviceUuids.devices.values.single())
        PodConnections.ConnectionManager.startScan(DeviceMainType.MIC)
        await { mic.advertise() > 0 }
        await { posted.getValue(2).size == 1 }
        // The mic channel wraps the found device in a PivoDeviceMessage, so it is unwrapped before
        // being connected.
        PodConnections.ConnectionManager.connectDevice((posted.getValue(2).single() as PivoDeviceMessage).device)
        await { posted.getValue(0).singleOrNull() is ConnectStartEvent }
        val frames = listOf(
            "05 BF 20 00 01 01", "05 BF 7F 00 01 37", "05 BF 1B 11 22 33 44 55 66", "05 BF 1C 4D 49 43 01 32 33 0A 0B 0C 0D 0E 0F",
            "05 BF 1D 00 00 02 01 03 02 A1 01", "05 BF 03 B0 01 05", "05 BF 04 00 01 50", "05 BF 10 00 01 02", "05 BF 11 00 01 00",
            "05 BF 12 00 01 02", "05 BF 13 00 01 03", "05 BF 14 00 01 A1", "05 BF 99 00 01 00"
        )
        frames.forEach { mic.notify(hex(it)) }
        // 2 covers the scan and connect posts. The 13 frames yield only 12 posts: one each on
        // channels 3 to 7 and 9 to 11, plus four on channel 8. So one frame posts nothing.
        await { posted.values.sumOf { it.size } == 2 + 12 }
        assertTrue(posted.getValue(3).single() is MainButtonEvent)
        assertEquals("7", (posted.getValue(4).single() as NameMessage).name)
        // The serial ends with the six MAC bytes from the 1B frame.
        assertEquals("MIC123112233445566", (posted.getValue(6).single() as SerialNumberEvent).serialNumber)
        // The last field keeps the whole 1D frame as spaced hex with a trailing space.
        assertEquals(
            DeviceStatus(FeatureState.ENABLED, EqualizerPreset.SMOOTH, LedMode.WHITE, MicMode.INTERNAL_MIC_ONLY,
                MicPlugState.PLUGGED_WITH_MIC, PowerState.ON, "05 BF 1D 00 00 02 01 03 02 A1 01 "),
            posted.getValue(10).single()
        )
        assertTrue(posted.getValue(5).single() is MacAddressMessage)
        assertTrue(posted.getValue(7).single() is VersionInfoMessage)
        // The 80 comes from the 04 frame's last byte, 0x50.
        assertEquals(Battery(80), posted.getValue(9).single())
        // The classes are compared in order, so the commands on channel 8 must arrive in this
        // sequence.
        assertEquals(listOf(LedCommand::class, NoiseCommand::class, SoundCommand::class, MicModeCommand::class), posted.getValue(8).map { it::class })
        assertTrue(posted.getValue(11).single() is StatusCommand)
        PodConnections.ConnectionManager.disconnectDevices(DeviceMainType.MIC)
        // Disconnecting mics posts a ConnectionFailure on channel 1.
        await { posted.getValue(1).singleOrNull() is PivoEvent.ConnectionFailure }
    }
}
