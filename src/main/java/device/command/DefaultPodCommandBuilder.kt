/*
 * Builds the byte commands sent to a pod. Each command method returns a new array whose length
 * byte at index 2 equals the array size minus three, with an opcode pair at indices 3 and 4 and
 * the arguments after them. Movement methods pick the opcode from the direction and the speed
 * unit, turn speeds and step counts into byte pairs through ByteUtils, and return null if any
 * conversion fails. The only mutable state is sessionNonce: the first authentication step writes
 * it and the second reads it, so both calls must reach the same instance in that order.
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
 * Command builder for pods that support mixed horizontal/vertical movement.
 *
 * Every command starts with the header 0x05 0xAF followed by the payload length.
 */
class DefaultPodCommandBuilder : PodCommandSet {

    /**
     * Holds the nonce from the latest authCommand call with code 0x00. The 0x02 branch passes it
     * to checkAuthCode, so a newer 0x00 call replaces the value the next check uses.
     */
    private var sessionNonce: Int = 0
    /**
     * SecureRandom supplies a new unpredictable 32-bit nonce for each 0x00 authentication request.
     */
    private val nonceRandom = SecureRandom()
    /**
     * Shared arrays: getAngleRange returns allIndices itself for any version, so writing into the
     * result changes it for every later caller.
     */
    private val allIndices = (1..64800).toList().toIntArray()
    private val timeIndices = (30..200).toList().toIntArray()

    /**
     * Fixed 8-byte command: the length byte 0x05 counts indices 3 to 7, and the two argument bytes
     * are zero.
     */
    override fun versionQuery(): ByteArray {
        return byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x42, 0x01, 0x01, 0x00, 0x00)
    }

    /**
     * Example: a delay of 250 becomes byte 25 (0x19) at index 6, and 2550 gives 255, which toByte
     * stores as 0xFF.
     */
    override fun setDelayCommand(delay: Int): ByteArray {
        // Delay is sent in units of 10 (0..2550); any other value is sent as 0
        return if (delay % 10 == 0 && delay >= 0 && delay <= 2550)
            byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x42, 0x02, 0x01,
                (delay / 10).toByte(), 0x00)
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
        // The length byte counts three fixed payload bytes plus one byte per character. For
        // example, "Cam" gives payloadLen 6 and a 9-byte array, with the characters at indices 6
        // to 8.
        val payloadLen = nameLen + 3
        val cmd = ByteArray(payloadLen + 3)
        cmd[0] = 0x05; cmd[1] = 0xAF.toByte(); cmd[2] = payloadLen.toByte()
        cmd[3] = 0x49; cmd[4] = 0x7F.toByte(); cmd[5] = 0x01
        var offset = 6
        for (ch in name) {
            // Each character is written as the low byte of its UTF-16 code, one byte per char.
            cmd[offset++] = ch.code.toByte()
        }
        return cmd
    }

    override fun setLedCommand(on: Boolean): ByteArray {
        // The flag becomes 0xa1 for on or 0xa0 for off at index 6. Only the opcode pair differs
        // from setLightCommand.
        val value: Byte = if (on) 0xa1.toByte() else 0xa0.toByte()
        return byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x52, 0x01, 0x01, value, 0x00)
    }

    override fun setLightCommand(on: Boolean): ByteArray {
        val value: Byte = if (on) 0xa1.toByte() else 0xa0.toByte()
        return byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x4D, 0xF1.toByte(), 0x01, value, 0x00)
    }

    override fun calibrateCommand(): ByteArray {
        return byteArrayOf(0x05, 0xAF.toByte(), 0x05, 0x4D, 0x00, 0x01, 0x00, 0x00)
    }

    override fun getAngleRange(version: Int): IntArray = allIndices

    override fun legacyRotateCommand(version: Int, direction: HorizontalDirection, speed: LegacySpeed, steps: Int): ByteArray? {
        // Rebuilds the LegacySpeed as a Speed with the same value and unit, so the bytes match
        // rotateCommand for the same arguments.
        return rotateCommand(version, direction, Speed(speed.value, speed.speedUnit), steps)
    }

    override fun rotateCommand(version: Int, direction: HorizontalDirection, speed: Speed, steps: Int): ByteArray? {
        // Runs before the byte conversions below, so it takes effect even when the method then
        // returns null.
        SpeedDefaults.setDefaultSpeed(speed)
        // LEFT with SEC_PER_ROUND gives 0x21 and LEFT with any other unit gives 0x61. Any other
        // direction gives 0x20 or 0x60 by the same unit test.
        val op: Int = if (direction == HorizontalDirection.LEFT) {
            if (speed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x21 else 0x61
        } else {
            if (speed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x20 else 0x60
        }
        // Only the first two bytes of each toHexBytes result are copied. A null result from either
        // conversion makes the whole command null.
        val speedStr = ByteUtils.toHexBytes(speed.value) ?: return null
        val stepsStr = ByteUtils.toHexBytes(steps) ?: return null
        // 10 bytes with length 0x07 covering indices 3 to 9: speed at 6-7 and steps at 8-9.
        val cmd = ByteArray(10)
        cmd[0] = 0x05; cmd[1] = 0xAF.toByte(); cmd[2] = 0x07; cmd[3] = 0x4D
        cmd[4] = op.toByte(); cmd[5] = 0x01
        cmd[6] = speedStr[0]; cmd[7] = speedStr[1]
        cmd[8] = stepsStr[0]; cmd[9] = stepsStr[1]
        return cmd
    }

    /**
     * Code 0x00 starts a session by sending a new nonce. Code 0x02 answers the pod's challenge
     * only after checkAuthCode accepts authCode against the stored nonce. Any other code returns
     * null.
     */
    override fun authCommand(deviceCategory: PivoDeviceCategory, code: Byte, authCode: Int, challengeNumber: Int): ByteArray? {
        return when (code) {
            0x00.toByte() -> {
                val nonce = nonceRandom.nextInt()
                sessionNonce = nonce
                val cmd = ByteArray(16)
                cmd[0] = 0x05; cmd[1] = 0xAF.toByte(); cmd[2] = 0x0D; cmd[3] = 0x41
                cmd[4] = 0x6F
                cmd[5] = 0x00; cmd[6] = 0x00; cmd[7] = 0x00
                // The nonce is written big-endian: 0x12345678 becomes 0x12, 0x34, 0x56, 0x78 at
                // indices 8 to 11.
                cmd[8] = (nonce shr 24).toByte()
                cmd[9] = (nonce shr 16).toByte()
                cmd[10] = (nonce shr 8).toByte()
                cmd[11] = nonce.toByte()
                cmd[12] = 0x00; cmd[13] = 0x00; cmd[14] = 0x00; cmd[15] = 0x00
                cmd
            }
            0x02.toByte() -> {
                val authenticator = PodAuthenticator(deviceCategory)
                // On a mismatch authCommand returns null, so no answer is built and sessionNonce
                // keeps its value.
                if (!authenticator.checkAuthCode(sessionNonce, authCode)) return null
                val responseCode = authenticator.authAnswer(challengeNumber)
                val cmd = ByteArray(16)
                cmd[0] = 0x05; cmd[1] = 0xAF.toByte(); cmd[2] = 0x0D; cmd[3] = 0x41
                cmd[4] = 0x6F
                cmd[5] = 0x00; cmd[6] = 0x02; cmd[7] = 0x01
                cmd[8] = 0x00; cmd[9] = 0x00; cmd[10] = 0x00; cmd[11] = 0x00
                // The answer goes big-endian into the last four bytes. Indices 8 to 11, which
                // carry the nonce in the 0x00 command, stay zero here.
                cmd[12] = (responseCode shr 24).toByte()
                cmd[13] = (responseCode shr 16).toByte()
                cmd[14] = (responseCode shr 8).toByte()
                cmd[15] = responseCode.toByte()
                cmd
            }
            else -> null
        }
    }

    override fun getTimeSteps(version: Int): IntArray? {
        // Delegates to defaultTimeSteps with the same version.
        return defaultTimeSteps(version)
    }

    /**
     * Uses the same 10-byte layout and opcodes as rotateCommand, with the step bytes taken from
     * the fixed count below.
     */
    override fun moveCommand(direction: HorizontalDirection, speed: Speed, version: Int): ByteArray? {
        SpeedDefaults.setDefaultSpeed(speed)
        val op: Int = if (direction == HorizontalDirection.LEFT) {
            if (speed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x21 else 0x61
        } else {
            if (speed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x20 else 0x60
        }

        // The horizontal count is always 1, whatever version is passed.
        val defaultTimes = 1
        val speedStr = ByteUtils.toHexBytes(speed.value) ?: return null
        val stepsStr = ByteUtils.toHexBytes(defaultTimes) ?: return null
        val cmd = ByteArray(10)
        cmd[0] = 0x05; cmd[1] = 0xAF.toByte(); cmd[2] = 0x07; cmd[3] = 0x4D
        cmd[4] = op.toByte(); cmd[5] = 0x01
        cmd[6] = speedStr[0]; cmd[7] = speedStr[1]
        cmd[8] = stepsStr[0]; cmd[9] = stepsStr[1]
        return cmd
    }

    override fun speedCommand(speed: Speed, version: Int): ByteArray? {
        SpeedDefaults.setDefaultSpeed(speed)
        val speedStr = ByteUtils.toHexBytes(speed.value) ?: return null
        // 0x24 is used under SEC_PER_ROUND and 0x64 otherwise. The 8-byte command ends with the
        // two speed bytes, and version does not appear in it.
        val op: Int = if (speed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x24 else 0x64
        val cmd = ByteArray(8)
        cmd[0] = 0x05; cmd[1] = 0xAF.toByte(); cmd[2] = 0x05; cmd[3] = 0x4D
        cmd[4] = op.toByte(); cmd[5] = 0x01
        cmd[6] = speedStr[0]; cmd[7] = speedStr[1]
        return cmd
    }

    override fun mixedMoveCommand(mixedDirection: MixedDirection, hSpeed: Speed, hSteps: Int, vSpeed: Speed, vSteps: Int): ByteArray? {
        // All four conversions run before the opcode is chosen, and any null result makes the
        // command null. Unlike the single-axis commands, this method makes no SpeedDefaults call.
        val speedStr = ByteUtils.toHexBytes(hSpeed.value) ?: return null
        val vSpeedStr = ByteUtils.toHexBytes(vSpeed.value) ?: return null
        val stepsStr = ByteUtils.toHexBytes(hSteps) ?: return null
        // vSteps is sent as a single byte from intToByte, not as a pair like hSteps.
        val stepsByte: Byte = ByteUtils.intToByte(vSteps) ?: return null

        // Only hSpeed's unit picks the opcode, and vSpeed's unit is not sent. LEFT_UP, or any
        // direction not listed, falls to the else branch: 0x43 or 0x83.
        val op: Int = when (mixedDirection) {
            MixedDirection.RIGHT_DOWN -> if (hSpeed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x42 else 0x82
            MixedDirection.RIGHT_UP -> if (hSpeed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x41 else 0x81
            MixedDirection.LEFT_DOWN -> if (hSpeed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x44 else 0x84
            else -> if (hSpeed.speedUnit == SpeedUnit.SEC_PER_ROUND) 0x43 else 0x83
        }

        // 13 bytes with length 0x0A: horizontal speed at 6-7, horizontal steps at 8-9, vertical
        // speed at 10-11 and vertical steps at 12.
        val cmd = ByteArray(13)
        cmd[0] = 0x05; cmd[1] = 0xAF.toByte(); cmd[2] = 0x0A; cmd[3] = 0x4D
        cmd[4] = op.toByte(); cmd[5] = 0x01
        cmd[6] = speedStr[0]; cmd[7] = speedStr[1]
        cmd[8] = stepsStr[0]; cmd[9] = stepsStr[1]
        cmd[10] = vSpeedStr[0]; cmd[11] = vSpeedStr[1]
        cmd[12] = stepsByte
        return cmd
    }
}
