/*
 * Owns one Bluetooth controller and ends its broadcast listening on stop.
 */
package bluetooth

import android.app.Application

class BluetoothModule(application: Application) {

    val controller = BluetoothController(application)

    fun stop(){
        controller.stopListening()
        controller.unregisterReceiver()
    }
}
