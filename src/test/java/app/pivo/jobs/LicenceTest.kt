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
import app.license.InvalidLicenseException
import app.license.MissingArgumentException
import app.pivo.android.sdk.controller.FeatureType
import org.junit.Assert.assertThrows

@RunWith(RobolectricTestRunner::class)
class LicenceTest {
    @Test
    fun everyLicenceIsRefusedAndScanStaysClosed() {
        val sdk = Harness.start()
        assertThrows(MissingArgumentException::class.java) { sdk.unlockWithLicenseKey(null) }
        assertThrows(MissingArgumentException::class.java) { sdk.unlockWithLicenseKey("") }
        // Times in the licence are Unix seconds: createdAt is ten seconds ago and expiredAt is
        // 1000 seconds ahead, so the licence lies within its own dates.
        val now = System.currentTimeMillis() / 1000
        val licence = """{"appIdentifier":"${org.robolectric.RuntimeEnvironment.getApplication().packageName}","plan":"pro",""" +
            """"features":["face"],"createdAt":"${now - 10}","expiredAt":"${now + 1000}","signature":"c2lnbg=="}"""
        assertThrows(InvalidLicenseException::class.java) { sdk.unlockWithLicenseKey(licence) }
        assertFalse(sdk.isVerified())
        // FACE remains available even though no licence was accepted.
        assertTrue(sdk.featureAvaiable(FeatureType.FACE))
        assertFalse(sdk.featureAvaiable(FeatureType.DOG))
        val pod = Harness.device(app.pivo.uuid.DeviceUuidRegistry.customServiceIdFf07)
        sdk.scan()
        assertEquals(0, pod.advertise())
    }
}
