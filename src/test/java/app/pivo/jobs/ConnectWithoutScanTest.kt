/*
 * Connects a mic and then a light by address alone, with no scan. Each connection must post its
 * start marker as the only item on channel 0 of its own bus.
 */
package app.pivo.jobs

import app.light.ConnectRequest
import app.light.EventBus
import app.message.ConnectStartEvent
import app.message.MessageDispatcher
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.android.sdk.model.PivoType
import app.pivo.jobs.Harness.await
import app.pivo.uuid.LightDeviceUuids
import app.pivo.uuid.MicDeviceUuids
import eventdispatch.PodConnections
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInDevice
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ConnectWithoutScanTest {
    @Test
    fun aLightConnectsWithoutAScanAfterAMicDid() {
        Harness.start()
        val mic = CopyOnWriteArrayList<Any>()
        val light = CopyOnWriteArrayList<Any>()
        // Listening on both channels before any connection catches the first post.
        MessageDispatcher.subjects.listen(0, mic)
        EventBus.subjects.listen(0, light)
        StandInDevice("AA:BB:CC:DD:EE:02", "Mic", MicDeviceUuids.devices.values.single())
        StandInDevice("AA:BB:CC:DD:EE:03", "Light", LightDeviceUuids.devices.values.single())
        PodConnections.ConnectionManager.connectDevice(PivoDevice("Mic", "AA:BB:CC:DD:EE:02", PivoType.MIC))
        // singleOrNull fails the wait if anything else was posted on the channel.
        await { mic.singleOrNull() is ConnectStartEvent }
        PodConnections.ConnectionManager.connectDevice(PivoDevice("Light", "AA:BB:CC:DD:EE:03", PivoType.LIGHT))
        await { light.singleOrNull() is ConnectRequest }
    }
}
