/*
 * Runs hex frames through the parser that PodEventParserFactory builds for each PivoType and
 * compares each event, as text, with an expected string. check() feeds a whole list to one parser.
 * Every list but the remote's opens with the family's device-info frame, whose last byte becomes
 * the version, and later rows such as the serial number depend on it. render() makes toString
 * output comparable by replacing default object text of the form Outer$Name@hash with Name, and
 * prints any InvalidReplyEvent as Invalid. The shared rows are what POD_X, POD_MAX and POD_CAM
 * read alike, and each test adds its own rows around them.
 */
package app.pivo.rules

import app.pivo.android.podsdk.model.PivoEvent
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.android.sdk.model.PivoType
import app.pivo.factory.PodEventParserFactory
import app.pivo.jobs.Harness.hex
import controller.DeviceController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each pod family's parser, as the factory gives it: one frame per event kind, and a rejected frame. */
@RunWith(RobolectricTestRunner::class)
class PodParsersTest {
    /**
     * Each call builds a fresh parser for a new PivoDevice, so no state carries over between
     * calls. serialNumberNeedsTheDeviceInfoFirst relies on that.
     */
    private fun parser(type: PivoType): DeviceController = PodEventParserFactory(type, PivoDevice("Pod", "AA", type)).createEventParser()

    /** An event as text, with objects by their name and a rejected frame as "Invalid". */
    private fun render(event: PivoEvent) =
        if (event is PivoEvent.InvalidReplyEvent) "Invalid" else event.toString().replace(Regex("[\\w.]+\\$(\\w+)@[0-9a-f]+"), "$1")

    private fun check(type: PivoType, rows: List<Pair<String, String>>) {
        // One parser takes the whole list in order, so each row sees the state left by the rows
        // before it. The message names the type and frame of a failing row.
        val parser = parser(type)
        for ((frame, event) in rows) assertEquals("$type $frame", event, render(parser.parse(hex(frame))))
    }

    /** Frames that Pod X, Pod Max and Pod Cam read alike, after the device info of the family. */
    private val shared = listOf(
        "05 AF 05 55 8F 00 00 00" to "FirmwareUpdateEvent(firmwareUpdateState=INITIATED)",
        "05 AF 08 55 8A 00 AD 00 00 00 00" to "FirmwareUpdateEvent(firmwareUpdateState=OTA_FAILED)",
        "05 AF 08 55 8A 00 AE 00 00 00 00" to "Invalid",
        "05 AF 0D 41 6F 00 01 00 00 00 00 07 00 00 00 09" to "AuthenticationEvent(state=AuthProgressState(step=9, value=7))",
        "05 AF 0D 41 6F 00 03 01 00 00 00 00 00 00 00 00" to "AuthenticationEvent(state=AuthSucceedState)",
        "05 AF 0D 41 6F 00 03 00 00 00 00 00 00 00 00 00" to "AuthenticationEvent(state=AuthFailedState)",
        "05 AF 05 42 02 01 1E 00" to "ConnectionTimeOutEvent(timeOut=ConnectionTimeOut(timeOut=300))",
        "05 AF 05 42 03 01 50 00" to "BatteryEvent(battery=Battery(level=80))",
        "05 AF 0B 49 1B 01 A1 B2 C3 D4 E5 F6" to "MacAddressEvent(macAddress=MacAddress(macAddress=A1 B2 C3 D4 E5 F6 ))",
        "05 AF 0F 49 1C 01 50 58 4D 0A 41 42 01 02 03 04 05 06" to "SerialNumberEvent(serialNumber=SerialNumber(serialNumber=PXM10AB010203040506))",
        "05 AF 05 4D 00 01 00 00" to "Stop",
        "05 AF 05 52 02 01 01 00" to "RemoteConPairingEvent(pairing=Pairing(pairingStatus=SUCCEED))",
        "05 AF 05 52 FA 01 02 00" to "RemoteConPairingEvent(pairing=Pairing(pairingStatus=BACK_TO_NORMAL))",
        "05 AF 06 49 7F 01 43 61 6D" to "NameChangedEvent(name=Name(name=Cam))",
        "05 AF 05 42 04 01 B2 00" to "SoundEvent(sound=Sound(soundType=SUCCESS))",
        "05 AF 05 42 04 01 00 00" to "Invalid",
        "05 AF 05 4D F1 01 A1 00" to "NotifierEvent(notifier=Notifier(enabled=true))",
        "05 AF 05 52 11 01 00 00" to "RemoteConButtonEvent(remoteConButton=Left(pressed=true))",
        "05 AF 05 52 15 01 01 02" to "RemoteConButtonEvent(remoteConButton=SpeedChange(pressed=false, buttonType=BOTTOM, speed=40))",
        "05 AF 07 4D 61 01 00 1E 00 5A" to
            "HorizontalMovementEvent(movement=HorizontalMovement(direction=LEFT, speed=Speed(value=30, speedUnit=DEGREE_PER_SEC), rotationDegree=90))",
        "05 AF 05 4D 24 01 00 32" to "SpeedEvent(speed=ChangedSpeed(horizontal=true, speed=50, unit=SEC_PER_ROUND))",
        "05 AF 05 4D 22 01 01 2C" to "HorizontalPositionEvent(horizontalPosition=HorizontalPosition(degree=300))",
        "05 AF 07 4D 63 01 00 1E 00 5A" to
            "GoToHorizontalPositionEvent(goToHorizontalPosition=GoToHorizontalPosition(speed=Speed(value=30, speedUnit=DEGREE_PER_SEC), degree=90))",
        "05 AF 05 4D 29 01 00 00" to "HorizontalResetToOrigin",
        "05 AF 05 4C 40 01 01 00" to "LEDSetEvent(led=SetLED(status=1))",
        "05 AF 05 4C 20 01 00 00" to "LEDStopPreset",
        "05 AF 05 4C 21 01 03 05" to "LEDPresetEvent(patternType=PatternC, brightnessLevel=5)",
        "05 AF 05 99 99 01 00 00" to "Invalid"
    )

    /**
     * Twelve colour bytes come first, then the brightness, 05; the length byte 10 counts the
     * sixteen bytes after it. Codes 01 to 07 map to CYAN through ORANGE, FF maps to WHITE and 00
     * to OFF. POD_CAM reads a six-colour frame instead.
     */
    private val twelveColors = "05 AF 10 4C 41 01 01 02 03 04 05 06 07 FF 00 01 02 03 05" to
        "CurrentLEDEvent(led=CurrentLED(brightnessLevel=5, colors=[CYAN, BLUE, RED, GREEN, YELLOW, PURPLE, ORANGE, WHITE, OFF, CYAN, BLUE, RED]))"

    /**
     * Only POD_X reads vertical frames. In 4D 30 the speed 00 1E (30) comes before the degree 2D
     * (45). In 4D 33 the degree 00 5A (90) comes before the speed 0A (10). The mixed frame reads
     * the horizontal speed and degree first, then the vertical pair 00 14 (20) and 0A (10).
     */
    @Test
    fun podX() = check(
        PivoType.POD_X,
        listOf("05 AF 05 42 01 01 00 02" to "DeviceInfoEvent(deviceInfo=DeviceInfo(name=, macAddress=, category= PivoPodX(version=2) ,))") +
            shared + twelveColors + listOf(
            "05 AF 05 52 01 01 A1 00" to "RemoteConBypassEvent(bypass=RemoteConBypass(enabled=true))",
            "05 AF 06 4D 30 01 00 1E 2D" to
                "VerticalMovementEvent(movement=VerticalMovement(direction=UP, speed=Speed(value=30, speedUnit=SEC_PER_ROUND), rotationDegree=45))",
            "05 AF 05 4D 32 01 2D 00" to "VerticalPositionEvent(verticalPosition=VerticalPosition(degree=45))",
            "05 AF 06 4D 33 01 00 5A 0A" to "GoToVerticalPositionEvent(verticalPosition=GoToVerticalPosition(speed=10, degree=90))",
            "05 AF 05 4D 34 01 00 0A" to "SpeedEvent(speed=ChangedSpeed(horizontal=false, speed=10, unit=SEC_PER_ROUND))",
            "05 AF 0A 4D 41 01 00 1E 00 5A 00 14 0A" to "MixedMovementEvent(mixedMovement=MixedMovement(mixedMovementDirection=RIGHT_UP, " +
                "verticalSpeed=Speed(value=20, speedUnit=SEC_PER_ROUND), verticalDegree=10, horizontalSpeed=Speed(value=30, speedUnit=SEC_PER_ROUND), horizontalDegree=90))"
        )
    )

    /**
     * POD_MAX shares the colour and bypass rows but rejects the vertical movement that POD_X
     * reads.
     */
    @Test
    fun podMax() = check(
        PivoType.POD_MAX,
        listOf("05 AF 05 42 01 01 00 03" to "DeviceInfoEvent(deviceInfo=DeviceInfo(name=, macAddress=, category= PivoPodMax(version=3) ,))") +
            shared + twelveColors + listOf(
            "05 AF 05 52 01 01 A1 00" to "RemoteConBypassEvent(bypass=RemoteConBypass(enabled=true))",
            "05 AF 06 4D 30 01 00 1E 2D" to "Invalid"
        )
    )

    /**
     * POD_CAM takes the shared rows without the twelve-colour frame. Its colour frame carries six
     * colours, and it accepts preset 09 as PatternI.
     */
    @Test
    fun podCam() = check(
        PivoType.POD_CAM,
        listOf("05 AF 05 42 01 01 00 04" to "DeviceInfoEvent(deviceInfo=DeviceInfo(name=, macAddress=, category= PivoCam(version=4) ,))") +
            shared + listOf(
            "05 AF 05 52 01 01 A1 00" to "RemoteConBypassEvent(bypass=RemoteConBypass(enabled=true))",
            "05 AF 0A 4C 41 01 01 02 03 04 05 06 05" to
                "CurrentLEDEvent(led=CurrentLED(brightnessLevel=5, colors=[CYAN, BLUE, RED, GREEN, YELLOW, PURPLE]))",
            "05 AF 05 4C 21 01 09 05" to "LEDPresetEvent(patternType=PatternI, brightnessLevel=5)"
        )
    )

    @Test
    fun serialNumberNeedsTheDeviceInfoFirst() {
        for (type in listOf(PivoType.POD_X, PivoType.POD_MAX, PivoType.POD_CAM)) {
            // With no device-info frame first, the serial-number frame that the shared list parses
            // comes back Invalid for every newer type.
            assertEquals("Invalid", render(parser(type).parse(hex("05 AF 0F 49 1C 01 50 58 4D 0A 41 42 01 02 03 04 05 06"))))
        }
    }

    /**
     * POD frames have neither the length byte nor the 01 of the newer family. Even so, 1E still
     * gives a timeout of 300, 50 gives a battery level of 80, and B2 gives SUCCESS. The 1C serial
     * reads 0A as A, giving PXMAAB..., where the newer family gives PXM10AB.... In speed frames
     * the code decides the reading: payload 14 gives 50 after code 06 and 40 after 10.
     */
    @Test
    fun originalPod() = check(
        PivoType.POD,
        listOf(
            "05 AF 03 10 01 06" to "DeviceInfoEvent(deviceInfo=DeviceInfo(name=, macAddress=, category= PivoPod(version=6, model=RED) ,))",
            "05 AF 6F 01 00 00 00 00 00 07 00 00 00 09" to "AuthenticationEvent(state=AuthProgressState(step=9, value=7))",
            "05 AF 6F 01 00 00 00 00" to "AuthenticationEvent(state=AuthFailedState)",
            "05 AF 6F 03 00 01" to "AuthenticationEvent(state=AuthSucceedState)",
            "05 AF A1 00 00 1E" to "ConnectionTimeOutEvent(timeOut=ConnectionTimeOut(timeOut=300))",
            "05 AF 04 00 00 50" to "BatteryEvent(battery=Battery(level=80))",
            "05 AF 1B A1 B2 C3 D4 E5 F6" to "MacAddressEvent(macAddress=MacAddress(macAddress=A1 B2 C3 D4 E5 F6 ))",
            "05 AF 1C 50 58 4D 0A 41 42 01 02 03 04 05 06" to "SerialNumberEvent(serialNumber=SerialNumber(serialNumber=PXMAAB010203040506))",
            "05 AF 00 00 00 00" to "Stop",
            "05 AF 60 A1 00 00" to "RemoteConBypassEvent(bypass=RemoteConBypass(enabled=true))",
            "05 AF 53 00 00 01" to "RemoteConPairingEvent(pairing=Pairing(pairingStatus=SUCCEED))",
            "05 AF 7F 00 00 43 61 6D" to "NameChangedEvent(name=Name(name=Cam))",
            "05 AF 08 B2 00 00" to "SoundEvent(sound=Sound(soundType=SUCCESS))",
            "05 AF 09 A1 00 00" to "NotifierEvent(notifier=Notifier(enabled=true))",
            "05 AF 05 00 00 26" to "RemoteConButtonEvent(remoteConButton=Left(pressed=true))",
            "05 AF 05 01 13 14" to "RemoteConButtonEvent(remoteConButton=SpeedChange(pressed=false, buttonType=UP, speed=50))",
            "05 AF 05 00 14 11" to "RemoteConButtonEvent(remoteConButton=SpeedChange(pressed=true, buttonType=BOTTOM, speed=10))",
            "05 AF 22 05 00 10" to
                "HorizontalMovementEvent(movement=HorizontalMovement(direction=RIGHT, speed=Speed(value=10, speedUnit=SEC_PER_ROUND), rotationDegree=64))",
            "05 AF 06 14 00 00" to "SpeedEvent(speed=ChangedSpeed(horizontal=true, speed=50, unit=SEC_PER_ROUND))",
            "05 AF 10 14 00 00" to "SpeedEvent(speed=ChangedSpeed(horizontal=true, speed=40, unit=SEC_PER_ROUND))",
            "05 AF 99 00 00 00" to "Invalid"
        )
    )

    /**
     * For a version-5 GOLD pod the serial ignores the 1C payload. It is built from the MAC address
     * of the earlier row, as P405SH followed by the MAC bytes as hex, so the MAC row must come
     * first.
     */
    @Test
    fun originalPodSerialNumberOfAnOlderPodUsesTheMacAddress() = check(
        PivoType.POD,
        listOf(
            "05 AF 03 40 01 05" to "DeviceInfoEvent(deviceInfo=DeviceInfo(name=, macAddress=, category= PivoPod(version=5, model=GOLD) ,))",
            "05 AF 1B 23 01 20 41 00 00" to "MacAddressEvent(macAddress=MacAddress(macAddress=23 01 20 41 00 00 ))",
            "05 AF 1C 00 00 00" to "SerialNumberEvent(serialNumber=SerialNumber(serialNumber=P405SH230120410000))"
        )
    )

    /**
     * The remote reads firmware and button frames but rejects the battery frame that the shared
     * list reads. As in the shared rows, the byte after 01 is 00 for pressed and 01 for released,
     * and speed byte 02 gives 40. In 8F, FF is INITIATION_FAILED and 01 is Invalid.
     */
    @Test
    fun remote() = check(
        PivoType.POD_REMOTE,
        listOf(
            "05 AF 05 55 8F 00 00 FF" to "FirmwareUpdateEvent(firmwareUpdateState=INITIATION_FAILED)",
            "05 AF 08 55 8A 00 AF 00 00 00 00" to "FirmwareUpdateEvent(firmwareUpdateState=ALL_FILE_CHUNKS_RECEIVED)",
            "05 AF 05 55 8F 00 00 01" to "Invalid",
            "05 AF 05 52 16 01 00 02" to "RemoteConButtonEvent(remoteConButton=SpeedChange(pressed=true, buttonType=UP, speed=40))",
            "05 AF 05 52 18 01 01 00" to "RemoteConButtonEvent(remoteConButton=Mode(pressed=false))",
            "05 AF 05 42 03 01 50 00" to "Invalid"
        )
    )
}
