package app.pivo

import app.pivo.android.basicsdk.PivoSdk
import app.pivo.android.basicsdk.events.PivoEvent
import app.pivo.android.basicsdk.events.PivoEventBus
import app.pivo.android.sdk.model.DeviceMainType
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.uuid.DeviceUuidRegistry
import eventdispatch.PodConnections
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInDevice
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ConnectPodTest {
    @Test
    fun scansAndConnects() {
        org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(timber.log.Timber.DebugTree())
        val app = StandInDevice.setUpHost()
        PivoSdk.init(app)
        val sdk = PivoSdk.instance
        val events = CopyOnWriteArrayList<Any>()
        for (s in 0..7) PivoEventBus.subscribe(s, this) { events.add(it) }
        val pod = StandInDevice("AA:BB:CC:DD:EE:01", "Pivo", DeviceUuidRegistry.deviceUuids[DeviceUuidRegistry.customServiceId501F]!!)
        pod.replies = { f -> if (f[2] == 0x03.toByte()) listOf(byteArrayOf(0x05, 0xAF.toByte(), 0x03, 0x00, 0x01, 0x00)) else emptyList() }
        PodConnections.ConnectionManager.startScan(DeviceMainType.POD)
        assertTrue(StandInDevice.await { pod.advertise() > 0 })
        assertTrue(StandInDevice.await { events.any { it is PivoEvent.Scanning } })
        val found = (events.first { it is PivoEvent.Scanning } as PivoEvent.Scanning).device
        println("found ${found.name} ${found.macAddress} ${found.pivoType}")
        PodConnections.ConnectionManager.connectDevice(found)
        val ok = StandInDevice.await { events.any { it is PivoEvent.ConnectionComplete } }
        println("gatts=${pod.gatts.size} written=${pod.written.size} events=$events logs=" + org.robolectric.shadows.ShadowLog.getLogs().map { it.tag + ":" + it.msg })
        assertTrue(ok)
        println("written " + pod.written.map { it.joinToString(" ") { "%02X".format(it) } })
        assertTrue(sdk.isPivoConnected())
    }
}
