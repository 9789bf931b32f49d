/*
 * Groups service, write and notification UUIDs with a device type.
 */
package app.pivo.android.sdk.model

import java.util.UUID

data class PivoDeviceUUID(
    val serviceUUID : UUID,
    val writeUUID : UUID,
    val notificationUUID : UUID,
    val deviceType : PivoType
)
