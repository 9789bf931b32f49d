/*
 * Shuts a GATT link down on any connection-state change by disconnecting and closing the client.
 * It then runs onClosed in a new coroutine on the Default dispatcher.
 */
package ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class GattCloseCallback(
    private val onClosed: CloseAction
) : BluetoothGattCallback() {
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)
        Timber.e("bluefox :  clearGatt - onConnectionStateChange")

        Timber.e("bluefox : clearGatt : disconnect, close")
        gatt?.disconnect()
        gatt?.close()
        // This launch happens even when gatt is null, and onClosed may finish after this method
        // returns.
        CoroutineScope(Dispatchers.Default).launch {
            onClosed()
        }
    }
}
