/*
 * Builds the byte frames for one pod type, mostly eight or ten bytes. In every frame here, byte 2
 * equals the frame length minus three. Fixed commands return a new array on each call. Rotation,
 * movement and speed frames encode their numbers through ByteUtils.toHexBytes and return null when
 * that fails. Authentication is a two-step exchange that carries its nonce in a field between
 * calls, so both steps must reach the same instance in order. Legacy and mixed moves are answered
 * with null.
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

class PodCommands : PodCommandSet {
    /**
     * Written by step 0 of authCommand and read by step 2; a second step 0 replaces it, so step 2
     * checks against the latest nonce.
     */
    private var sessionNonce = 0
    /**
     * Holds 1..64800, shared as one array for every version and handed out without copying.
     */
    private val rangeSeconds = IntArray(64800) { it + 1 }
    /**
     * byteArrayOf allocates a new array each call, so a caller may change the result without
     * affecting later frames.
     */
    override fun versionQuery(): ByteArray {
        return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x05.toByte(),
            0x42.toByte(),
            0x01.toByte(),
            0x01.toByte(),
            0x00.toByte(),
            0x00.toByte()
        )
    }


    /**
     * Byte 6 is 0xa1 when on and 0xa0 when off. This frame differs from setLedCommand's only in
     * bytes 3 and 4.
     */
    override fun setLightCommand(on: Boolean): ByteArray {
        var state = 0xa0.toByte()
        if (on) {
            state = 0xa1.toByte()
        }
        return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x05.toByte(),
            0x4D.toByte(),
            0xf1.toByte(),
            0x01.toByte(),
            state,
            0x00
        )
    }

    override fun setLedCommand(on: Boolean): ByteArray {
        var state = 0xa0.toByte()
        if (on) {
            state = 0xa1.toByte()
        }
        return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x05.toByte(),
            0x52.toByte(),
            0x01.toByte(),
            0x01.toByte(),
            state,
            0x00
        )
    }

    override fun getAngleRange(version: Int): IntArray {
        // The version is not consulted, and any write a caller makes into this array shows up in
        // every later call.
        return rangeSeconds
    }

    override fun legacyRotateCommand(
        version: Int,
        direction: HorizontalDirection,
        speed: LegacySpeed,
        steps: Int
    ): ByteArray? {
        // The hook has no effect here, so callers always get null for legacy rotation on this
        // type.
        ignoreLegacyMove(direction, speed)
        return null
    }

    override fun getTimeSteps(version: Int): IntArray? {
        return defaultTimeSteps(version)
    }

    /**
     * Only multiples of 10 from 0 to 2550 are encoded, as delayMillis / 10 in byte 6. For example,
     * 1500 gives 150, stored as 0x96, and 2550 gives 0xff. Every rejected value gets the same
     * frame with byte 6 set to 0, identical to a 0 ms request.
     */
    override fun setDelayCommand(delayMillis: Int): ByteArray {
        // The modulo check runs first: -15 % 10 is -5 and is rejected here, while -20 leaves 0 and
        // only fails at the negative check.
        if (delayMillis % 10 != 0) return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x05.toByte(),
            0x42.toByte(),
            0x02.toByte(),
            0x01.toByte(),
            0x00.toByte(),
            0x00.toByte()
        )
        if (delayMillis < 0) return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x05.toByte(),
            0x42.toByte(),
            0x02.toByte(),
            0x01.toByte(),
            0x00.toByte(),
            0x00.toByte()
        )
        if (delayMillis > 2550) return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x05.toByte(),
            0x42.toByte(),
            0x02.toByte(),
            0x01.toByte(),
            0x00.toByte(),
            0x00.toByte()
        )
        return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x05.toByte(),
            0x42.toByte(),
            0x02.toByte(),
            0x01.toByte(),
            (delayMillis / 10).toByte(),
            0x00.toByte()
        )

    }

    override fun resetCommand(): ByteArray {
        return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x05.toByte(),
            0x42.toByte(),
            0x03.toByte(),
            0x01.toByte(),
            0x00.toByte(),
            0x00.toByte()
        )
    }

    /**
     * Byte 2 is the name length plus 3, so "Pod" gives a 9-byte frame with byte 2 equal to 6. An
     * empty name yields null.
     */
    override fun nameCommand(name: String): ByteArray? {
        val size = name.length
        if (size == 0) return null
        val bytes = ByteArray(size + 6)
        bytes[0] = 0x05.toByte()
        bytes[1] = 0xaf.toByte()
        bytes[2] = (size + 3).toByte()
        bytes[3] = 0x49.toByte()
        bytes[4] = 0x7f.toByte()
        bytes[5] = 0x01.toByte()
        for (i in 0 until size) {
            // Each UTF-16 code is cut to its low eight bits, so only characters below 256 keep
            // their value.
            bytes[6 + i] = name[i].code.toByte()
        }
        return bytes
    }

    /**
     * Differs from unlockCommand only in byte 4, which is 0x1b here and 0x1c there.
     */
    override fun lockCommand(): ByteArray {
        return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x05.toByte(),
            0x49.toByte(),
            0x1b.toByte(),
            0x01.toByte(),
            0x00.toByte(),
            0x00.toByte()
        )
    }

    override fun unlockCommand(): ByteArray {
        return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x05.toByte(),
            0x49.toByte(),
            0x1c.toByte(),
            0x01.toByte(),
            0x00.toByte(),
            0x00.toByte()
        )
    }

    override fun calibrateCommand(): ByteArray {
        return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x05.toByte(),
            0x4D.toByte(),
            0x00.toByte(),
            0x01.toByte(),
            0x00.toByte(),
            0x00.toByte()
        )
    }

    /**
     * The version is not used. Byte 4 is 33 for LEFT or 32 for any other direction when the unit
     * is SEC_PER_ROUND, and 97 or 96 for other units. For example, RIGHT in another unit gives 96
     * (0x60).
     */
    override fun rotateCommand(
        version: Int,
        direction: HorizontalDirection,
        speed: Speed,
        steps: Int
    ): ByteArray? {
        // Called before encoding, so it runs even when a later encoding fails and null is
        // returned.
        SpeedDefaults.setDefaultSpeed(speed)
        val dir = if (direction === HorizontalDirection.LEFT) {
            if (speed.speedUnit === SpeedUnit.SEC_PER_ROUND) 33 else 97
        } else {
            if (speed.speedUnit === SpeedUnit.SEC_PER_ROUND) 32 else 96
        }
        // Only the first two bytes of each encoding are placed, in bytes 6 to 9.
        val speedValue = ByteUtils.toHexBytes(speed.value) ?: return null
        val stepsValue = ByteUtils.toHexBytes(steps) ?: return null
        return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x07.toByte(),
            0x4D.toByte(),
            dir.toByte(),
            0x01.toByte(),
            speedValue[0],
            speedValue[1],
            stepsValue[0],
            stepsValue[1]
        )
    }

    /**
     * CommandFactory builds a new PodCommands on each call, so a caller must keep one instance for
     * both steps. Step 2 is only meaningful after step 0 has stored a nonce there.
     */
    override fun authCommand(
        deviceCategory: PivoDeviceCategory,
        step: Byte,
        code: Int,
        accessCode: Int
    ): ByteArray? {
        val authResponse: ByteArray
        when (step) {
            0.toByte() -> {
                // A fresh random nonce per handshake; its four bytes go out most significant first
                // at positions 8 to 11.
                sessionNonce = SecureRandom().nextInt()
                // toByte keeps the low eight bits of each shift, so a nonce of 0x12345678 is sent
                // as 0x12, 0x34, 0x56, 0x78. Bytes 12 to 15 stay 0 here, and step 2 fills them
                // instead.
                authResponse = byteArrayOf(
                    0x05.toByte(),
                    0xaf.toByte(),
                    0x0d.toByte(),
                    0x41.toByte(),
                    0x6f.toByte(),
                    0x00.toByte(),
                    0x00.toByte(),
                    0x00.toByte(),
                    (sessionNonce shr 24).toByte(),
                    (sessionNonce shr 16).toByte(),
                    (sessionNonce shr 8).toByte(),
                    sessionNonce.toByte(),
                    0x00.toByte(),
                    0x00.toByte(),
                    0x00.toByte(),
                    0x00.toByte()
                )
                return authResponse
            }
            2.toByte() -> {
                val authenticator = PodAuthenticator(deviceCategory)
                // The reply is only built when the device code matches this session's nonce; a
                // mismatch or any step other than 0 and 2 gives null.
                if (authenticator.checkAuthCode(sessionNonce, code)) {
                    // The answer goes most significant byte first into bytes 12 to 15. Bytes 6 and
                    // 7 become 0x02 and 0x01 where step 0 sends zeros, and the nonce bytes 8 to 11
                    // are left 0.
                    val number = authenticator.authAnswer(accessCode)
                    authResponse = byteArrayOf(
                        0x05.toByte(),
                        0xaf.toByte(),
                        0x0d.toByte(),
                        0x41.toByte(),
                        0x6f.toByte(),
                        0x00.toByte(),
                        0x02.toByte(),
                        0x01.toByte(),
                        0x00.toByte(),
                        0x00.toByte(),
                        0x00.toByte(),
                        0x00.toByte(),
                        (number shr 24).toByte(),
                        (number shr 16).toByte(),
                        (number shr 8).toByte(),
                        number.toByte()
                    )
                    return authResponse
                }
                return null
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Uses the same direction codes, layout and speed encoding as rotateCommand; only the steps
     * field differs.
     */
    override fun moveCommand(direction: HorizontalDirection, speed: Speed, version: Int): ByteArray? {
        SpeedDefaults.setDefaultSpeed(speed)
        val dir = if (direction === HorizontalDirection.LEFT) {
            if (speed.speedUnit === SpeedUnit.SEC_PER_ROUND) 33 else 97
        } else {
            if (speed.speedUnit === SpeedUnit.SEC_PER_ROUND) 32 else 96
        }
        val speedBytes = ByteUtils.toHexBytes(speed.value) ?: return null
        // The version argument is ignored here; the frame always carries the bytes encoded from 1.
        val stepsBytes = ByteUtils.toHexBytes(1) ?: return null
        return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x07.toByte(),
            0x4D.toByte(),
            dir.toByte(),
            0x01.toByte(),
            speedBytes[0],
            speedBytes[1],
            stepsBytes[0],
            stepsBytes[1]
        )
    }

    override fun mixedMoveCommand(
        direction: MixedDirection,
        hSpeed: Speed,
        hSteps: Int,
        vSpeed: Speed,
        vSteps: Int
    ): ByteArray? {
        // The hook has no effect here, so mixed moves always yield null on this type.
        ignoreMixedMove(hSpeed, vSpeed, direction)
        return null
    }

    override fun speedCommand(speed: Speed, version: Int): ByteArray? {
        SpeedDefaults.setDefaultSpeed(speed)
        val speedValue = ByteUtils.toHexBytes(speed.value)
        if (speedValue == null) return null
        // Speed-only frames use 36 for SEC_PER_ROUND and 100 otherwise, with no direction or steps
        // bytes.
        val dir = if (speed.speedUnit === SpeedUnit.SEC_PER_ROUND) 36 else 100
        // Two bytes shorter than the rotation frame, this frame ends with the first two bytes of
        // the speed encoding.
        return byteArrayOf(
            0x05.toByte(),
            0xaf.toByte(),
            0x05.toByte(),
            0x4D.toByte(),
            dir.toByte(),
            0x01.toByte(),
            speedValue[0],
            speedValue[1]
        )
    }
}
