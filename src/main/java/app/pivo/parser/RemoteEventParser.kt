package app.pivo.parser

import app.pivo.android.podsdk.model.PivoEvent
import controller.DeviceController
import firmware.FirmwareStatusMessage
import messages.RemoteButtonMessage

/**
 * Parser for the remote, which understands only firmware status and button frames; everything else
 * becomes InvalidReplyEvent.
 */
internal class RemoteEventParser : DeviceController {
    override fun parse(bytes: ByteArray): PivoEvent = when {
        // Throws if the frame matches but parseStatus returns null.
        FirmwareStatusMessage.FirmwareStatusFrames.isStatusFrame(bytes) -> PivoEvent.FirmwareUpdateEvent(FirmwareStatusMessage(bytes).parseStatus()!!)
        RemoteButtonMessage.ButtonFrames.matches(bytes) -> RemoteButtonMessage(bytes).parseButton()?.let { PivoEvent.RemoteConButtonEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        else -> PivoEvent.InvalidReplyEvent(bytes)
    }
}
