/*
 * Holds fixed Bluetooth service and characteristic UUIDs and groups them into lookup tables keyed
 * by service UUID. Each service constant is paired with two characteristic constants. Each table
 * entry bundles the service, both characteristics and a PivoType, so a caller holding a service
 * UUID gets its characteristics and device type from one map lookup. Remote control UUIDs sit in a
 * separate private table, apart from the public one.
 */
package app.pivo.uuid

import app.pivo.android.sdk.model.PivoDeviceUUID
import app.pivo.android.sdk.model.PivoType
import java.util.UUID

object DeviceUuidRegistry {

    // 6e40 UUID service
    val customServiceId6E40: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
    /**
     * Both characteristics share the service's trailing groups and differ from it only in the
     * first group.
     */
    val charId6E40_1: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
    val charId6E40_2: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")

    // ca07 UUID service
    val customServiceIdCa07: UUID = UUID.fromString("0000ca07-0000-1000-8000-00805f5b34db")
    val charIdCa07_1: UUID = UUID.fromString("0000ca01-0000-1000-8000-00805f5b34db")
    val charIdCa07_2: UUID = UUID.fromString("0000ca02-0000-1000-8000-00805f5b34db")

    // b426 UUID service
    val multiServiceUUIDB426: UUID = UUID.fromString("b426a0d0-d9a5-4c39-b4fe-edd1df8db945")

    val charIdB426_1: UUID = UUID.fromString("b426a0d1-d9a5-4c39-b4fe-edd1df8db945")
    val charIdB426_2: UUID = UUID.fromString("b426a0d2-d9a5-4c39-b4fe-edd1df8db945")

    // 501b UUID Service
    val customServiceId501b: UUID = UUID.fromString("501bbf30-4db8-4bdb-993a-3721cd10d218")
    val charId501b_1: UUID = UUID.fromString("501bbf31-4db8-4bdb-993a-3721cd10d218")
    val charId501b_2: UUID = UUID.fromString("501bbf32-4db8-4bdb-993a-3721cd10d218")

    // ff07 UUID Service
    val customServiceIdFf07: UUID = UUID.fromString("0000ff07-0000-1000-8000-00805f9b34fb")
    val charIdFf07_1: UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb")
    val charIdFf07_2: UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb")

    // Remote control
    val customServiceIdRemote93D2: UUID = UUID.fromString("4542CD57-475D-48AB-8CDD-0485AB26A860")
    val charIdRemote93D2_1: UUID = UUID.fromString("E01BFD43-7BE9-45C2-8397-EA7A61C280D5")
    val charIdRemote93D2_2: UUID = UUID.fromString("96A3448B-8A38-48B4-A4E2-00A6318728FB")

    // UUID Service for devices Pivo pod max
    val customServiceIdDD24: UUID = UUID.fromString("dd24663a-15a8-4457-b112-2bbdddbe25e2")
    /**
     * UUID.fromString reads hex in either case, so this mixed-case spelling yields the same value
     * as an all-lowercase one.
     */
    val charIdDD24_1: UUID = UUID.fromString("d6e98572-608a-4d01-883a-dd39Be1071af")
    val charIdDD24_2: UUID = UUID.fromString("23e6ef69-81b3-4883-96f1-4245beb94fc5")

    /**
     * mapOf keeps a repeated key in its first position but takes the last value for it. This map
     * therefore holds six entries, and 6E40 resolves to POD_CAM while still coming first in
     * iteration.
     */
    val deviceUuids: Map<UUID, PivoDeviceUUID> = mapOf(
        customServiceId6E40 to PivoDeviceUUID(
            customServiceId6E40,
            charId6E40_1,
            charId6E40_2,
            PivoType.POD_X
        ),
        customServiceIdCa07 to PivoDeviceUUID(
            customServiceIdCa07,
            charIdCa07_1,
            charIdCa07_2,
            PivoType.POD_X
        ),
        multiServiceUUIDB426 to PivoDeviceUUID(
            multiServiceUUIDB426,
            charIdB426_1,
            charIdB426_2,
            PivoType.POD_X
        ),
        customServiceId501b to PivoDeviceUUID(
            customServiceId501b,
            charId501b_1,
            charId501b_2,
            PivoType.POD_X
        ),
        customServiceIdFf07 to PivoDeviceUUID(
            customServiceIdFf07,
            charIdFf07_1,
            charIdFf07_2,
            PivoType.POD
        ),
        customServiceIdDD24 to PivoDeviceUUID(
            customServiceIdDD24,
            charIdDD24_2,
            charIdDD24_1,
            PivoType.POD_MAX,
        ),
        // Same key as the first entry; this later entry replaces it in the map
        customServiceId6E40 to PivoDeviceUUID(
            customServiceId6E40,
            charId6E40_1,
            charId6E40_2,
            PivoType.POD_CAM
        ),
    )

    /**
     * This table is private and separate from deviceUuids, so lookups in the public table never
     * return the remote control service.
     */
    private val remoteDeviceUuids: Map<UUID, PivoDeviceUUID> = mapOf(
        customServiceIdRemote93D2 to PivoDeviceUUID(
            customServiceIdRemote93D2,
            charIdRemote93D2_1,
            charIdRemote93D2_2,
            PivoType.POD_REMOTE
        )
    )
}
