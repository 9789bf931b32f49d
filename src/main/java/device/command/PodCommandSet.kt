/*
 * Declares the byte-frame builders that every pod command type must provide, from version and name
 * queries through rotation and speed to a two-step authentication. Methods with nullable return
 * types let a builder answer null for a command it cannot form. defaultTimeSteps and the two
 * ignore hooks carry bodies, so an implementer can reuse them instead of writing its own.
 */
package device.command

import app.pivo.android.podsdk.model.HorizontalDirection
import app.pivo.android.podsdk.model.LegacySpeed
import app.pivo.android.podsdk.model.MixedDirection
import app.pivo.android.podsdk.model.PivoDeviceCategory
import app.pivo.android.podsdk.model.Speed

interface PodCommandSet {
    fun versionQuery(): ByteArray
    fun setDelayCommand(delayMillis: Int): ByteArray
    fun resetCommand(): ByteArray
    fun nameCommand(name: String): ByteArray?
    fun lockCommand(): ByteArray
    fun unlockCommand(): ByteArray
    fun calibrateCommand(): ByteArray
    fun rotateCommand(
        version: Int,
        direction: HorizontalDirection,
        speed: Speed,
        steps: Int
    ): ByteArray?
    fun setLightCommand(on: Boolean): ByteArray
    fun setLedCommand(on: Boolean): ByteArray
    /**
     * Returns a table of values rather than a frame; PodCommands returns the same array whatever
     * the version.
     */
    fun getAngleRange(version: Int): IntArray
    fun legacyRotateCommand(version: Int, direction: HorizontalDirection, speed: LegacySpeed, steps: Int): ByteArray?
    fun getTimeSteps(version: Int): IntArray?
    fun authCommand(category: PivoDeviceCategory, step: Byte, code: Int, accessCode: Int): ByteArray?
    fun moveCommand(direction: HorizontalDirection, speed: Speed, version: Int): ByteArray?
    fun mixedMoveCommand(direction: MixedDirection, hSpeed: Speed, hSteps: Int, vSpeed: Speed, vSteps: Int): ByteArray?
    fun speedCommand(speed: Speed, version: Int): ByteArray?

    // Default implementations for commands a builder may not support
    fun defaultTimeSteps(version: Int): IntArray? {
        // Version 0 gets eleven steps from 10 to 3600; any other version gets seventeen, extending
        // up to 86400.
        return if (version == 0) {
            intArrayOf(10, 20, 30, 50, 60, 120, 300, 600, 1200, 1800, 3600)
        } else {
            intArrayOf(
                10, 20, 30, 50, 60, 120, 300, 600, 1200, 1800, 3600, 7200, 10800, 21600, 43200,
                64800, 86400
            )
        }
    }

    /**
     * Both hooks have empty bodies and return nothing, so calling them has no effect unless a
     * builder overrides them.
     */
    fun ignoreLegacyMove(direction: HorizontalDirection, speed: LegacySpeed) { }
    fun ignoreMixedMove(hSpeed: Speed, vSpeed: Speed, mixedDirection: MixedDirection) { }
}
