package standin

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import app.pivo.android.sdk.model.PivoDeviceUUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for a Bluetooth LE device (a pod, its remote, the microphone or the light), which these
 * machines lack, played on Robolectric's Bluetooth shadows. It advertises one device with the
 * service UUID of its type, accepts the connection with that type's service, write and notify
 * characteristics, keeps every frame written to it and sends notification frames. It holds no
 * protocol: a written frame is answered only with the frames that [replies] gives for it.
 */
class StandInDevice(val address: String, val name: String, private val uuids: PivoDeviceUUID) {
    /** Every frame written to the device, in order. */
    val written = CopyOnWriteArrayList<ByteArray>()

    /** The frames to send back for a written frame; none unless the user says so. */
    @Volatile
    var replies: (ByteArray) -> List<ByteArray> = { emptyList() }

    /** The GATT clients opened to this device, the first one being the link. */
    val gatts = CopyOnWriteArrayList<BluetoothGatt>()

    private val notifyChar = BluetoothGattCharacteristic(
        uuids.notificationUUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ
    ).apply {
        addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
    }

    val device: BluetoothDevice = adapter().getRemoteDevice(address)

    init {
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { gatt -> accept(gatt) }
    }

    /** Hands the advertisement to every scan that is running now. */
    fun advertise(): Int {
        val callbacks = shadowOf(adapter().bluetoothLeScanner).scanCallbacks
        val result = ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50, System.nanoTime())
        callbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
        return callbacks.size
    }

    /** Sends one notification frame on the link. */
    fun notify(bytes: ByteArray) {
        val gatt = gatts.first()
        notifyChar.value = bytes
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notifyChar)
    }

    private fun accept(gatt: BluetoothGatt) {
        gatts.add(gatt)
        val service = BluetoothGattService(uuids.serviceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(
            BluetoothGattCharacteristic(
                uuids.writeUUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE
            )
        )
        service.addCharacteristic(notifyChar)
        val shadow = shadowOf(gatt)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(notifyChar)
        shadow.setGattCallback(Recorder(shadow.gattCallback))
        shadow.notifyConnection(address)
    }

    private fun advertisement(): ByteArray {
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(uuids.serviceUUID.leastSignificantBits).putLong(uuids.serviceUUID.mostSignificantBits).array()
        val nameBytes = name.toByteArray()
        return byteArrayOf(2, 0x01, 0x06, 17, 0x07) + uuid + byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes
    }

    /** Passes every call on to the client's own callback and answers each written frame. */
    private inner class Recorder(private val inner: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            inner.onConnectionStateChange(gatt, status, newState)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = inner.onServicesDiscovered(gatt, status)

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            inner.onDescriptorWrite(gatt, descriptor, status)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = inner.onMtuChanged(gatt, mtu, status)

        @Suppress("DEPRECATION")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) =
            inner.onCharacteristicChanged(gatt, characteristic)

        @Suppress("DEPRECATION")
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val frame = characteristic.value.copyOf()
            written.add(frame)
            inner.onCharacteristicWrite(gatt, characteristic, status)
            replies(frame).forEach { notify(it) }
        }
    }

    companion object {
        private val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        private fun adapter() = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter

        /**
         * The host's part, which an app's manifest and its user give: Bluetooth on, and the
         * permissions that the library's manifest asks for requested and granted.
         */
        fun setUpHost(): Application {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(adapter()).setEnabled(true)
            val permissions = Regex("uses-permission android:name=\"([^\"]+)\"")
                .findAll(File("src/main/AndroidManifest.xml").readText()).map { it.groupValues[1] }.toList()
            shadowOf(app).grantPermissions(*permissions.toTypedArray())
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = app.packageName
                requestedPermissions = permissions.toTypedArray()
                requestedPermissionsFlags = IntArray(permissions.size) { PackageInfo.REQUESTED_PERMISSION_GRANTED }
                applicationInfo = ApplicationInfo(app.applicationInfo).apply { targetSdkVersion = 35 }
            })
            return app
        }

        /** Runs the main looper until the condition holds, for at most timeoutMs. */
        fun await(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return true
                Thread.sleep(10)
            }
            return false
        }
    }
}
