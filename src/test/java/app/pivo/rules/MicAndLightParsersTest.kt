/*
 * Feeds hex frames to the microphone's BytePacketParser, the light's PacketParser, their
 * dispatchers and SerialNumberFormatter, and checks each result. The parsers keep state between
 * calls, so a serial number can use an earlier frame. The dispatcher tests deliver frames off the
 * main thread, run the main looper through Robolectric's shadow and collect what is posted with
 * listen. That way they check both what arrives and on which thread.
 */
package app.pivo.rules

import app.control.ButtonInput
import app.control.EqualizerPreset
import app.control.LedMode
import app.control.MicMode
import app.control.MicPlugState
import app.control.PowerState
import app.control.SerialNumberFormatter
import app.control.SleepTransition
import app.light.EventBus
import app.light.Text
import app.message.ConnectionStatusCommand
import app.message.MessageDispatcher
import app.message.StatusUpdateMessage
import app.parser.PacketParser
import app.pivo.android.podsdk.model.PodModel
import app.pivo.dispatch.DeviceEventDispatcher
import app.pivo.jobs.Harness.hex
import app.pivo.jobs.listen
import app.pivo.parse.BytePacketParser
import app.pivo.received.DeviceMessage
import app.product.DeviceEvent
import app.product.LightPreset
import app.product.ProductType
import app.connection.DeviceConnection
import app.pivo.android.sdk.model.PivoType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper.getMainLooper
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread
import org.robolectric.RobolectricTestRunner

/** The microphone's and the light's parsers and dispatchers, and serial-number building. */
@RunWith(RobolectricTestRunner::class)
class MicAndLightParsersTest {
    @Test
    fun micPacketsOutsideTheRulesGiveNothing() {
        val parser = BytePacketParser()
        // Each frame breaks one rule. It may be too short, carry a pod's AF header or one byte too
        // many, or have 00 where the accepted frames have 01. Others carry unknown codes, or are
        // 1D, 1B and 1C frames one byte shorter than the accepted ones below.
        for (frame in listOf("05 BF", "05 AF 04 00 01 50", "05 BF 04 00 01 50 00", "05 BF 04 00 00 50", "05 BF 20 00 01 02",
                "05 BF 14 00 01 A5", "05 BF 1D 00 00 00 00 00 00 00", "05 BF 1B 00 00 00 00 00", "05 BF 1C 00 00 00 00 00 00 00 00 00 00 00")) {
            assertNull(frame, parser.parseMessage(hex(frame)))
        }
    }

    @Test
    fun micUnknownSettingsFallBack() {
        val parser = BytePacketParser()
        // An unknown value, 09, falls back to a default for each setting instead of failing.
        assertEquals(DeviceMessage.EqualizerMessage(EqualizerPreset.TREBLE), parser.parseMessage(hex("05 BF 12 00 01 09")))
        assertEquals(DeviceMessage.LedMessage(LedMode.OFF), parser.parseMessage(hex("05 BF 10 00 01 09")))
        assertEquals(DeviceMessage.MicModeMessage(MicMode.ALL_MIC_OFF), parser.parseMessage(hex("05 BF 13 00 01 09")))
        assertEquals(DeviceMessage.ButtonMessage(ButtonInput.CONNECTIVITY_STATUS), parser.parseMessage(hex("05 BF 20 01 01 30")))
        // In a settings frame the same 09 falls back for led, sound and mic mode, but leaves
        // earphone status and bypass null.
        val status = (parser.parseMessage(hex("05 BF 1D 00 00 09 00 09 09 09 09")) as DeviceMessage.SettingsMessage).status
        assertEquals(listOf(LedMode.OFF, EqualizerPreset.TREBLE, MicMode.ALL_MIC_OFF, null, null),
            listOf(status.led, status.sound, status.micMode, status.earphoneStatus, status.bypass))
    }

    @Test
    fun micSerialNumberIsBuiltFromTheEarlierName() {
        val parser = BytePacketParser()
        // The 1B frame has no assertion of its own. Its six bytes are kept and end the serial
        // number built from the next 1C frame: MIC from 4D 49 43, then 1010 from 0A and 31 30,
        // then 112233445566.
        parser.parseMessage(hex("05 BF 1B 11 22 33 44 55 66"))
        assertEquals(DeviceMessage.SerialNumberMessage("MIC1010112233445566"), parser.parseMessage(hex("05 BF 1C 4D 49 43 0A 31 30 00 00 00 00 00 00")))
        assertEquals(SleepTransition.GOING_TO_SLEEP, BytePacketParser.parseSleepState(hex("05 BF 20 10 01 00")))
        assertEquals(SleepTransition.GOING_TO_BE_OFF, BytePacketParser.parseSleepState(hex("05 BF 20 11 01 00")))
        assertEquals(MicPlugState.PLUGGED_WITHOUT_MIC, BytePacketParser.parseMicState(2))
        // Only known mic states map, so 7 gives null.
        assertNull(BytePacketParser.parseMicState(7))
    }

    @Test
    fun micStatusButtonsPostTheirStateOnTheMainThread() {
        val posted = ArrayList<Any>()
        // posted gathers what subject 3 emits. The subscriber below records each thread it runs
        // on.
        MessageDispatcher.subjects.listen(3, posted)
        val threads = HashSet<Thread>()
        MessageDispatcher.subjects.get(3).subscribe { threads.add(Thread.currentThread()) }
        val dispatcher = DeviceEventDispatcher()
        // the link delivers its data on a thread of its own
        thread {
            // This frame arrives before onDeviceTypeDetected(MIC) and posts nothing. Of the three
            // frames after it, the 07 button also posts nothing, which leaves two messages.
            dispatcher.onDataReceived(hex("05 BF 20 10 01 00"))
            dispatcher.onDeviceTypeDetected(PivoType.MIC)
            dispatcher.onDataReceived(hex("05 BF 20 10 01 00"))
            dispatcher.onDataReceived(hex("05 BF 20 01 01 30"))
            dispatcher.onDataReceived(hex("05 BF 20 07 01 30"))
        }.join()
        // Posts wait in the main looper's queue, so without idle posted would still be empty.
        shadowOf(getMainLooper()).idle()
        assertEquals(2, posted.size)
        assertEquals(SleepTransition.GOING_TO_SLEEP, (posted[0] as StatusUpdateMessage).status)
        assertTrue(posted[1] is ConnectionStatusCommand)
        // Though the frames came on another thread, every emission ran on the main thread.
        assertEquals(setOf(getMainLooper().thread), threads)
    }

    @Test
    fun lightPacketsOutsideTheRulesGiveNothingOrTheirHex() {
        val parser = PacketParser()
        // Short frames, a BF header, unknown codes and 14 in the preset frame all give null, while
        // 13 is accepted below as 19.
        for (frame in listOf("05 CF", "05 BF 04 00 00 50", "05 CF 04 00 00", "05 CF 1B 00 00 00 00", "05 CF 30 00 00 00",
                "05 CF 31 00 01 14 00 00", "05 CF 99 00 00 00")) {
            assertNull(frame, parser.parse(hex(frame)))
        }
        assertEquals(DeviceEvent.RunPressEvent(LightPreset(ProductType.Type_3, 0.1, 0, 1)), parser.parse(hex("05 CF 31 00 00 01 00 00")))
        assertEquals(DeviceEvent.RunPressEvent(LightPreset(ProductType.Type_1, 10.0, 1, 19)), parser.parse(hex("05 CF 31 00 01 13 00 00")))
        val posted = ArrayList<Any>()
        EventBus.subjects.listen(-1, posted)
        // Until onDeviceTypeDetected(LIGHT), even a whole frame posts nothing. Afterwards, even a
        // frame the parser rejects reaches the bus as a Text.
        val connection = DeviceConnection()
        connection.onDataReceived(hex("05 CF 04 00 00 50"))
        shadowOf(getMainLooper()).idle()
        assertTrue(posted.isEmpty())
        connection.onDeviceTypeDetected(PivoType.LIGHT)
        connection.onDataReceived(hex("05 CF 04 00 00"))
        shadowOf(getMainLooper()).idle()
        assertTrue(posted.single() is Text)
    }

    @Test
    fun podSerialNumbersByVersion() {
        val reply = hex("05 AF 1C 50 58 4D 1A 41 42 01 02 03 04 05 06")
        // Version 6 takes everything from the 15-byte reply, which must be whole: copyOf(14) gives
        // an empty string.
        assertEquals("PXMAAB010203040506", SerialNumberFormatter.buildSerialNumber(6, PodModel.RED, reply, null))
        assertEquals("", SerialNumberFormatter.buildSerialNumber(6, PodModel.RED, reply.copyOf(14), null))
        // Version 5 builds P205SH from version 5 and SILVER, then appends the text without its
        // spaces. Version 5 with a null text, and version 4, give an empty string.
        assertEquals("P205SH2301A", SerialNumberFormatter.buildSerialNumber(5, PodModel.SILVER, reply, "2301 A "))
        assertEquals("", SerialNumberFormatter.buildSerialNumber(5, PodModel.SILVER, reply, null))
        assertEquals("", SerialNumberFormatter.buildSerialNumber(4, PodModel.SILVER, reply, "2301"))
        assertEquals("", SerialNumberFormatter.buildSerialNumberFromReply(reply, null))
    }
}
