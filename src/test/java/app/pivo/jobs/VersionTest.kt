/*
 * Starts the SDK through Harness and checks that version and device info are absent before a pod
 * connects, then reads them after connectPod.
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
@RunWith(RobolectricTestRunner::class)
class VersionTest {
    @Test
    fun versionComesFromTheDeviceInfoReply() {
        val sdk = Harness.start()
        // Before any pod connects getVersion gives null, so the !! calls below rely on connectPod
        // having filled it.
        assertEquals(null, sdk.getVersion())
        Harness.connectPod()
        assertEquals(0, sdk.getVersion()!!.version)
        assertEquals("VERSION_Version(version=0, category=PivoPod(version=0, model=RED))", sdk.getPivoVersion())
        assertEquals("AA:BB:CC:DD:EE:01", sdk.getDeviceInfo()!!.macAddress)
        assertFalse(sdk.isBypassSupported())
    }
}
