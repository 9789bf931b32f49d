/*
 * Exposes one shared facade that turns app requests (pan moves, speeds, naming, version, scanning
 * and connecting) into calls on a device manager taken from PodConnections.ConnectionManager. That
 * manager is fetched when the lazy instance is first built and kept in podController for the life
 * of the object. Scan and connect are skipped until the license is verified. Stopping a scan goes
 * to ScanHost instead. Integer speeds in the turn methods are wrapped as seconds per round, except
 * in turn(), which uses Speed's one-argument form.
 */
package app.pivo.android.basicsdk

import android.app.Application
import app.pivo.android.basicsdk.util.Version
import app.pivo.android.podsdk.model.HorizontalDirection
import app.pivo.android.podsdk.model.LegacySpeed
import app.pivo.android.podsdk.model.MixedDirection
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit
import app.pivo.android.sdk.controller.FeatureType
import app.pivo.android.sdk.controller.PivoDeviceManager
import app.pivo.android.sdk.model.DeviceMainType
import app.pivo.android.sdk.model.PivoDevice
import eventdispatch.PodConnections
import eventdispatch.ScanHost
import kotlinx.coroutines.CoroutineScope

open class PivoSdk {
    companion object {
        /**
         * Starts the SDK for the application; call it once before using instance.
         */
        @JvmStatic
        fun init(application: Application) {
            eventdispatch.initialize(application)
        }

        /**
         * Created on first access and then shared; Kotlin's default lazy is synchronized, so
         * concurrent first reads still yield a single object.
         */
        val instance by lazy { PivoSdk() }
    }

    /**
     * Resolved once during construction and never reassigned.
     */
    private val podController: PivoDeviceManager = PodConnections.ConnectionManager.getPodController()

    /**
     * The license text is passed on unchanged. isVerified reports the outcome, and scan and
     * connectTo do nothing until it is true.
     */
    fun unlockWithLicenseKey(licenseContent: String?) {
        podController.verifyLicense(licenseContent)
    }

    fun isVerified() = podController.isVerified

    fun featureAvaiable(type: FeatureType) = podController.hasFeature(type)

    fun getSupportedSpeeds(): IntArray {
        return podController.speedOptions
    }

    fun getSupportRemoteSpeeds(): IntArray {
        return podController.modeOptions
    }

    fun disconnect() {
        PodConnections.ConnectionManager.disconnectDevices(DeviceMainType.POD)
    }

    /**
     * Both speeds use Speed's one-argument constructor, so their unit is Speed's default rather
     * than the explicit SEC_PER_ROUND used by the overloads below.
     */
    fun turn(direction: MixedDirection, hSpeed: Int, hDegree: Int, vSpeed: Int, vDegree: Int) {
        podController.moveMixed(direction, Speed(hSpeed), hDegree, Speed(vSpeed), vDegree)
    }

    fun turnLeft(angle: Int) {
        podController.moveAtDefaultSpeedWithOption(HorizontalDirection.LEFT, angle)
    }

    /**
     * speed is seconds per full round, so a larger value turns more slowly. For example, speed 10
     * with angle 90 asks for a quarter turn at a rate of one round every 10 seconds.
     */
    fun turnLeft(angle: Int, speed: Int) {
        podController.moveAtSpeedWithOption(
            HorizontalDirection.LEFT, Speed(
                speed, SpeedUnit.SEC_PER_ROUND
            ), angle
        )
    }

    fun turnRight(angle: Int) {
        podController.moveAtDefaultSpeedWithOption(HorizontalDirection.RIGHT, angle)
    }

    fun turnRight(angle: Int, speed: Int) {
        podController.moveAtSpeedWithOption(
            HorizontalDirection.RIGHT, Speed(
                speed, SpeedUnit.SEC_PER_ROUND
            ), angle
        )
    }

    /**
     * No angle is passed, unlike turnRight, so the move has no angle limit in this call.
     */
    fun turnRightContinuously() {
        podController.moveAtDefaultSpeed(HorizontalDirection.RIGHT)
    }

    fun turnRightContinuously(speed: Int) {
        podController.moveAtSpeed(
            HorizontalDirection.RIGHT, Speed(speed, SpeedUnit.SEC_PER_ROUND)
        )
    }

    fun turnLeftContinuously() {
        podController.moveAtDefaultSpeed(HorizontalDirection.LEFT)
    }

    fun turnLeftContinuously(speed: Int) {
        podController.moveAtSpeed(
            HorizontalDirection.LEFT, Speed(speed, SpeedUnit.SEC_PER_ROUND)
        )
    }

    /**
     * The remote variants wrap speed as LegacySpeed and use moveAtLegacySpeed instead of
     * moveAtSpeedWithOption.
     */
    fun turnLeftRemote(angle: Int, speed: Int) {
        podController.moveAtLegacySpeed(
            HorizontalDirection.LEFT, LegacySpeed(
                speed, SpeedUnit.SEC_PER_ROUND
            ), angle
        )
    }

    fun turnRightRemote(angle: Int, speed: Int) {
        podController.moveAtLegacySpeed(
            HorizontalDirection.RIGHT, LegacySpeed(
                speed, SpeedUnit.SEC_PER_ROUND
            ), angle
        )
    }

    /**
     * Stopping is done by sending the controller's default move, not a separate stop call.
     */
    fun stop() {
        podController.sendDefaultMove()
    }

    /**
     * Returns nothing; it only sends a request for the device state.
     */
    fun requestBatteryLevel() {
        podController.requestDeviceState()
    }

    fun changeName(name: String) {
        podController.sendDeviceName(name)
    }

    fun isPivoConnected(): Boolean {
        return PodConnections.ConnectionManager.isConnected(DeviceMainType.POD)
    }

    /**
     * Returns "UNKNOWN" and disconnects the pod when no category is known or the version number is
     * negative. Otherwise it prefixes VERSION_ to Version's string form.
     */
    fun getPivoVersion(): String {
        val version = getVersion()
        if (version == null || version.version < 0) {
            PodConnections.ConnectionManager.disconnectDevices(DeviceMainType.POD)
            return "UNKNOWN"
        }
        return "VERSION_$version"

    }

    /**
     * Null while deviceInfo or its category is missing. Otherwise it pairs the category's version
     * number with the category itself.
     */
    fun getVersion(): Version? {
        val category = podController.deviceInfo?.pivoCategory
        if (instance == null || category == null) {
            return null
        }
        return Version(category.version, category)
    }

    fun getDeviceInfo() = podController.deviceInfo

    /**
     * sec is forwarded unchecked as the indexed command's value.
     */
    fun setTimeoutAfterConnectionLost(sec: Int) {
        podController.sendIndexedCommand(sec)
    }

    /**
     * The caller's coroutine scope is passed through to the controller's timer.
     */
    fun keepAlive(alive: Boolean, scope: CoroutineScope) {
        podController.setTimerActive(alive, scope)
    }

    fun enableBypass(on: Boolean) {
        podController.setLedEnabled(on)
    }

    fun isBypassOn(): Boolean {
        return podController.connectionPending;
    }

    /**
     * True only for a known category whose version is above 1. For example, version 1 or missing
     * device info gives false.
     */
    fun isBypassSupported(): Boolean {
        val category = podController.deviceInfo?.pivoCategory
        return category != null && category.version > 1
    }

    fun setSpeed(speedInSecondsPerRound: Int) {
        podController.setSpeed(
            Speed(
                speedInSecondsPerRound, SpeedUnit.SEC_PER_ROUND
            )
        )
    }

    /**
     * When the license is not verified, this returns silently without scanning.
     */
    fun scan() {
        if (isVerified()) {
            PodConnections.ConnectionManager.startScan(DeviceMainType.POD)
        }
    }

    fun connectTo(pivoDevice: PivoDevice) {
        if (isVerified()) {
            PodConnections.ConnectionManager.connectDevice(pivoDevice)
        }
    }

    /**
     * The callback is cleared after cancelling, so no scan callback stays registered.
     */
    fun stopScan() {
        ScanHost.scanController.cancelScan()
        ScanHost.scanController.scanCallback = null
    }

    /**
     * Movement notifications are switched through the controller's beam-sound flag.
     */
    fun turnOnMovementNotifications() {
        podController.setBeamSoundEnabled(true)
    }

    fun turnOffMovementNotifications() {
        podController.setBeamSoundEnabled(false)
    }

}
