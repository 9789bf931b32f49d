package app.pivo.android.basicsdk.util

import app.pivo.android.podsdk.model.PivoDeviceCategory

/**
 * The firmware version of a connected pod, with its category.
 */
data class Version(val version: Int, val category: PivoDeviceCategory)
