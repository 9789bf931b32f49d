package app.message

import app.pivo.android.sdk.util.DeviceInfo

/**
 * Takes a DeviceInfo argument but stores no property from it.
 */
class VersionInfoMessage(version: DeviceInfo) {
}
