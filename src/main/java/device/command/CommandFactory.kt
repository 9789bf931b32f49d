/*
 * Picks a command builder by pod type. POD_X and POD_REMOTE share one builder, unlisted types get
 * the POD one, and each call constructs a new instance.
 */
package device.command

import app.pivo.android.sdk.model.PivoType

object CommandFactory {
    fun create(podType: PivoType): PodCommandSet {
        return when (podType) {
            PivoType.POD -> PodCommandEncoder()
            PivoType.POD_X -> DefaultPodCommandBuilder()
            PivoType.POD_MAX -> LegacyPodCommandBuilder()
            PivoType.POD_REMOTE -> DefaultPodCommandBuilder()
            PivoType.POD_CAM -> PodCommands()
            else -> PodCommandEncoder() // Fallback
        }
    }
}
