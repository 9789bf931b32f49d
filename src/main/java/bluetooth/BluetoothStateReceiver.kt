/*
 * Routes each Bluetooth broadcast the controller registered for. An enable request turns the
 * adapter on, and a link loss or bond change goes to the controller's handlers.
 */
package bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

class BluetoothStateReceiver(private val controller :  BluetoothController) : BroadcastReceiver() {

    /**
     * Suppresses the lint check for a missing Bluetooth permission on the enable call.
     */
    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("tracer : bluetoothReceiver - Received Action : ${intent.action}")
        when (intent.action) {
            BluetoothAdapter.ACTION_REQUEST_ENABLE -> {
                Timber.d("tracer : ACTION_REQUEST_ENABLE")
                controller.adapter.enable()
            }
            BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                Timber.d("tracer : ACTION_ACL_DISCONNECTED")
                controller.handleAclDisconnected()
            }

            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                // Acts only when the intent carries a device extra; without one the broadcast is
                // dropped.
                intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)?.let { device ->
                    controller.handleBondStateChanged(device)
                }
            }
        }
    }
}
