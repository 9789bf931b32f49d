/*
 * Picks the DeviceController that decodes replies for a pod type. Every call builds a new parser,
 * and podDevice goes to each parser except the remote one, which takes no arguments.
 */
package app.pivo.factory

import app.pivo.android.sdk.model.PivoDevice
import app.pivo.android.sdk.model.PivoType
import controller.DeviceController
import app.pivo.parser.PivoEventParser
import app.pivo.parser.PodEventParser
import app.pivo.parser.PodMaxEventParser
import app.pivo.parser.PodXEventParser
import app.pivo.parser.RemoteEventParser

class PodEventParserFactory(val podType: PivoType, val podDevice: PivoDevice) {
    fun createEventParser(): DeviceController {
        return when (podType) {
            PivoType.POD -> PodEventParser(podDevice)

            PivoType.POD_X -> PivoEventParser(podDevice)

            PivoType.POD_MAX -> PodMaxEventParser(podDevice)

            PivoType.POD_REMOTE -> RemoteEventParser()

            PivoType.POD_CAM -> PodXEventParser(podDevice)

            else -> {
                // Any type without its own branch falls back to the plain pod parser.
                PodEventParser(podDevice)
            }
        }
    }
}
