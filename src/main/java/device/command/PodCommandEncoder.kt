/*
 * Builds the byte arrays sent to a pod device. Most commands are six bytes: a header of 5 and 175,
 * an opcode at index 2, and arguments at indexes 3 to 5; the name and auth commands are longer.
 * Rotate, move and speed commands first store the requested speed in SpeedDefaults and read it
 * back. They then check it against per-version speed tables and either encode a listed speed
 * through speedCode or, for versions above 0, send half the value through toHexByte. The speed
 * tables are built lazily and cached in fields, and the auth exchange keeps the nonce from phase 0
 * in sessionNonce for phase 2.
 */
package device.command

import app.pivo.android.podsdk.auth.PodAuthenticator
import app.pivo.android.podsdk.model.HorizontalDirection
import app.pivo.android.podsdk.model.LegacySpeed
import app.pivo.android.podsdk.model.MixedDirection
import app.pivo.android.podsdk.model.PivoDeviceCategory
import app.pivo.android.podsdk.model.Speed
import app.pivo.android.podsdk.model.SpeedUnit
import java.security.SecureRandom

class PodCommandEncoder : PodCommandSet {

    /**
     * Random value from auth phase 0; phase 2 checks the device's code against it, so phase 0 must
     * run first on the same instance.
     */
    private var sessionNonce: Int = 0
    /**
     * Lazily filled by getLowSpeedTable and getHighSpeedTable; once set, the same array is
     * returned to every caller.
     */
    private var lowSpeedTable: IntArray? = null
    private var highSpeedTable: IntArray? = null

    // ---- private helpers ----

    private fun contains(values: IntArray, value: Int): Boolean {
        for (v in values) if (v == value) return true
        return false
    }

    /**
     * Encodes a timed move with a speed code from speedCode. Times that are not multiples of 4 and
     * are at most 255 go into byte 5 unchanged, with opcode 37 for right or 39 otherwise; other
     * times go in as floor(time/4), with opcode 33 or 35. For example, 10 sends 10, 12 sends 3 and
     * 300 sends 75. A time of -1 has floorMod 3, so it takes the first branch and sends 0.
     */
    private fun buildTimedMoveCommand(version: Int, time: Int, direction: HorizontalDirection, speed: Int): ByteArray {
        val result = byteArrayOf(5, 175.toByte(), 33, 0, 0, 0)
        // times that are not a multiple of 4 (floor modulo) and fit in a byte are sent as-is
        if (Math.floorMod(time, 4) != 0 && time <= 255) {
            if (time != -1) {
                result[2] = (if (direction == HorizontalDirection.RIGHT) 37 else 39).toByte()
                result[3] = speedCode(version, speed)
                result[5] = time.toByte()
            } else {
                result[2] = (if (direction == HorizontalDirection.RIGHT) 37 else 39).toByte()
                result[3] = speedCode(version, speed)
                result[5] = 0
            }
        } else {
            if (time != -1) {
                result[2] = (if (direction == HorizontalDirection.RIGHT) 33 else 35).toByte()
                result[3] = speedCode(version, speed)
                // The byte conversion keeps only the low 8 bits, so times above 1023 wrap.
                result[5] = kotlin.math.floor(time / 4.0).toInt().toByte()
            } else {
                result[2] = (if (direction == HorizontalDirection.RIGHT) 33 else 35).toByte()
                result[3] = speedCode(version, speed)
                result[5] = 0
            }
        }
        return result
    }

    /**
     * Untimed move that uses the same opcodes 37 and 39 as short timed moves, with byte 5 fixed at
     * 1.
     */
    private fun buildMoveCommand(version: Int, direction: HorizontalDirection, speed: Int): ByteArray {
        val result = byteArrayOf(5, 175.toByte(), 33, 0, 0, 0)
        result[2] = (if (direction == HorizontalDirection.RIGHT) 37 else 39).toByte()
        result[3] = speedCode(version, speed)
        result[5] = 1
        return result
    }

    /**
     * Returns 0 for any speed not listed, and for version-1+ speeds when version is 0 or less.
     */
    private fun speedCode(version: Int, speed: Int): Byte {
        var code = 0
        when (speed) {
            10 -> code = 17
            20 -> code = 18
            30 -> code = 19
            50 -> code = 20
            60 -> code = 21
            120 -> code = 22
            300 -> code = 23
            600 -> code = 24
            1200 -> code = 25
            1800 -> code = 26
            3600 -> code = 27
        }
        // Speeds from 7200 up are coded only for versions above 0; for example, 7200 gives 28 on
        // version 1 and 0 on version 0.
        if (version > 0) {
            when (speed) {
                7200 -> code = 28
                10800 -> code = 29
                21600 -> code = 30
                43200 -> code = 31
                64800 -> code = 32
                86400 -> code = 33
            }
        }
        return code.toByte()
    }

    /**
     * Clamps to 1..255 before converting, and the hex round trip gives back the same number, so 50
     * stays 50, 0 becomes 1 and 300 becomes 255.
     */
    private fun toHexByte(i: Int): Byte {
        return when {
            i in 2..255 -> Integer.toHexString(i).toInt(16).toByte()
            i < 2 -> 1
            else -> Integer.toHexString(255).toInt(16).toByte()
        }
    }

    /**
     * Negative versions get a single-zero table, which no listed speed matches.
     */
    private fun speedTable(version: Int): IntArray {
        return when {
            // These lists hold exactly the speeds that speedCode maps to nonzero codes for the
            // same version.
            version == 0 -> intArrayOf(10, 20, 30, 50, 60, 120, 300, 600, 1200, 1800, 3600)
            version > 0 -> intArrayOf(10, 20, 30, 50, 60, 120, 300, 600, 1200, 1800, 3600, 7200, 10800, 21600, 43200, 64800, 86400)
            else -> intArrayOf(0)
        }
    }

    fun getLowSpeedTable(): IntArray {
        lowSpeedTable?.let { return it }
        val result = intArrayOf(10, 20, 30, 50, 60, 120, 300, 600, 1200, 1800, 3600)
        lowSpeedTable = result
        return result
    }

    /**
     * Builds 264 entries: 254 even values from 4 to 510, then ten periods from 600 to 86400. The
     * listed short speeds 10 through 300 are even, so they also fall in the first run.
     */
    fun getHighSpeedTable(): IntArray {
        highSpeedTable?.let { return it }
        // even values 4..510, followed by the long rotation periods
        val arr = IntArray(264)
        var idx = 0
        var col = 2
        while (col <= 255) { arr[idx++] = col * 2; col++ }
        // idx is 254 here, so the ten fixed entries fill indexes 254 to 263 exactly.
        arr[idx++] = 600; arr[idx++] = 1200; arr[idx++] = 1800; arr[idx++] = 3600
        arr[idx++] = 7200; arr[idx++] = 10800; arr[idx++] = 21600; arr[idx++] = 43200
        arr[idx++] = 64800; arr[idx] = 86400
        highSpeedTable = arr
        return arr
    }

    override fun versionQuery(): ByteArray = byteArrayOf(5, 175.toByte(), 3, 0, 0, 0)

    override fun resetCommand(): ByteArray = byteArrayOf(5, 175.toByte(), 4, 0, 0, 0)

    /**
     * Header, opcode 127, the length at index 3 and a zero, then one byte per character holding
     * the low 8 bits of its UTF-16 code unit. The length byte also keeps only its low 8 bits, and
     * an empty name gives a five-byte array.
     */
    override fun nameCommand(name: String): ByteArray? {
        val len = name.length
        val result = ByteArray(5 + len)
        result[0] = 5
        result[1] = 175.toByte()
        result[2] = 127
        result[3] = len.toByte()
        result[4] = 0
        for (i in name.indices) {
            result[5 + i] = name[i].code.toByte()
        }
        return result
    }

    override fun lockCommand(): ByteArray = byteArrayOf(5, 175.toByte(), 27, 0, 0, 0)

    override fun unlockCommand(): ByteArray = byteArrayOf(5, 175.toByte(), 28, 0, 0, 0)

    override fun setLightCommand(on: Boolean): ByteArray {
        val result = byteArrayOf(5, 175.toByte(), 96.toByte(), 0, 0, 0)
        // Byte 3 is -95 (0xA1) when on and -96 (0xA0) when off; setLedCommand uses the same pair
        // under opcode 9.
        result[3] = (if (!on) -96 else -95).toByte()
        result[4] = 0
        result[5] = 0
        return result
    }

    /**
     * Integer division by 10 happens before the byte conversion, so 255 sends 25.
     */
    override fun setDelayCommand(time: Int): ByteArray = byteArrayOf(5, 175.toByte(), 161.toByte(), 0, 0, (time / 10).toByte())

    override fun setLedCommand(on: Boolean): ByteArray {
        val result = byteArrayOf(5, 175.toByte(), 9, 0, 0, 0)
        result[3] = (if (on) -95 else -96).toByte()
        result[4] = 0
        result[5] = 0
        return result
    }

    /**
     * Returns null when the speed is not in the version's table, which holds for every negative
     * version.
     */
    override fun legacyRotateCommand(version: Int, direction: HorizontalDirection, speed: LegacySpeed, time: Int): ByteArray? {
        val table = speedTable(version)
        return if (contains(table, speed.value)) buildTimedMoveCommand(version, time, direction, speed.value) else null
    }

    override fun rotateCommand(version: Int, direction: HorizontalDirection, speed: Speed, time: Int): ByteArray? {
        // The speed goes into the shared SpeedDefaults before being read back, so the branches
        // below see the value passed in, and later callers of getDefaultSpeed see it too.
        SpeedDefaults.setDefaultSpeed(speed)
        val result: ByteArray?
        if (version == 0) {
            // A null result means the speed is not in the version-0 table.
            result = if (contains(getLowSpeedTable(), SpeedDefaults.getDefaultSpeed().value)) {
                buildTimedMoveCommand(version, time, direction, SpeedDefaults.getDefaultSpeed().value)
            } else null
        } else if (version > 0) {
            // Even values up to 510 take this half-value path; the longer listed periods, such as
            // 600, take the speedCode path below.
            if (SpeedDefaults.getDefaultSpeed().value <= 510 && contains(getHighSpeedTable(), SpeedDefaults.getDefaultSpeed().value)) {
                // Version 7 subtracts 2 before halving, so 510 becomes 254; other versions send
                // value/2, so 510 would clamp to 255.
                var toValue = if (version == 7) SpeedDefaults.getDefaultSpeed().value - 2 else SpeedDefaults.getDefaultSpeed().value
                // Worked example: speed 100 gives 50 on most versions and 49 on version 7; speed 4
                // on version 7 gives 1.
                toValue /= 2
                var hexSpeed = ByteArray(6)
                result = hexSpeed
                hexSpeed[0] = 5
                hexSpeed[1] = 175.toByte()
                hexSpeed[2] = 33
                hexSpeed[3] = 0
                hexSpeed[4] = 0
                hexSpeed[5] = 0
                // Same time split as buildTimedMoveCommand, but with opcode 38 or 40 for short
                // times and 34 or 36 for multiples of 4 or times above 255.
                if (Math.floorMod(time, 4) != 0 && time <= 255) {
                    if (time != -1) {
                        hexSpeed[2] = (if (direction == HorizontalDirection.RIGHT) 38 else 40).toByte()
                        hexSpeed[3] = toHexByte(toValue)
                        hexSpeed[5] = time.toByte()
                    } else {
                        hexSpeed[2] = (if (direction == HorizontalDirection.RIGHT) 38 else 40).toByte()
                        hexSpeed[3] = toHexByte(toValue)
                        hexSpeed[5] = 0
                    }
                } else {
                    if (time != -1) {
                        hexSpeed[2] = (if (direction == HorizontalDirection.RIGHT) 34 else 36).toByte()
                        hexSpeed[3] = toHexByte(toValue)
                        hexSpeed[5] = kotlin.math.floor(time / 4.0).toInt().toByte()
                    } else {
                        hexSpeed[2] = (if (direction == HorizontalDirection.RIGHT) 34 else 36).toByte()
                        hexSpeed[3] = toHexByte(toValue)
                        hexSpeed[5] = 0
                    }
                }
            } else if (contains(speedTable(version), SpeedDefaults.getDefaultSpeed().value)) {
                result = buildTimedMoveCommand(version, time, direction, SpeedDefaults.getDefaultSpeed().value)
            } else {
                result = null
            }
        } else {
            result = null
        }
        return result
    }

    override fun calibrateCommand(): ByteArray = byteArrayOf(5, 175.toByte(), 0, 0, 0, 0)

    /**
     * Phase 0 draws a random nonce, stores it and sends it big-endian in bytes 6 to 9 of a 14-byte
     * frame with opcode 111. Phase 2 checks the device's code against that stored nonce; if it
     * passes, it sends the authenticator's answer to the challenge big-endian in bytes 10 to 13. A
     * failed check or any other phase gives null.
     */
    override fun authCommand(deviceCategory: PivoDeviceCategory, phase: Byte, code: Int, challenge: Int): ByteArray? {
        return when (phase.toInt()) {
            0 -> {
                val nonce = SecureRandom().nextInt()
                val result = byteArrayOf(
                    5, 175.toByte(), 111, 0, 0, 0,
                    (nonce shr 24).toByte(), (nonce shr 16).toByte(), (nonce shr 8).toByte(), nonce.toByte(),
                    0, 0, 0, 0
                )
                sessionNonce = nonce
                result
            }
            2 -> {
                val auth = PodAuthenticator(deviceCategory)
                if (!auth.checkAuthCode(sessionNonce, code)) null
                else {
                    val answer = auth.authAnswer(challenge)
                    byteArrayOf(
                        5, 175.toByte(), 111, 2, 0, 1, 0, 0, 0, 0,
                        (answer shr 24).toByte(), (answer shr 16).toByte(), (answer shr 8).toByte(), answer.toByte()
                    )
                }
            }
            else -> null
        }
    }

    /**
     * Returns the cached table arrays themselves, so a caller that edits the result changes what
     * later calls see.
     */
    override fun getAngleRange(version: Int): IntArray {
        return when {
            version == 0 -> getLowSpeedTable()
            version > 0 -> getHighSpeedTable()
            else -> intArrayOf(0)
        }
    }

    override fun getTimeSteps(version: Int): IntArray? = defaultTimeSteps(version)

    /**
     * Unlike rotateCommand, the version table is checked first, so listed speeds such as 120 use
     * speedCode here. Only unlisted even values up to 510 take the half-value path, with byte 5
     * set to 1; for example, speed 100 on version 3 sends opcode 38 or 40 with 50.
     */
    override fun moveCommand(direction: HorizontalDirection, speed: Speed, version: Int): ByteArray? {
        SpeedDefaults.setDefaultSpeed(speed)
        val result: ByteArray?
        if (version != 0) {
            if (version > 0) {
                if (contains(speedTable(version), SpeedDefaults.getDefaultSpeed().value)) {
                    result = buildMoveCommand(version, direction, SpeedDefaults.getDefaultSpeed().value)
                } else if (contains(getHighSpeedTable(), SpeedDefaults.getDefaultSpeed().value)) {
                    var toValue = if (version == 7) SpeedDefaults.getDefaultSpeed().value - 2 else SpeedDefaults.getDefaultSpeed().value
                    toValue /= 2
                    result = byteArrayOf(5, 175.toByte(), 33, 0, 0, 0)
                    result[2] = (if (direction == HorizontalDirection.RIGHT) 38 else 40).toByte()
                    result[3] = toHexByte(toValue)
                    result[5] = 1
                } else {
                    result = null
                }
            } else {
                result = null
            }
        } else {
            // Version 0 skips validation; an unknown speed gives speed code 0.
            result = buildMoveCommand(version, direction, SpeedDefaults.getDefaultSpeed().value)
        }
        return result
    }

    /**
     * Opcode 6 carries a speed code and opcode 16 a half value. For versions above 0, a speed in
     * neither table resets the shared default to 10 seconds per round and returns an empty array.
     */
    override fun speedCommand(speed: Speed, version: Int): ByteArray? {
        SpeedDefaults.setDefaultSpeed(speed)
        val result: ByteArray?
        if (version == 0) {
            result = byteArrayOf(5, 175.toByte(), 33, 0, 0, 0)
            result[2] = 6
            // Version 0 does not validate the speed, so an unknown value is sent as code 0.
            result[3] = speedCode(version, speed.value)
        } else if (version > 0) {
            if (contains(speedTable(version), speed.value)) {
                result = byteArrayOf(5, 175.toByte(), 33, 0, 0, 0)
                result[2] = 6
                result[3] = speedCode(version, speed.value)
            } else if (contains(getHighSpeedTable(), speed.value)) {
                var toValue = speed.value
                // For example, 100 sends 50 on every version, including 7.
                toValue /= 2
                result = byteArrayOf(5, 175.toByte(), 33, 0, 0, 0)
                // Opcode 16 carries the raw half value; there is no version-7 offset here.
                result[2] = 16
                result[3] = toHexByte(toValue)
            } else {
                SpeedDefaults.setDefaultSpeed(Speed(10, SpeedUnit.SEC_PER_ROUND))
                result = ByteArray(0)
            }
        } else {
            // Negative versions return an empty array, not null.
            result = ByteArray(0)
        }
        return result
    }

    /**
     * Passes both speeds and the direction to ignoreMixedMove and returns null whatever they are.
     */
    override fun mixedMoveCommand(direction: MixedDirection, speed: Speed, version: Int, secondSpeed: Speed, time: Int): ByteArray? {
        ignoreMixedMove(speed, secondSpeed, direction)
        return null
    }

}
