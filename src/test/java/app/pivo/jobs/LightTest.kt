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
import app.light.ConnectRequest
import app.light.EventBus
import app.light.LightSource
import app.light.Text
import app.pivo.android.sdk.model.DeviceMainType
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.android.sdk.model.entity.Battery
import app.product.Brightness
import app.product.ChannelInfo
import app.product.ColorInfo
import app.product.DeviceModelHolder
import app.product.LightOff
import app.product.LightPreset
import app.product.MacAddress
import app.product.Name
import app.product.ProductType
import app.product.SerialNumber
import app.product.SmoothDim
import app.product.StopPress
import app.pivo.uuid.LightDeviceUuids
import eventdispatch.PodConnections
import standin.StandInDevice
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LightTest {
    @Test
    fun lightRepliesArePostedOnTheirKeys() {
        Harness.start()
        // Each key from -1 to 6 gets its own list, so a post on an unexpected key shows up in the
        // per-key checks instead of going unseen.
        val posted = (-1..6).associateWith { CopyOnWriteArrayList<Any>() }
        posted.forEach { (key, list) -> EventBus.subjects.listen(key, list) }
        // single() fails if the light registry ever holds more than one UUID entry.
        val light = StandInDevice("AA:BB:CC:DD:EE:03", "Light", LightDeviceUuids.devices.values.single())
        PodConnections.ConnectionManager.startScan(DeviceMainType.LIGHT)
        await { light.advertise() > 0 }
        await { posted.getValue(2).size == 1 }
        // The PivoDevice found by the scan is handed straight back to connectDevice, so the object
        // posted on key 2 is the one that gets connected.
        PodConnections.ConnectionManager.connectDevice(posted.getValue(2).single() as PivoDevice)
        await { posted.getValue(0).singleOrNull() is ConnectRequest }
        val frames = listOf(
            "05 CF 03 00 B1 01", "05 CF 04 00 00 50", "05 CF 1B 11 22 33 44 55", "05 CF 1C 4C 49 47 07 41 42 0A 0B 0C 0D 0E 0F",
            "05 CF 7F 00 00 4C 31", "05 CF 20 00 00 00", "05 CF 21 00 01 02", "05 CF 22 00 03 04", "05 CF 23 00 05 06",
            "05 CF 24 00 07 08", "05 CF 30 00 00 00 00", "05 CF 31 00 02 0B 00 00", "05 CF 99 00 00 00"
        )
        frames.forEach { light.notify(hex(it)) }
        // The 2 covers the found device and the connect request. The sum counts every key, so this
        // wait only confirms that all frames were handled; the checks below confirm where each one
        // went: 3 posts on key 5, 7 on key 6, and one each on keys 3, 4 and -1.
        await { posted.values.sumOf { it.size } == 2 + frames.size }
        assertEquals(listOf(DeviceModelHolder::class, MacAddress::class, SerialNumber::class), posted.getValue(5).map { it::class })
        assertEquals(LightSource.PIVO_LIGHT, (posted.getValue(5)[0] as DeviceModelHolder).model)
        // The MAC text is spaced hex with a trailing space.
        assertEquals(MacAddress("11 22 33 44 55 "), posted.getValue(5)[1])
        // The serial ends with the MAC digits from the 1B frame rather than with the trailing
        // bytes of the 1C frame.
        assertEquals(SerialNumber("LIG7AB1122334455"), posted.getValue(5)[2])
        assertEquals(listOf(Battery(80)), posted.getValue(3))
        assertEquals(listOf(Name("L1")), posted.getValue(4))
        // The list is compared in order, so states posted on key 6 must keep the order of their
        // frames.
        assertEquals(
            listOf(LightOff, ColorInfo(1, 2), ChannelInfo(3, 4), SmoothDim(5, 6), Brightness(7, 8), StopPress,
                LightPreset(ProductType.Type_2, 2.0, 2, 11)),
            posted.getValue(6)
        )
        assertTrue(posted.getValue(-1).single() is Text)
        PodConnections.ConnectionManager.disconnectDevices(DeviceMainType.LIGHT)
        // Disconnecting lights posts a ConnectionFailure on key 1.
        await { posted.getValue(1).singleOrNull() is PivoEvent.ConnectionFailure }
    }
}
