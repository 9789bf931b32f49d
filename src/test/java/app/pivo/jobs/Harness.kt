package app.pivo.jobs

import android.util.SparseArray
import app.control.ByteUtils
import app.pivo.android.basicsdk.PivoSdk
import app.pivo.android.basicsdk.events.PivoEvent
import app.pivo.android.basicsdk.events.PivoEventBus
import app.pivo.android.podsdk.model.callback.OnConnectionControllerListener
import app.pivo.android.sdk.controller.PivoDeviceManager
import app.pivo.android.sdk.model.DeviceMainType
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.uuid.DeviceUuidRegistry
import eventdispatch.PodConnections
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertTrue
import standin.StandInDevice
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** Subscribes to a channel of MessageDispatcher or EventBus before anything is posted on it. */
fun SparseArray<PublishSubject<Any>>.listen(key: Int, into: MutableList<Any>) {
    // PublishSubject does not replay, so the subject is stored and subscribed before anything is
    // posted on the key. Anything posted earlier is lost.
    put(key, PublishSubject.create<Any>().also { subject -> subject.subscribe { into.add(it) } })
}

/**
 * Starts the SDK as an app does, on a Robolectric host, and plays devices with the stand-in.
 * Scan and connect go through PodConnections.ConnectionManager, behind the licence gate.
 */
object Harness {
    /** Everything published on the pod bus, subjects 0 to 7. */
    val events = CopyOnWriteArrayList<Any>()

    /** What the connectivity listener heard, in order. */
    val calls = CopyOnWriteArrayList<String>()

    /**
     * This is set only by start(), and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sdk: PivoSdk

    /**
     * This is looked up on every read, so it returns whatever controller the connection manager
     * holds at that moment.
     */
    val manager: PivoDeviceManager get() = PodConnections.ConnectionManager.getPodController()

    /**
     * Call this once per test, before any scan, so the bus subscriptions and the listener are in
     * place for the first event. Nothing here clears events or calls, so entries from an earlier
     * start in the same process remain.
     */
    fun start(): PivoSdk {
        PivoSdk.init(StandInDevice.setUpHost())
        sdk = PivoSdk.instance
        // Subjects 0..7 are inclusive, giving eight subscriptions with this object as owner.
        for (subject in 0..7) PivoEventBus.subscribe(subject, this) { events.add(it) }
        manager.registerConnectivityListener(object : OnConnectionControllerListener {
            override fun onDiscovered(device: PivoDevice) { calls.add("discovered ${device.macAddress}") }
            override fun onConnected() { calls.add("connected") }
            override fun onConnectionFailed() { calls.add("failed") }
            override fun onConnectionTimeoutReceived(timeout: Int) { calls.add("timeout $timeout") }
        })
        return sdk
    }

    /**
     * This parses space-separated pairs, so "05 AF" gives 0x05 and 0xAF. Pairs over 7F wrap to
     * negative bytes, so "AF" is -81. An empty string or a double space throws
     * NumberFormatException.
     */
    fun hex(text: String): ByteArray = text.split(" ").map { it.toInt(16).toByte() }.toByteArray()

    /**
     * trimEnd lets the text match table keys written with no trailing space, such as "05 AF 03 00
     * 00 00".
     */
    fun ByteArray.hex(): String = ByteUtils.bytesToHex(this).trimEnd()

    /**
     * This fails the test with an AssertionError if the condition is still false when
     * StandInDevice.await gives up.
     */
    fun await(condition: () -> Boolean) = assertTrue(StandInDevice.await(condition = condition))

    /**
     * The result covers everything published since start(), including earlier steps of the same
     * test.
     */
    inline fun <reified T> published(): List<T> = events.filterIsInstance<T>()

    /**
     * getValue throws NoSuchElementException for a service UUID missing from the registry. The
     * default address is the one the scan tests assert on.
     */
    fun device(service: UUID, address: String = "AA:BB:CC:DD:EE:01") =
        StandInDevice(address, "Pod", DeviceUuidRegistry.deviceUuids.getValue(service))

    /** Scans for the device and returns what the scan published. */
    internal fun scan(device: StandInDevice, type: DeviceMainType = DeviceMainType.POD): PivoDevice {
        // The scan is started first, and the device is then told to advertise repeatedly until
        // advertise() reports more than zero.
        PodConnections.ConnectionManager.startScan(type)
        await { device.advertise() > 0 }
        await { published<PivoEvent.Scanning>().isNotEmpty() }
        // last() is used because events are never cleared, so an earlier scan in the same run may
        // also have published.
        return published<PivoEvent.Scanning>().last().device
    }

    /** Scans, connects and waits for the connection to complete. */
    fun connect(device: StandInDevice): StandInDevice {
        // connectDevice takes the PivoDevice the scan published, not the StandInDevice.
        PodConnections.ConnectionManager.connectDevice(scan(device))
        // With a Pod X this wait also covers the authentication handshake answered by its replies.
        await { published<PivoEvent.ConnectionComplete>().isNotEmpty() }
        return device
    }

    /** Answers each frame with the reply the table gives for its hex text. */
    fun StandInDevice.answer(vararg table: Pair<String, String>): StandInDevice {
        // toMap keeps the last reply when the same frame text appears twice. A frame with no entry
        // gets no reply.
        val map = table.toMap()
        // Assigning replies replaces any earlier reply function on the device.
        replies = { frame -> listOfNotNull(map[frame.hex()]?.let(::hex)) }
        return this
    }

    /** An original pod, version 0: it needs no authentication. */
    fun connectPod(): StandInDevice =
        connect(device(DeviceUuidRegistry.customServiceIdFf07).answer("05 AF 03 00 00 00" to "05 AF 03 00 01 00"))

    /** A Pod X, version 2, that goes through the authentication handshake by echoing the nonce. */
    fun connectPodX(): StandInDevice {
        val pod = device(DeviceUuidRegistry.customServiceIdCa07)
        pod.replies = { frame ->
            when {
                frame.hex() == "05 AF 05 42 01 01 00 00" -> listOf(hex("05 AF 05 42 01 01 00 02"))
                // A 16-byte frame is told apart by byte 6. For 0, copyOfRange(8, 12) takes the
                // four bytes at indices 8 to 11 and appends them unchanged.
                frame.size == 16 && frame[6] == 0.toByte() ->
                    listOf(hex("05 AF 0D 41 6F 00 01 00 00 00 00 07") + frame.copyOfRange(8, 12))
                frame.size == 16 && frame[6] == 2.toByte() -> listOf(hex("05 AF 0D 41 6F 00 03 01 00 00 00 00 00 00 00 00"))
                // The replies to the 1B and 1C requests are what PodXConnectTest reads back as the
                // MAC address and serial number.
                frame.hex() == "05 AF 05 49 1B 01 00 00" -> listOf(hex("05 AF 0B 49 1B 01 A1 B2 C3 D4 E5 F6"))
                frame.hex() == "05 AF 05 49 1C 01 00 00" ->
                    listOf(hex("05 AF 0F 49 1C 01 50 58 4D 0A 41 42 01 02 03 04 05 06"))
                else -> emptyList()
            }
        }
        return connect(pod)
    }

    /** An original pod, version 6, that answers the handshake; echo says whether it echoes the nonce. */
    fun authenticatingPod(echo: Boolean): StandInDevice {
        val pod = device(DeviceUuidRegistry.customServiceIdFf07)
        pod.replies = { frame ->
            val text = frame.hex()
            when {
                text == "05 AF 03 00 00 00" -> listOf(hex("05 AF 03 10 01 06"))
                // A 14-byte frame is told apart by byte 3. The nonce is bytes 6 to 9.
                frame.size == 14 && frame[3] == 0.toByte() -> {
                    val nonce = frame.copyOfRange(6, 10)
                    // Incrementing the last nonce byte wraps 0x7F to 0x80, so the returned nonce
                    // always differs from the one sent in that byte.
                    if (!echo) nonce[3]++
                    listOf(hex("05 AF 6F 01 00 00 00 00 00 07") + nonce)
                }
                frame.size == 14 && frame[3] == 2.toByte() -> listOf(hex("05 AF 6F 03 00 01"))
                text == "05 AF 1B 00 00 00" -> listOf(hex("05 AF 1B A1 B2 C3 D4 E5 F6"))
                text == "05 AF 1C 00 00 00" -> listOf(hex("05 AF 1C 50 58 4D 0A 41 42 01 02 03 04 05 06"))
                else -> emptyList()
            }
        }
        // The pod is returned unconnected, and the caller scans and connects it.
        return pod
    }
}
