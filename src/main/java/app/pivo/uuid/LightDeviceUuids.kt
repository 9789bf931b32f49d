/*
 * Maps service UUID 0xAF00, on the Bluetooth base UUID, to the light's UUID set: that service,
 * then 0xAF01 and 0xAF02 in constructor order, typed LIGHT.
 */
package app.pivo.uuid

import app.pivo.android.sdk.model.PivoDeviceUUID
import app.pivo.android.sdk.model.PivoType
import java.util.UUID

object LightDeviceUuids {
    val devices: Map<UUID, PivoDeviceUUID> = mapOf(
        UUID.fromString("0000AF00-0000-1000-8000-00805f9b34fb") to PivoDeviceUUID(
            UUID.fromString("0000AF00-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000AF01-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000AF02-0000-1000-8000-00805f9b34fb"),
            PivoType.LIGHT
        )
    )
}
