/*
 * Builds byte commands for a pod with the same layouts, opcodes and authentication flow as
 * DefaultPodCommandBuilder. Each method returns a new array, or null when the name is empty, a
 * ByteUtils conversion fails, or the authentication code is rejected or unknown. mixedMoveCommand
 * returns null for every input, so combined moves cannot be sent through this builder.
 * sessionNonce is the only mutable field: authCommand with 0x00 sets it and the 0x02 step reads
 * it, so both calls must use the same instance in that order.
 */
package device.command

import app.control.ByteUtils
import app.pivo.android.podsdk.auth.PodAuthenticator
import app.pivo.android.podsdk.model.HorizontalDirection
import app.pivo.android.podsdk.model.LegacySpeed
import app.pivo.android.podsdk.model.MixedDirection
import app.pivo.android.podsdk.model.PivoDeviceCategory
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit
import java.security.SecureRandom

/**
 * Command builder for pods without mixed horizontal/vertical movement.
 *
 * Every command starts with the header 0x05 0xAF followed by the payload length.
 */
class LegacyPodCommandBuilder : PodCommandSet {

    /**
     * Set by each 0x00 authentication request and only read by the 0x02 step, so answers are
     * checked against the latest nonce this instance sent.
     */
    private var sessionNonce: Int = 0
    /**
     * Draws a new 32-bit nonce for each session request.
     */
    private val nonceRandom = SecureRandom()
    /**
     * Every index from 1 to 64800 is built once and shared; getAngleRange hands back this same
     * array for any version, so callers should not write into it.
     */
    private val allIndices = (1..64800).toList().toIntArray()

    /**
     * Fixed 8-byte command: length 0x05 counts indices 3 to 7.
     */
    override fun versionQuery(): ByteArray {
        return byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x42, 0x01, 0x01, 0x00, 0x00)
    }

    override fun setDelayCommand(delay: Int): ByteArray {
        // Delay is sent in units of 10 (0..2550); any other value is sent as 0
        return if (delay % 10 == 0 && delay >= 0 && delay <= 2550)
            // Example: 120 is sent as byte 12 at index 6, and 2550 gives 255, stored by toByte as
            // 0xFF.
            byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x42, 0x02, 0x01, (delay / 10).toByte(), 0x00)
        else
            byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x42, 0x02, 0x01, 0x00, 0x00)
    }

    override fun resetCommand(): ByteArray {
        return byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x42, 0x03, 0x01, 0x00, 0x00)
    }

    override fun lockCommand(): ByteArray {
        return byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x49, 0x1B, 0x01, 0x00, 0x00)
    }

    override fun unlockCommand(): ByteArray {
        return byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x49, 0x1C, 0x01, 0x00, 0x00)
    }

    override fun nameCommand(name: String): ByteArray? {
        val nameLen = name.length
        if (nameLen == 0) return null
        // A name of n characters gives payloadLen n + 3 and an array of n + 6 bytes. For example,
        // "Cam" gives length byte 6 in a 9-byte array.
        val payloadLen = nameLen + 3
        val cmd = ByteArray(payloadLen + 3)
        cmd[0] = 0x05
        cmd[1] = 0xAF.toByte()
        cmd[2] = (payloadLen).toByte()
        cmd[3] = 0x49
        cmd[4] = 0x7F
        cmd[5] = 0x01
        var offset = 6
        for (ch in name) {
            // Writes the low byte of each character's UTF-16 code, one byte per char.
            cmd[offset++] = ch.code.toByte()
        }
        return cmd
    }

    override fun setLightCommand(on: Boolean): ByteArray {
        // 0xa1 for on and 0xa0 for off at index 6. setLedCommand uses the same values with a
        // different opcode pair.
        val value: Byte = if (on) 0xa1.toByte() else 0xa0.toByte()
        return byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x4D, 0xF1.toByte(), 0x01, value, 0x00)
    }

    override fun setLedCommand(on: Boolean): ByteArray {
        val value: Byte = if (on) 0xa1.toByte() else 0xa0.toByte()
        return byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x52, 0x01, 0x01, value, 0x00)
    }

    override fun calibrateCommand(): ByteArray {
        return byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x4D, 0x00, 0x01, 0x00, 0x00)
    }

    override fun rotateCommand(version: Int, direction: HorizontalDirection, speed: Speed, steps: Int): ByteArray? {
        // Called before the conversions, so it runs even when the method returns null.
        SpeedDefaults.setDefaultSpeed(speed)
        // LEFT picks 0x21 or 0x61 and any other direction picks 0x20 or 0x60, taking the lower
        // value of each pair when the unit is SEC_PER_ROUND.
        val op: Int = if (direction == HorizontalDirection.LEFT) {
            if (speed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x21 else 0x61
        } else {
            if (speed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x20 else 0x60
        }

        // Either conversion returning null makes the command null. Only the first two bytes of
        // each result are copied into indices 6 to 9.
        val speedStr = ByteUtils.toHexBytes(speed.value) ?: return null
        val stepsStr = ByteUtils.toHexBytes(steps) ?: return null
        val cmd = ByteArray(10)
        cmd[0] = 0x05
        cmd[1] = 0xAF.toByte()
        cmd[2] = 0x07 // length: payload is 7 bytes
        cmd[3] = 0x4D
        cmd[4] = op.toByte()
        cmd[5] = 0x01

        cmd[6] = speedStr[0]
        cmd[7] = speedStr[1]
        cmd[8] = stepsStr[0]
        cmd[9] = stepsStr[1]
        return cmd
    }

    override fun legacyRotateCommand(version: Int, direction: HorizontalDirection, speed: LegacySpeed, steps: Int): ByteArray? {
        // Converts the LegacySpeed to a Speed with the same value and unit, so the output equals
        // rotateCommand's for those arguments.
        return rotateCommand(version, direction, Speed(speed.value, speed.speedUnit), steps)
    }

    /**
     * Produces 8 bytes ending with the two speed bytes, with opcode 0x24 under SEC_PER_ROUND and
     * 0x64 otherwise.
     */
    override fun speedCommand(speed: Speed, version: Int): ByteArray? {
        SpeedDefaults.setDefaultSpeed(speed)
        val speedStr = ByteUtils.toHexBytes(speed.value) ?: return null
        // The version argument does not appear in this command; only the speed and its unit are
        // sent.
        val op: Int = if (speed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x24 else 0x64
        val cmd = ByteArray(8)
        cmd[0] = 0x05
        cmd[1] = 0xAF.toByte()
        cmd[2] = 0x05 // length: payload is 5 bytes
        cmd[3] = 0x4D
        cmd[4] = op.toByte()
        cmd[5] = 0x01
        cmd[6] = speedStr[0]
        cmd[7] = speedStr[1]
        return cmd
    }

    /**
     * Uses the same opcodes and 10-byte layout as rotateCommand, with the steps pair built from
     * the fixed count.
     */
    override fun moveCommand(direction: HorizontalDirection, speed: Speed, version: Int): ByteArray? {
        SpeedDefaults.setDefaultSpeed(speed)
        val op: Int = if (direction == HorizontalDirection.LEFT) {
            if (speed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x21 else 0x61
        } else {
            if (speed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x20 else 0x60
        }

        val defaultTimes = 1 // Always 1, the version argument is not used.
        val speedStr = ByteUtils.toHexBytes(speed.value) ?: return null
        val stepsStr = ByteUtils.toHexBytes(defaultTimes) ?: return null
        val cmd = ByteArray(10)
        cmd[0] = 0x05
        cmd[1] = 0xAF.toByte()
        cmd[2] = 0x07 // length: payload is 7 bytes
        cmd[3] = 0x4D
        cmd[4] = op.toByte()
        cmd[5] = 0x01

        cmd[6] = speedStr[0]
        cmd[7] = speedStr[1]
        cmd[8] = stepsStr[0]
        cmd[9] = stepsStr[1]
        return cmd
    }

    override fun mixedMoveCommand(direction: MixedDirection, speed: Speed, hSteps: Int, vSpeed: Speed, vSteps: Int): ByteArray? {
        // Mixed moving is unavailable on this firmware.
        ignoreMixedMove(speed, vSpeed, direction)
        return null
    }

    /**
     * Code 0x00 builds the nonce request, code 0x02 builds the challenge answer once checkAuthCode
     * accepts authCode for the stored nonce, and any other code yields null.
     */
    override fun authCommand(deviceCategory: PivoDeviceCategory, code: Byte, authCode: Int, challengeNumber: Int): ByteArray? {
        return when (code) {
            0x00.toByte() -> {
                val nonce = nonceRandom.nextInt()
                sessionNonce = nonce
                val cmd = ByteArray(16)
                cmd[0] = 0x05; cmd[1] = 0xAF.toByte(); cmd[2] = 0x0D; cmd[3] = 0x41
                cmd[4] = 0x6F
                //gap
                cmd[5] = 0x00
                cmd[6] = 0x00
                cmd[7] = 0x00
                // Big-endian nonce: 0x0A0B0C0D is written as 0x0A, 0x0B, 0x0C, 0x0D at indices 8
                // to 11.
                cmd[8] = (nonce shr 24).toByte()
                cmd[9] = (nonce shr 16).toByte()
                cmd[10] = (nonce shr 8).toByte()
                cmd[11] = nonce.toByte()
                //gap
                cmd[12] = 0x00
                cmd[13] = 0x00
                cmd[14] = 0x00
                cmd[15] = 0x00
                cmd
            }
            0x02.toByte() -> {
                // A new PodAuthenticator is made from deviceCategory on each call, and only
                // sessionNonce carries over from the 0x00 step.
                val authenticator = PodAuthenticator(deviceCategory)
                if (!authenticator.checkAuthCode(sessionNonce, authCode)) return null // auth code not match
                val responseCode = authenticator.authAnswer(challengeNumber)
                val cmd = ByteArray(16)
                cmd[0] = 0x05; cmd[1] = 0xAF.toByte(); cmd[2] = 0x0D; cmd[3] = 0x41
                cmd[4] = 0x6F
                //gap
                cmd[5] = 0x00
                cmd[6] = 0x02
                cmd[7] = 0x01
                //gap
                cmd[8] = 0x00
                cmd[9] = 0x00
                cmd[10] = 0x00
                cmd[11] = 0x00
                // The answer fills indices 12 to 15 big-endian, while indices 8 to 11 stay zero.
                cmd[12] = (responseCode shr 24).toByte()
                cmd[13] = (responseCode shr 16).toByte()
                cmd[14] = (responseCode shr 8).toByte()
                cmd[15] = responseCode.toByte()
                cmd
            }
            else -> null
        }
    }

    override fun getAngleRange(version: Int): IntArray = allIndices

    override fun getTimeSteps(version: Int): IntArray? {
        // Delegates to defaultTimeSteps for the given version.
        return defaultTimeSteps(version)
    }
}
