/*
 * Decodes replies from the remote control, recognising only firmware status and button frames.
 * Everything else is reported as InvalidReplyEvent, including frames whose parser returns null.
 */
package app.pivo.parser

import app.pivo.android.podsdk.model.PivoEvent
import controller.DeviceController
import firmware.FirmwareStatusMessage
import messages.RemoteButtonMessage

/**
 * Holds no state and needs no device, unlike the pod parsers.
 */
internal class RemoteEventParser : DeviceController {
    override fun parse(bytes: ByteArray): PivoEvent = when {
        FirmwareStatusMessage.FirmwareStatusFrames.isStatusFrame(bytes) -> FirmwareStatusMessage(bytes).parseStatus()?.let { PivoEvent.FirmwareUpdateEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        RemoteButtonMessage.ButtonFrames.matches(bytes) -> RemoteButtonMessage(bytes).parseButton()?.let { PivoEvent.RemoteConButtonEvent(it) }
                ?: PivoEvent.InvalidReplyEvent(bytes)
        else -> PivoEvent.InvalidReplyEvent(bytes)
    }
}
