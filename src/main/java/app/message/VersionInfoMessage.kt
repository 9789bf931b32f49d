/*
 * Wraps one DeviceInfo value, exposed read-only as the version property.
 */
package app.message

import app.pivo.android.sdk.util.DeviceInfo

class VersionInfoMessage(val version: DeviceInfo) {
}
