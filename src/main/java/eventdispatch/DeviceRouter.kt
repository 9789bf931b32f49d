/*
 * Sets up and drives Bluetooth scanning and connection for three device families: pods, mics and
 * lights. `initialize` fills the shared `ScanHost` singletons, and every other function reads
 * them. `startScan` picks UUID tables by type and routes each found device: mics and lights go to
 * their controllers, and everything else is published on the event bus and handed to the pod
 * manager. `connectDevice` makes sure the UUID map covers the device's type, drops any existing
 * link of that family, then connects. `disconnectDevices` and `isConnected` dispatch on
 * `DeviceMainType` to the matching controller's connection.
 */
package eventdispatch

import android.app.Application
import app.pivo.android.basicsdk.events.PivoEvent
import app.pivo.android.basicsdk.events.PivoEventBus
import app.pivo.android.sdk.controller.PivoDeviceManager
import app.pivo.android.sdk.model.DeviceMainType
import app.pivo.android.sdk.model.DeviceMainType.ANY
import app.pivo.android.sdk.model.DeviceMainType.LIGHT
import app.pivo.android.sdk.model.DeviceMainType.MIC
import app.pivo.android.sdk.model.DeviceMainType.POD
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.android.sdk.model.PivoType
import bluetooth.BluetoothModule
import timber.log.Timber
import ble.PivoBleConnection
import ble.ScanCallback
import app.pivo.uuid.DeviceUuidRegistry
import app.pivo.uuid.LightDeviceUuids
import app.pivo.uuid.MicDeviceUuids

/**
 * Must run before any other function here, because each one reads `ScanHost`'s lateinit
 * properties, and those throw `UninitializedPropertyAccessException` until they are assigned.
 */
internal fun initialize(application: Application) {
    ScanHost.application = application
    ScanHost.scanController = PivoBleConnection(ScanHost.application)
    ScanHost.micCtrl = MicController(ScanHost.application)
    ScanHost.lightCtrl = LightController(ScanHost.application)
    ScanHost.podCtrl = PivoDeviceManager(ScanHost.application)
    ScanHost.micPairing = BluetoothModule(ScanHost.application)
}

internal fun startScan(type: DeviceMainType) {
    // A callback still set on `scanController` makes this call return at once, so no maps are
    // cleared and no new listener is installed.
    if (ScanHost.scanController.scanCallback != null) {
        return
    }
    // All four connections' UUID maps are emptied, so entries left from an earlier scan type
    // cannot carry over.
    ScanHost.scanController.mUuidMap.clear()
    ScanHost.micCtrl.connection.mUuidMap.clear()
    ScanHost.lightCtrl.connection.mUuidMap.clear()
    ScanHost.podCtrl.connection.mUuidMap.clear()

    // For `ANY`, the three tables are joined with map `+`, so on a duplicate key the entry from
    // the later table wins (light over mic over pod).
    val deviceMap = when (type) {
        POD -> {
            DeviceUuidRegistry.deviceUuids
        }
        MIC -> {
            MicDeviceUuids.devices
        }
        LIGHT -> {
            LightDeviceUuids.devices
        }
        ANY -> {
            DeviceUuidRegistry.deviceUuids + MicDeviceUuids.devices + LightDeviceUuids.devices
        }
    }

    //  set callback and start scanning
    ScanHost.scanController.setScanListener(object : ScanCallback {
        override fun onDeviceFound(device: PivoDevice) {
            // Only `MIC` and `LIGHT` have their own controllers; every other `PivoType` takes the
            // pod path.
            when (device.pivoType) {
                PivoType.MIC -> ScanHost.micCtrl.processDevice(device)
                PivoType.LIGHT -> ScanHost.lightCtrl.processDevice(device)
                else -> {
                    // A new `PivoDevice` is built from just the name, MAC address and type, and is
                    // published before the pod manager is told.
                    PivoEventBus.publish(PivoEventBus.SCAN_DEVICE, PivoEvent.Scanning(PivoDevice(device.name, device.macAddress, device.pivoType)))
                    ScanHost.podCtrl.notifyDiscovered(device)
                }
            }
        }
    })
    // Name filtering is on only when pods may be among the results, that is for `POD` and `ANY`.
    ScanHost.scanController.scanForUuids(
        uuids = deviceMap,
        filterByName = (type == POD || type == ANY)
    )
}

internal fun connectDevice(device: PivoDevice) {
    Timber.d("ggomdol : DeviceCtrl connectTo")

    val deviceMap = ScanHost.scanController.mUuidMap

    //  no scan put the device's type in the map, so add the uuids for that type
    if (deviceMap.values.none { it.deviceType == device.pivoType }) {
        // Any `PivoType` other than `MIC` or `LIGHT` maps to `POD`. For example, an empty map plus
        // a `MIC` device adds `MicDeviceUuids.devices`.
        val type: DeviceMainType = when (device.pivoType) {
            PivoType.MIC -> {
                MIC
            }
            PivoType.LIGHT -> {
                LIGHT
            }
            else -> {
                POD
            }
        }

        val deviceUuids = when (type) {
            POD -> {
                DeviceUuidRegistry.deviceUuids
            }
            MIC -> {
                MicDeviceUuids.devices
            }
            LIGHT -> {
                LightDeviceUuids.devices
            }
            ANY -> {
                DeviceUuidRegistry.deviceUuids + MicDeviceUuids.devices + LightDeviceUuids.devices
            }
        }

        // `putAll` overwrites entries whose keys are already present rather than keeping both.
        deviceMap.putAll(deviceUuids)
    }

    // Each branch first disconnects its own family if it is already connected, so at most one link
    // per family is asked for. It then gives the connection the map built above before calling
    // `connectTo`.
    when (device.pivoType) {
        PivoType.LIGHT -> {
            if (ScanHost.lightCtrl.connection.isConnected) {
                disconnectDevices(LIGHT)
            }
            ScanHost.lightCtrl.connection.mUuidMap = deviceMap
            ScanHost.lightCtrl.connection.connectTo(device)
        }
        PivoType.MIC -> {
            if (ScanHost.micCtrl.connection.isConnected) {
                disconnectDevices(MIC)
            }
            ScanHost.micCtrl.connection.mUuidMap = deviceMap
            ScanHost.micCtrl.connection.connectTo(device)
        }
        else -> {
            if (ScanHost.podCtrl.connection.isConnected) {
                disconnectDevices(POD)
            }
            ScanHost.podCtrl.connection.mUuidMap = deviceMap
            ScanHost.podCtrl.connection.connectTo(device)
            // Only the pod path stores the target device on its controller.
            ScanHost.podCtrl.device = device
        }
    }
}

internal fun disconnectDevices(type: DeviceMainType) {
    when (type) {
        POD -> {
            ScanHost.podCtrl.connection.disconnect()
        }
        MIC -> {
            ScanHost.micCtrl.connection.disconnect()
            // Only the `MIC` case also stops `micPairing`.
            ScanHost.micPairing.stop()
        }
        LIGHT -> {
            ScanHost.lightCtrl.connection.disconnect()
        }
        ANY -> {
            ScanHost.podCtrl.connection.disconnect()
            ScanHost.micCtrl.connection.disconnect()
            ScanHost.lightCtrl.connection.disconnect()
        }
    }
}

internal fun isConnected(type: DeviceMainType): Boolean {
    return when (type) {
        POD -> ScanHost.podCtrl.connection.isConnected
        MIC -> ScanHost.micCtrl.connection.isConnected
        LIGHT -> ScanHost.lightCtrl.connection.isConnected
        // Short-circuits, so the first connected family stops the checks.
        ANY -> isConnected(POD) || isConnected(MIC) || isConnected(LIGHT)
    }
}
