/*
 * Plain class pairing a MicSource model with an integer version number.
 */
package app.pivo.android.sdk.util

import app.control.MicSource

class DeviceInfo(
    val model: MicSource,
    val version: Int
)
