/*
 * Checks that a scan for DeviceMainType.ANY routes each found device to its own channel. The pod
 * is published on the SDK bus as Scanning, the mic goes to MessageDispatcher channel 2 as a
 * PivoDeviceMessage, and the light goes to EventBus key 2 as a PivoDevice. Each device is
 * delivered exactly once.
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
import app.light.EventBus
import app.message.MessageDispatcher
import app.message.PivoDeviceMessage
import app.pivo.android.sdk.model.DeviceMainType
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.uuid.DeviceUuidRegistry
import app.pivo.uuid.LightDeviceUuids
import app.pivo.uuid.MicDeviceUuids
import eventdispatch.PodConnections
import standin.StandInDevice
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ScanAnyTest {
    @Test
    fun scanForAnyHandsMicAndLightToTheirControllers() {
        Harness.start()
        val mic = CopyOnWriteArrayList<Any>()
        val light = CopyOnWriteArrayList<Any>()
        MessageDispatcher.subjects.listen(2, mic)
        EventBus.subjects.listen(2, light)
        val devices = listOf(
            Harness.device(DeviceUuidRegistry.customServiceIdFf07),
            StandInDevice("AA:BB:CC:DD:EE:02", "Mic", MicDeviceUuids.devices.values.single()),
            StandInDevice("AA:BB:CC:DD:EE:03", "Light", LightDeviceUuids.devices.values.single())
        )
        PodConnections.ConnectionManager.startScan(DeviceMainType.ANY)
        // Once the pod has been picked up the scan is known to be running, so the mic and light
        // are advertised after that point.
        await { devices[0].advertise() > 0 }
        devices.drop(1).forEach { it.advertise() }
        // All three conditions are awaited together, because the devices are delivered to
        // different channels.
        await { mic.size == 1 && light.size == 1 && published<PivoEvent.Scanning>().size == 1 }
        assertTrue(mic.single() is PivoDeviceMessage)
        // The light channel receives a bare PivoDevice, not a message wrapper like the mic
        // channel.
        assertEquals("AA:BB:CC:DD:EE:03", (light.single() as PivoDevice).macAddress)
        // The pod built by Harness.device advertises as AA:BB:CC:DD:EE:01.
        assertEquals("AA:BB:CC:DD:EE:01", published<PivoEvent.Scanning>().single().device.macAddress)
    }
}
