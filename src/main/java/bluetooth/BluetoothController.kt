/*
 * Registers a broadcast receiver as soon as it is built and handles the Bluetooth events that
 * receiver passes back. The receiver and this class hold each other: the receiver reads the
 * adapter field and calls the handle methods. Listening lasts until stopListening or
 * unregisterReceiver is called.
 */
package bluetooth

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import timber.log.Timber

class BluetoothController(application: Application) {

    private val context: Context = application
    val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    /**
     * Created before init runs, so the registration there has a receiver to pass.
     */
    private val receiver: BluetoothStateReceiver = BluetoothStateReceiver(this)

    init {
        val filter = IntentFilter(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        // From Android 13 on the receiver must say whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    fun stopListening() {
        unregisterReceiver()
    }

    fun unregisterReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so a
        // repeated call only logs an error.
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            Timber.e("tracer : unRegistReceiver - " + e.message)
        }
    }

    // Disconnection needs no handling beyond the receiver's log.
    fun handleAclDisconnected() {
    }

    fun handleBondStateChanged(device: BluetoothDevice) {
        Timber.d("tracer : onBondStateChanged - bondState : ${device.bondState}")
        // No bond state is handled yet.
        when (device.bondState) {
        }
    }
}
