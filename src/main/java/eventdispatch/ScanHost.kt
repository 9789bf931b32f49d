/*
 * Holds the process-wide scan controller, the per-family controllers and mic pairing, all filled
 * by `initialize` and shared by the routing functions.
 */
package eventdispatch

import android.app.Application
import app.pivo.android.sdk.controller.PivoDeviceManager
import bluetooth.BluetoothModule
import ble.PivoBleConnection

internal object ScanHost {
    lateinit var application: Application
    lateinit var scanController: PivoBleConnection
    lateinit var podCtrl: PivoDeviceManager
    lateinit var micCtrl: MicController
    lateinit var lightCtrl: LightController
    lateinit var micPairing: BluetoothModule
}
