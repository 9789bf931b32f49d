/*
 * Maps service UUID 0xFFF0, on the Bluetooth base UUID, to the mic's UUID set: that service, then
 * 0xFFF2 before 0xFFF1 in constructor order, typed MIC.
 */
package app.pivo.uuid

import app.pivo.android.sdk.model.PivoDeviceUUID
import app.pivo.android.sdk.model.PivoType
import java.util.UUID

object MicDeviceUuids {
    val devices: Map<UUID, PivoDeviceUUID> = mapOf(
        UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb") to PivoDeviceUUID(
            UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
            PivoType.MIC
        )
    )
}
