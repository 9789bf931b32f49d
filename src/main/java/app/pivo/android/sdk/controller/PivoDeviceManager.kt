/*
 * Runs one Bluetooth LE session with a camera mount device and fans its events out to registered
 * listeners and the PivoEventBus. The init block builds a PivoBleConnection. Its callback calls
 * initDeviceController when the device type is detected and passes every incoming byte array
 * through deviceController.parse into an EventDispatchTask on the main thread. Handlers for device
 * info, serial number, MAC address and auth state then either write an auth, lock or unlock
 * command or finish the handshake through onConnected. The session state (commandBuilder,
 * deviceController, device, deviceInfo) is shared by all methods. onDisconnected clears it except
 * deviceInfo, and most command senders treat a null commandBuilder as a lost connection.
 */
package app.pivo.android.sdk.controller

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import app.license.MissingArgumentException
import app.ota.OtaStatus
import app.pivo.android.basicsdk.events.PivoEventBus
import app.pivo.android.podsdk.model.ButtonType
import app.pivo.android.podsdk.model.DeviceInfo
import app.pivo.android.podsdk.model.HorizontalDirection
import app.pivo.android.podsdk.model.LegacySpeed
import app.pivo.android.podsdk.model.MacAddress
import app.pivo.android.podsdk.model.MixedDirection
import app.pivo.android.podsdk.model.PivoDeviceCategory
import app.pivo.android.podsdk.model.PivoEvent
import app.pivo.android.podsdk.model.RemoteConButton
import app.pivo.android.podsdk.model.SerialNumber
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.callback.OnAuthenticationListener
import app.pivo.android.podsdk.model.callback.OnBatteryListener
import app.pivo.android.podsdk.model.callback.OnBeamSoundListener
import app.pivo.android.podsdk.model.callback.OnConnectionControllerListener
import app.pivo.android.podsdk.model.callback.OnDeviceInfoListener
import app.pivo.android.podsdk.model.callback.OnLEDListener
import app.pivo.android.podsdk.model.callback.OnMovementControlListener
import app.pivo.android.podsdk.model.callback.OnOTAStatusListener
import app.pivo.android.podsdk.model.callback.OnPodRegisteredListener
import app.pivo.android.podsdk.model.callback.OnRemoteControllerListener
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.android.sdk.model.PivoType
import auth.AuthState
import controller.DeviceController
import app.pivo.factory.PodEventParserFactory
import app.control.ByteUtils
import app.control.MicSource
import ble.ConnectionCallback
import ble.PivoBleConnection
import device.command.CommandFactory
import device.command.PodCommandSet
import device.command.SpeedDefaults
import eventdispatch.DelayedTask
import eventdispatch.DeviceSetupTask
import eventdispatch.EventDispatchTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Needs an Application because construction reads its applicationContext for the verifier and its
 * package name to choose the authentication mode. The register and unregister overrides work
 * directly on the public lists below.
 */
class PivoDeviceManager(application: Application) : OnPodRegisteredListener {

    /**
     * These are plain ArrayLists with no locking. Only the connectivity, device info and battery
     * registrations skip duplicates, so a listener added twice to any other list is called twice
     * per event.
     */
    val connectivityListeners = ArrayList<OnConnectionControllerListener>()
    val batteryListeners = ArrayList<OnBatteryListener>()
    val movementListeners = ArrayList<OnMovementControlListener>()
    val ledListeners = ArrayList<OnLEDListener>()
    val deviceInfoListeners = ArrayList<OnDeviceInfoListener>()
    val remoteControllerListeners = ArrayList<OnRemoteControllerListener>()
    val authenticationListeners = ArrayList<OnAuthenticationListener>()
    val otaListeners = ArrayList<OnOTAStatusListener>()
    val beamSoundListeners = ArrayList<OnBeamSoundListener>()

    /**
     * Both onConnected and onDisconnected reset this to false.
     */
    var connectionPending = false

    var pivoType = PivoType.POD

    /**
     * Used for the MAC address and name copied in onDeviceInfoReceived and for building the parser
     * in initDeviceController. onDisconnected sets it back to null.
     */
    var device: PivoDevice? = null
    var deviceInfo: DeviceInfo? = null

    /**
     * When true, auth results go to authenticationListeners. When false, this class acts on them
     * itself: it disconnects on failure, and on success it sends the name or lock command or
     * connects.
     */
    var manualAuthentication = true

    /**
     * A null value means no active session. Most senders then call onDisconnected instead of
     * writing.
     */
    var commandBuilder: PodCommandSet? = null
    var deviceController: DeviceController? = null

    /**
     * Launched when the device type is detected. onConnected cancels it only if it is still
     * active, and onDisconnected always cancels it and drops it.
     */
    var connectionJob: Job? = null
    private val verifier = Verifier(application.applicationContext)
    val connection: PivoBleConnection
    /**
     * Managed only by setTimerActive. timerActive records the last requested state so that
     * repeated calls with the same value do nothing.
     */
    var timerTask: Deferred<Unit>? = null
    var timerActive = false

    /**
     * Only INITIATED, INITIATION_FAILED, OTA_FAILED and ALL_FILE_CHUNKS_RECEIVED call a listener
     * method, one each. Every other status only logs and reads the bytes after offset 7.
     */
    fun onOtaProgress(status: OtaStatus, progressData: ByteArray) {
        Log.d(LOG_TAG, "[OTA] onOTAProgress-> $status")
        when (status) {
            OtaStatus.INITIATED -> otaListeners.forEach { it.onInitiated() }
            OtaStatus.INITIATION_FAILED -> otaListeners.forEach { it.onInitiationFailed() }
            OtaStatus.FILE_CHUNKS_RECEIVED -> {
                ByteUtils.bytesToInt(progressData.copyOfRange(7, progressData.size))
            }
            OtaStatus.FILE_CHUNKS_NOT_RECEIVED -> progressData.copyOfRange(7, progressData.size)
            OtaStatus.OTA_FAILED -> otaListeners.forEach { it.onOTAFailed() }
            OtaStatus.ALL_FILE_CHUNKS_RECEIVED -> otaListeners.forEach { it.onOTACompleted() }
            else -> {
            }
        }
    }

    /**
     * Stores the parsed info with its raw bytes as hex, then picks the next handshake step from
     * the category. Example: a PivoPod of version 3 with manualAuthentication false writes the
     * auth command, while the same pod with manual authentication, or any PivoPod of version 0 or
     * 1, connects at once.
     */
    fun onDeviceInfoReceived(deviceInfo: DeviceInfo, data: ByteArray) {
        this.deviceInfo = deviceInfo
        deviceInfo.deviceInfoInHex = ByteUtils.bytesToHex(data)
        // The connected device's MAC address and name overwrite the parsed values, and a null name
        // becomes "". With no device, the parsed values stay.
        device?.let {
            deviceInfo.macAddress = it.macAddress
            deviceInfo.name = it.name ?: ""
        }
        when (val pivoCategory = deviceInfo.pivoCategory) {
            is PivoDeviceCategory.PivoPod -> {
                if (pivoCategory.version > 1 && !manualAuthentication) {
                    Log.d(LOG_TAG, "onDeviceInfoReceived : authenticatePod - pod")
                    // Sends the auth command with all three step arguments set to 0. Replies
                    // arrive later as AuthProgressState, which onAuthStateChanged answers with 2
                    // and the state's step and value.
                    commandBuilder?.authCommand(pivoCategory, 0, 0, 0)?.let {
                        connection.write(
                            it
                        )
                    }
                } else {
                    Log.d(LOG_TAG, "onDeviceInfoReceived : onConnected - pod")
                    onConnected()
                }
            }
            is PivoDeviceCategory.PivoPodMax,
            is PivoDeviceCategory.PivoPodX,
            is PivoDeviceCategory.PivoCam -> {
                if (manualAuthentication) {
                    Log.d(LOG_TAG, "onDeviceInfoReceived : onConnected - Max, X, Cam,")
                    onConnected()
                } else {
                    Log.d(LOG_TAG, "onDeviceInfoReceived : authenticatePod - Max, X, Cam,")
                    commandBuilder?.authCommand(pivoCategory, 0, 0, 0)?.let { connection.write(it) }
                }
            }
            else -> {
                Log.d(
                    LOG_TAG,
                    "onDeviceInfoReceived : requestMacAddress - Max, X, Cam,"
                )
                // Categories other than the four named above go straight to the lock command. When
                // there is no lock command to write, the session is torn down.
                commandBuilder?.lockCommand()?.let { connection.write(it) } ?: run {
                    onDisconnected()
                }
            }
        }
    }

    /**
     * Listeners receive the serial number before it is stored on deviceInfo. The connection
     * completes even if deviceInfo is null.
     */
    fun onSerialNumberReceived(serialNumber: SerialNumber) {
        Log.d(LOG_TAG, "onSerialNumberReceived")
        deviceInfoListeners.forEach { it.onSerialNumberReceived(serialNumber.serialNumber) }
        deviceInfo?.let {
            it.serialNumber = serialNumber.serialNumber
        }
        onConnected()
    }

    /**
     * Drives the automatic handshake. In manual mode, failure and success are only forwarded to
     * authenticationListeners.
     */
    fun onAuthStateChanged(state: AuthState) {
        when (state) {
            is AuthState.AuthFailedState -> {
                Log.e(LOG_TAG, "AuthState.AuthFailed")
                // In automatic mode no listener hears about the failure here. The link is simply
                // dropped.
                if (manualAuthentication) {
                    authenticationListeners.forEach { it.onAuthenticationFailed() }
                } else {
                    connection.disconnect()
                }
            }
            is AuthState.AuthProgressState -> {
                Log.d(LOG_TAG, "AuthState.AuthProgress")
                // The reply is null when either deviceInfo or commandBuilder is missing. In that
                // case the link is dropped only if it is still up.
                val byteArray =
                    deviceInfo?.let { commandBuilder?.authCommand(it.pivoCategory, 2, state.step, state.value) }
                if (byteArray != null) {
                    connection.write(
                        byteArray
                    )
                } else if (connection.isConnected) {
                    connection.disconnect()
                }
            }
            is AuthState.AuthSucceedState -> {
                Log.d(LOG_TAG, "AuthState.AuthSucceed")
                Log.d(LOG_TAG, "onAuthenticationSucceed")
                // Without deviceInfo the success is ignored, and even manual listeners are not
                // told.
                val deviceInfo = deviceInfo ?: return
                if (manualAuthentication) {
                    authenticationListeners.forEach { it.onAuthenticated() }
                } else {
                    // The order of the checks matters. A version 9 pod named "ABCDEFG" (7
                    // characters) sends the name "ABCDE". A version 9 pod with a name of 5
                    // characters or fewer falls to the lock branch, since 9 is not below 5.
                    // PivoPod versions 0–4 connect directly.
                    if (deviceInfo.pivoCategory is PivoDeviceCategory.PivoPod &&
                        deviceInfo.pivoCategory.version == 9 &&
                        deviceInfo.name.length > 5
                    ) {
                        sendDeviceName(deviceInfo.name.substring(0, 5))
                    } else if (deviceInfo.pivoCategory.version < 5 && deviceInfo.pivoCategory is PivoDeviceCategory.PivoPod) {
                        onConnected()
                    } else {
                        val lock = commandBuilder?.lockCommand()
                        lock?.let { connection.write(it) } ?: run {
                            onDisconnected()
                        }
                    }
                }
            }
        }
    }

    /**
     * Listeners get the MAC address first, then the unlock command is written. If no unlock
     * command can be built, the session ends.
     */
    fun onMacAddressReceived(macAddress: MacAddress) {
        Log.d(LOG_TAG, "onMacAddressReceived")
        deviceInfoListeners.forEach { it.onMacAddressReceived(macAddress.macAddress) }
        val data = commandBuilder?.unlockCommand()
        data?.let {
            connection.write(it)
        } ?: run { onDisconnected() }
    }

    /**
     * Turns each remote button into an event on the REMOTE_CONTROLLER channel, with pressed
     * encoded as 1 and released as 0.
     */
    fun onRemoteConButton(button: PivoEvent.RemoteConButtonEvent) {
        val rcButton = button.remoteConButton
        when (rcButton) {
            is RemoteConButton.Mode -> {
                PivoEventBus.publish(
                    PivoEventBus.REMOTE_CONTROLLER,
                    app.pivo.android.basicsdk.events.PivoEvent.RCMode(boolToInt(rcButton.pressed))
                )
            }
            is RemoteConButton.OK -> {
                PivoEventBus.publish(
                    PivoEventBus.REMOTE_CONTROLLER,
                    app.pivo.android.basicsdk.events.PivoEvent.RCCamera(boolToInt(rcButton.pressed))
                )
            }
            is RemoteConButton.Left -> {
                // Left and Right publish two events each. The second, the Pressed event, goes out
                // on both press and release.
                PivoEventBus.publish(PivoEventBus.REMOTE_CONTROLLER, app.pivo.android.basicsdk.events.PivoEvent.RCLeft(boolToInt(rcButton.pressed)))
                PivoEventBus.publish(
                    PivoEventBus.REMOTE_CONTROLLER,
                    app.pivo.android.basicsdk.events.PivoEvent.RCLeftPressed()
                )
            }
            is RemoteConButton.Right -> {
                PivoEventBus.publish(
                    PivoEventBus.REMOTE_CONTROLLER,
                    app.pivo.android.basicsdk.events.PivoEvent.RCRight(boolToInt(rcButton.pressed))
                )
                PivoEventBus.publish(
                    PivoEventBus.REMOTE_CONTROLLER,
                    app.pivo.android.basicsdk.events.PivoEvent.RCRightPressed()
                )
            }
            is RemoteConButton.SpeedChange -> {
                // Version 0 pods get the two-argument RCSpeed with no button type. Other devices
                // get the ordinal as well. Example: UP pressed publishes RCSpeed(speed,
                // ButtonType.UP.ordinal, 1) and then RCSpeedUp(speed, 1). Reordering ButtonType
                // changes the published number.
                val speed = rcButton.speed
                val deviceCategory = deviceInfo?.pivoCategory
                if (deviceCategory is PivoDeviceCategory.PivoPod && deviceCategory.version == 0) {
                    PivoEventBus.publish(
                        PivoEventBus.REMOTE_CONTROLLER,
                        app.pivo.android.basicsdk.events.PivoEvent.RCSpeed(speed, boolToInt(rcButton.pressed))
                    )
                } else {
                    PivoEventBus.publish(
                        PivoEventBus.REMOTE_CONTROLLER,
                        app.pivo.android.basicsdk.events.PivoEvent.RCSpeed(
                            speed,
                            rcButton.buttonType.ordinal,
                            boolToInt(rcButton.pressed)
                        )
                    )
                    if (rcButton.buttonType == ButtonType.UP) {
                        PivoEventBus.publish(
                            PivoEventBus.REMOTE_CONTROLLER,
                            app.pivo.android.basicsdk.events.PivoEvent.RCSpeedUp(
                                speed,
                                boolToInt(rcButton.pressed)
                            )
                        )
                    } else if (rcButton.buttonType == ButtonType.BOTTOM) {
                        PivoEventBus.publish(
                            PivoEventBus.REMOTE_CONTROLLER,
                            app.pivo.android.basicsdk.events.PivoEvent.RCSpeedDown(
                                speed,
                                boolToInt(rcButton.pressed)
                            )
                        )
                    }
                }
            }
            is RemoteConButton.Pause -> {
                PivoEventBus.publish(
                    PivoEventBus.REMOTE_CONTROLLER,
                    app.pivo.android.basicsdk.events.PivoEvent.RCStop(boolToInt(rcButton.pressed))
                )
            }
            is RemoteConButton.LeftContinuous -> {
                PivoEventBus.publish(
                    PivoEventBus.REMOTE_CONTROLLER,
                    app.pivo.android.basicsdk.events.PivoEvent.RCLeftContinuous(boolToInt(rcButton.pressed))
                )
            }
            is RemoteConButton.RightContinuous -> {
                PivoEventBus.publish(
                    PivoEventBus.REMOTE_CONTROLLER,
                    app.pivo.android.basicsdk.events.PivoEvent.RCRightContinuous(
                            boolToInt(rcButton.pressed)
                        )
                )
            }
            is RemoteConButton.TiltUp -> {
                PivoEventBus.publish(
                    PivoEventBus.REMOTE_CONTROLLER,
                    app.pivo.android.basicsdk.events.PivoEvent.RCTiltUp(boolToInt(rcButton.pressed))
                )
            }
            is RemoteConButton.TiltDown -> {
                PivoEventBus.publish(
                    PivoEventBus.REMOTE_CONTROLLER,
                    app.pivo.android.basicsdk.events.PivoEvent.RCTiltDown(boolToInt(rcButton.pressed))
                )
            }
            else -> {
            }
        }
    }

    /**
     * commandBuilder is set before the setup task starts, so that task can build commands. The
     * parser is created only when device is non-null. POD_REMOTE skips setup and reports connected
     * at once.
     */
    fun initDeviceController(type: PivoType) {
        pivoType = type
        commandBuilder = CommandFactory.create(type)
        device?.apply {
            deviceController = PodEventParserFactory(pivoType, this).createEventParser()
        }
        if (type != PivoType.POD_REMOTE) {
            // Runs in a fresh scope on the Default dispatcher, separate from connectionJob, so
            // onDisconnected does not cancel it.
            CoroutineScope(Dispatchers.Default).launch(block = DeviceSetupTask(this))
        } else {
            Log.d(LOG_TAG, "initDeviceController : onConnected")
            onConnected()
        }
    }

    /**
     * Parsing happens on the caller's thread, and the event is null when no parser exists.
     * Dispatch is posted to the main thread together with the raw bytes.
     */
    fun onDataReceived(data: ByteArray) {
        val event = deviceController?.parse(data)
        runOnMainThread(EventDispatchTask(event, this, data))
    }

    /**
     * Cancelling connectionJob and clearing the pending flag happen on the caller's thread.
     * Listener calls and the bus event are posted to the main thread, so they run after this
     * returns.
     */
    fun onConnected() {
        Log.d(LOG_TAG, "onConnected")
        connectionPending = false
        connectionJob?.let {
            if (it.isActive) it.cancel()
        } ?: Log.e(LOG_TAG, "onConnected : connectionJob == null")
        runOnMainThread {
            for (listener in connectivityListeners) {
                listener.onConnected()
            }
            val info =
                deviceInfo?.let { app.pivo.android.sdk.util.DeviceInfo(MicSource.OTHER, it.pivoCategory.version) } ?: run {
                    app.pivo.android.sdk.util.DeviceInfo(MicSource.OTHER, 0)
                }
            PivoEventBus.publish(
                PivoEventBus.CONNECTION_COMPLETED,
                app.pivo.android.basicsdk.events.PivoEvent.ConnectionComplete(info)
            )

            // a Pod X gets a change request once it is connected
            deviceInfo?.apply {
                if (pivoCategory is PivoDeviceCategory.PivoPodX) {
                    requestChange(ChangeDoneCallback, ChangeFailCallback)
                }
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread. It keeps deviceInfo, the listeners and any
     * timerTask. Each connectivity listener gets onConnectionFailed, even when called from a
     * command sender that merely found no builder.
     */
    fun onDisconnected() {
        Log.d(LOG_TAG, "onDisconnected")
        commandBuilder = null
        deviceController = null
        device = null
        connectionJob?.cancel()
        connectionJob = null
        connectionPending = false
        connectivityListeners.forEach { it.onConnectionFailed() }
    }

    /**
     * Delegates entirely to the verifier built from the application context.
     */
    val isVerified: Boolean
        get() = verifier.isLicenseValid

    fun hasFeature(type: FeatureType): Boolean = verifier.isFeatureAvailable(type)

    /**
     * Only a non-null, non-empty key reaches the verifier. null and "" both throw
     * MissingArgumentException.
     */
    fun verifyLicense(licenseKey: String?) {
        licenseKey?.let {
            if (!TextUtils.isEmpty(licenseKey)) {
                verifier.verifyLicense(licenseKey)
            } else {
                throw MissingArgumentException()
            }
        } ?: run { throw MissingArgumentException() }
    }

    fun notifyDiscovered(device: PivoDevice) {
        for (listener in connectivityListeners) {
            listener.onDiscovered(device)
        }
    }

    /**
     * Calling with the current value does nothing. Otherwise any earlier task is cancelled.
     * Turning the timer on schedules checkDeviceStatus through DelayedTask with
     * STATE_CHECK_DELAY_MS in the caller's scope, so cancelling that scope also stops it.
     */
    fun setTimerActive(active: Boolean, scope: CoroutineScope) {
        if (timerActive == active) return
        timerActive = active
        timerTask?.cancel()
        timerTask = null
        if (active) {
            timerTask = scope.async(block = DelayedTask(STATE_CHECK_DELAY_MS) { checkDeviceStatus() })
        }
    }

    /**
     * Skips the request while the link is down, so a timer firing after a disconnect writes
     * nothing.
     */
    private fun checkDeviceStatus() {
        if (connection.isConnected) requestDeviceState()
    }

    /**
     * Writes the builder's version query. Without a builder it logs and tears the session down.
     */
    fun requestDeviceInfo() {
        val command = commandBuilder?.versionQuery()
        command?.let {
            connection.write(
                it
            )
        } ?: run {
            Log.e(LOG_TAG, "requestDeviceInfo : commandBuilder == null")
            onDisconnected()
        }
    }

    /**
     * Unlike most senders, a missing builder makes this a silent no-op rather than a disconnect.
     */
    fun sendDeviceName(name: String) {
        val command = commandBuilder?.nameCommand(name)
        command?.let { connection.write(it) }
    }

    /**
     * Writes the builder's reset command.
     */
    fun requestDeviceState() {
        val command = commandBuilder?.resetCommand()
        command?.let { connection.write(it) } ?: run { onDisconnected() }
    }

    /**
     * A version 7 PivoPod gets a left move command. Tracing the when block, its speed resolves to
     * Speed(510). Every other device, or no deviceInfo at all, gets the calibrate command.
     */
    fun sendDefaultMove() {
        val builder = commandBuilder
        if (builder == null) {
            onDisconnected()
            return
        }
        val info = deviceInfo
        // version 7 pods get a move to the left instead of the calibrate command
        if (info != null && info.pivoCategory is PivoDeviceCategory.PivoPod &&
            info.pivoCategory.version == 7
        ) {
            val speed = when {
                info.pivoCategory is PivoDeviceCategory.PivoPod &&
                        info.pivoCategory.version == 0 -> {
                    Speed(3600)
                }
                info.pivoCategory is PivoDeviceCategory.PivoPod -> Speed(510)
                else -> Speed(64800)
            }
            val byteArray = builder.moveCommand(
                HorizontalDirection.LEFT,
                speed, info.pivoCategory.version
            )
            if (byteArray != null) {
                connection.write(byteArray)
            } else {
                onDisconnected()
            }
        } else {
            connection.write(builder.calibrateCommand())
        }
    }

    /**
     * Passes the index unchanged to setDelayCommand.
     */
    fun sendIndexedCommand(commandIndex: Int) {
        val command = commandBuilder?.setDelayCommand(commandIndex)
        command?.let { connection.write(it) } ?: run { onDisconnected() }
    }

    /**
     * A time slot of 0 is passed through unchanged.
     */
    fun moveAtSpeed(direction: HorizontalDirection, speed: Speed) {
        moveAtSpeedWithOption(direction, speed, 0)
    }

    fun moveAtDefaultSpeed(direction: HorizontalDirection) {
        moveAtSpeedWithOption(direction, SpeedDefaults.getDefaultSpeed(), 0)
    }

    /**
     * The version comes from deviceInfo. With no deviceInfo, or when the builder returns null,
     * nothing is written and no disconnect happens.
     */
    fun moveAtSpeedWithOption(direction: HorizontalDirection, speed: Speed, timeSlot: Int) {
        val builder = commandBuilder
        if (builder == null) {
            onDisconnected()
            return
        }
        val info = deviceInfo
        info?.let {
            val cmd = builder.rotateCommand(it.pivoCategory.version, direction, speed, timeSlot)
            cmd?.let { connection.write(it) }
        }
    }

    fun moveAtDefaultSpeedWithOption(direction: HorizontalDirection, timeSlot: Int) {
        moveAtSpeedWithOption(direction, SpeedDefaults.getDefaultSpeed(), timeSlot)
    }

    /**
     * Same null handling as moveAtSpeedWithOption, but builds the command from a LegacySpeed.
     */
    fun moveAtLegacySpeed(direction: HorizontalDirection, speed: LegacySpeed, timeSlot: Int) {
        val builder = commandBuilder
        if (builder == null) {
            onDisconnected()
            return
        }
        val info = deviceInfo
        info?.let {
            val cmd =
                builder.legacyRotateCommand(it.pivoCategory.version, direction, speed, timeSlot)
            cmd?.let { connection.write(it) }
        }
    }

    /**
     * Needs deviceInfo for the version. Without it the call silently does nothing.
     */
    fun setSpeed(speed: Speed) {
        val builder = commandBuilder
        if (builder == null) {
            onDisconnected()
            return
        }
        val info = deviceInfo
        info?.let {
            val cmd = builder.speedCommand(speed, it.pivoCategory.version)
            cmd?.let { connection.write(it) }
        }
    }

    /**
     * Reading this property can end the session: with no builder it calls onDisconnected and
     * returns [0]. With a builder but no deviceInfo or no range, IntArray(1) also yields [0].
     */
    val speedOptions: IntArray
        get() {
            val builder = commandBuilder
            builder?.let {
                val info = deviceInfo
                val cmd = info?.pivoCategory?.let {
                    builder.getAngleRange(it.version)
                }
                return cmd ?: IntArray(1)
            } ?: run {
                onDisconnected()
                return intArrayOf(0)
            }
        }

    /**
     * Same pattern as speedOptions, but built from getTimeSteps for the device version.
     */
    val modeOptions: IntArray
        get() {
            val builder = commandBuilder
            builder?.let {
                val info = deviceInfo
                val cmd = info?.pivoCategory?.version?.let { builder.getTimeSteps(it) }
                return cmd ?: IntArray(1)
            } ?: run {
                onDisconnected()
                return intArrayOf(0)
            }
        }

    /**
     * The command is built with setLedCommand, and a missing one ends the session.
     */
    fun setLedEnabled(enabled: Boolean) {
        val command = commandBuilder?.setLedCommand(enabled)
        command?.let { connection.write(it) } ?: run { onDisconnected() }
    }

    /**
     * Beam sound is switched through setLightCommand.
     */
    fun setBeamSoundEnabled(enabled: Boolean) {
        val command = commandBuilder?.setLightCommand(enabled)
        command?.let { connection.write(it) } ?: run { onDisconnected() }
    }

    /**
     * The only movement sender that does not need deviceInfo. A null command is ignored.
     */
    fun moveMixed(
        direction: MixedDirection,
        hSpeed: Speed,
        timeSlotH: Int,
        vSpeed: Speed,
        timeSlotV: Int
    ) {
        val builder = commandBuilder
        if (builder == null) {
            onDisconnected()
            return
        }
        builder.mixedMoveCommand(direction, hSpeed, timeSlotH, vSpeed, timeSlotV)
            ?.let { byteData ->
                connection.write(byteData)
            }
    }

    /**
     * Checks for duplicates with contains, which uses the listener's equals.
     */
    override fun registerConnectivityListener(listener: OnConnectionControllerListener) {
        if (!connectivityListeners.contains(listener)) connectivityListeners.add(listener)
    }

    /**
     * Adds without a duplicate check.
     */
    override fun registerOTAUpdateListener(listener: OnOTAStatusListener) {
        otaListeners.add(listener)
    }

    override fun registerMovementListener(listener: OnMovementControlListener) {
        movementListeners.add(listener)
    }

    override fun registerRemoteControllerListener(listener: OnRemoteControllerListener) {
        remoteControllerListeners.add(listener)
    }

    override fun registerDeviceInfoListener(listener: OnDeviceInfoListener) {
        if (!deviceInfoListeners.contains(listener)) deviceInfoListeners.add(listener)
    }

    override fun registerBatteryListener(listener: OnBatteryListener) {
        if (!batteryListeners.contains(listener)) batteryListeners.add(listener)
    }

    override fun registerBeamSoundListener(listener: OnBeamSoundListener) {
        beamSoundListeners.add(listener)
    }

    override fun registerOnLEDListener(listener: OnLEDListener) {
        ledListeners.add(listener)
    }

    override fun registerAuthenticationListener(listener: OnAuthenticationListener) {
        authenticationListeners.add(listener)
    }

    override fun unregisterAuthenticationListener(listener: OnAuthenticationListener) {
        authenticationListeners.remove(listener)
    }

    override fun unregisterConnectivityListener(listener: OnConnectionControllerListener) {
        connectivityListeners.remove(listener)
    }

    override fun unregisterRemoteControllerListener(listener: OnRemoteControllerListener) {
        remoteControllerListeners.remove(listener)
    }

    override fun unregisterMovementListener(listener: OnMovementControlListener) {
        movementListeners.remove(listener)
    }

    override fun unregisterOTAUpdateListener(listener: OnOTAStatusListener) {
        otaListeners.remove(listener)
    }

    override fun unregisterDeviceInfoListener(listener: OnDeviceInfoListener) {
        deviceInfoListeners.remove(listener)
    }

    override fun unregisterBeamSoundListener(listener: OnBeamSoundListener) {
        beamSoundListeners.remove(listener)
    }

    override fun unregisterOnLEDListener(listener: OnLEDListener) {
        ledListeners.remove(listener)
    }

    override fun unregisterBatteryListener(listener: OnBatteryListener) {
        batteryListeners.remove(listener)
    }

    /**
     * Passes both callbacks straight to the connection's requestMtu.
     */
    fun requestChange(changeDoneCallback: ChangeDoneCallback, changeFailCallback: ChangeFailCallback) {
        connection.requestMtu(changeDoneCallback, changeFailCallback)
    }

    companion object {
        private const val LOG_TAG = "PivoDeviceManager"
        /**
         * 60,000 ms, which is 60 seconds, before checkDeviceStatus runs.
         */
        private const val STATE_CHECK_DELAY_MS: Long = 60_000

        /**
         * Always posts, even on the main thread, so the function runs later rather than inline. A
         * new Handler is created each call.
         */
        @JvmStatic
        fun runOnMainThread(function: () -> Unit) {
            Handler(Looper.getMainLooper()).post { function() }
        }

        /**
         * Exact match against one fixed package name.
         */
        @JvmStatic
        fun isDemoApp(application: Application): Boolean =
            application.packageName == "app.pivo.android.podsdkdemo"

        /**
         * Maps true to 1 and false to 0 for the event payloads.
         */
        @JvmStatic
        fun boolToInt(value: Boolean) = if (value) 1 else 0
    }

    /**
     * The callback is attached before connection is assigned, and any event it handles later goes
     * through this instance.
     */
    init {
        // authentication is left to the app only in the demo app
        manualAuthentication = isDemoApp(application)
        Log.d(LOG_TAG, "isManualAuthentication -> $manualAuthentication")
        val conn = PivoBleConnection(application)
        conn.callback = object : ConnectionCallback {
            override fun onConnectionFailed() {
                // Failure handling is posted to the main thread through ConnectionFailedTask.
                runOnMainThread(ConnectionFailedTask(this@PivoDeviceManager))
            }

            override fun onDeviceTypeDetected(type: PivoType) {
                Log.d(LOG_TAG, "onConnectionEstablished")
                // For POD_REMOTE, initDeviceController calls onConnected before the assignment
                // below. onConnected then sees the earlier connectionJob, which is null on a first
                // connection, and the new job is launched afterwards.
                initDeviceController(type)
                connectionJob = CoroutineScope(Dispatchers.Default).launch {
                    ConnectionEstablishedCoroutine(
                        conn
                    ).run()
                }
            }

            override fun onDataReceived(bytes: ByteArray) {
                // Runs on whatever thread the connection delivers bytes on. Parsing happens there
                // too.
                this@PivoDeviceManager.onDataReceived(bytes)
            }

        }
        // A val assigned last in init, after the callback that refers to this instance is in
        // place.
        this.connection = conn
    }
}
