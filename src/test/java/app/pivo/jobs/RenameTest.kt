/*
 * Checks the rename round trip. changeName("Cam") writes a rename frame, and the pod's reply
 * reaches both the OnDeviceInfoListener and the bus as a NameChanged event.
 */
package app.pivo.jobs

import app.pivo.android.basicsdk.events.PivoEvent
import app.pivo.jobs.Harness.answer
import app.pivo.jobs.Harness.await
import app.pivo.jobs.Harness.hex
import app.pivo.jobs.Harness.published
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.pivo.android.podsdk.model.callback.OnDeviceInfoListener
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class RenameTest {
    @Test
    fun newNameComesBackFromThePod() {
        val sdk = Harness.start()
        val names = CopyOnWriteArrayList<String>()
        // Only onNameChanged records anything, so serial and MAC callbacks from connecting leave
        // names empty.
        Harness.manager.registerDeviceInfoListener(object : OnDeviceInfoListener {
            override fun onNameChanged(name: String) { names.add(name) }
            override fun onSerialNumberReceived(serialNumber: String) {}
            override fun onMacAddressReceived(macAddress: String) {}
        })
        Harness.connectPod().answer("05 AF 7F 03 00 43 61 6D" to "05 AF 7F 00 00 43 61 6D")
        sdk.changeName("Cam")
        // Comparing the whole list also fails if the name is reported twice.
        await { names == listOf("Cam") }
        assertEquals("Cam", published<PivoEvent.NameChanged>().single().name)
    }
}
