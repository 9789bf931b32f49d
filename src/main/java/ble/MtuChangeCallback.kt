package ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothProfile
import android.util.Log
import app.pivo.android.sdk.controller.ChangeDoneCallback
import app.pivo.android.sdk.controller.ChangeFailCallback

/**
 * Requests a 512-byte MTU as soon as the link is up and reports the outcome through the optional
 * callbacks.
 */
class MtuChangeCallback(
    private val manager: PivoBleConnection,
    private val onMtuSuccess: ChangeDoneCallback?,
    private val onMtuFailure: ChangeFailCallback?
) : BluetoothGattCallback() {

    private val mtuSize = 512



    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        gatt?.let {
            super.onConnectionStateChange(it, status, newState)
            // Issued once the link is up, and the result arrives in onMtuChanged; a link that
            // fails or drops reports the failure at once.
            if (newState == BluetoothProfile.STATE_CONNECTED) it.requestMtu(mtuSize) else onMtuFailure?.invoke()
        }
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d(manager.mTag, "MTU changed successfuly: $mtu")
            onMtuSuccess?.invoke()
        } else {
            // On failure the logged value is whatever mtu the stack passed back, not the requested
            // 512.
            Log.e(manager.mTag, "MTU changed failed: $mtu")
            onMtuFailure?.invoke()
        }
    }
}
