/*
 * Recognises a device info reply (code 0x03 in byte 2, 0x01 in byte 4, at least six bytes) and
 * maps the category code in byte 3 to a pod model and a numeric value, wrapped in a
 * DeviceInfoEvent.
 */
package remote

import app.pivo.android.podsdk.model.DeviceInfo
import app.pivo.android.podsdk.model.PivoDeviceCategory
import app.pivo.android.podsdk.model.PivoEvent
import app.pivo.android.podsdk.model.PodModel

class DeviceInfoParser(val bytes: ByteArray) {

    object DeviceInfoMatcher {
        fun matches(bytes: ByteArray): Boolean {
            return bytes.size >= 6 && bytes[2] == 0x03.toByte() && bytes[4] == 0x01.toByte()
        }
    }

    /**
     * Does not run the matcher itself, so callers must check it first; the branches that read byte
     * 5 need at least six bytes.
     */
    fun parse(): PivoEvent.DeviceInfoEvent {
        // For the codes 0x00, 0x01, 0x02, 0x03 and 0x04 the value is the code itself. For 0x10,
        // 0x20, 0x30, 0x40, 0x50 and any unknown code it comes from byte 5, so 0x20 with byte 5
        // equal to 7 gives a silver pod with value 7.
        val deviceInfo = when (bytes[3]) {
            0x00.toByte() -> DeviceInfo(
                PivoDeviceCategory.PivoPod(0x00, PodModel.RED))
            0x01.toByte() -> DeviceInfo(PivoDeviceCategory.PivoPod(0x01, PodModel.RED))
            0x03.toByte() -> DeviceInfo(PivoDeviceCategory.PivoPod(0x03, PodModel.RED))
            0x10.toByte() -> DeviceInfo(
                PivoDeviceCategory.PivoPod(bytes[5].toInt(), PodModel.RED))
            0x02.toByte() -> DeviceInfo(
                PivoDeviceCategory.PivoPod(0x02, PodModel.SILVER))
            0x20.toByte() -> DeviceInfo(
                PivoDeviceCategory.PivoPod(bytes[5].toInt(), PodModel.SILVER))
            0x04.toByte() -> DeviceInfo(
                PivoDeviceCategory.PivoPod(0x04, PodModel.BLACK))
            0x30.toByte() -> DeviceInfo(
                PivoDeviceCategory.PivoPod(bytes[5].toInt(), PodModel.BLACK))
            0x40.toByte() -> DeviceInfo(
                PivoDeviceCategory.PivoPod(bytes[5].toInt(), PodModel.GOLD))
            0x50.toByte() -> DeviceInfo(
                PivoDeviceCategory.PivoPod(bytes[5].toInt(), PodModel.LITE))
            else -> DeviceInfo(
                PivoDeviceCategory.PivoPod(bytes[5].toInt(), PodModel.UNDEFINED))
        }

        return PivoEvent.DeviceInfoEvent(deviceInfo)
    }
}
