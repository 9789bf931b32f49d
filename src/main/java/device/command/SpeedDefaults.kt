/*
 * Holds one process-wide Speed, starting at 10, that the encoder's commands overwrite and read.
 */
package device.command

import app.pivo.android.podsdk.model.Speed

object SpeedDefaults {
    private var defaultSpeed: Speed = Speed(10)
    fun getDefaultSpeed() = defaultSpeed
    fun setDefaultSpeed(speed: Speed) { defaultSpeed = speed }
}
