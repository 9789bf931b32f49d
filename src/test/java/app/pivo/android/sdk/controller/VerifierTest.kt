/*
 * Builds licence JSON with one field changed or left out, then checks which exception
 * verifyLicense throws. It also checks that isLicenseValid is still false afterwards.
 */
package app.pivo.android.sdk.controller

import app.license.InvalidAppIdentifierException
import app.license.InvalidLicenseException
import app.license.InvalidPlanException
import app.license.LicenseDateException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The licence's own field checks, each with its exception, in front of the refusing verifier library. */
@RunWith(RobolectricTestRunner::class)
class VerifierTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Unix seconds, so now - 1 is a moment one second in the past.
     */
    private val now = System.currentTimeMillis() / 1000

    /**
     * The defaults pass every field check. Passing null drops that field, and each date is written
     * as a quoted string whatever its type.
     */
    private fun licence(
        appIdentifier: String? = app.packageName,
        plan: String? = "basic",
        createdAt: Any = now - 10,
        expiredAt: Any? = now + 1000
    ) = listOfNotNull(
        appIdentifier?.let { "\"appIdentifier\":\"$it\"" }, plan?.let { "\"plan\":\"$it\"" }, "\"createdAt\":\"$createdAt\"",
        expiredAt?.let { "\"expiredAt\":\"$it\"" }, "\"signature\":\"c2lnbg==\""
    ).joinToString(",", "{", "}")

    /**
     * A fresh Verifier for each case keeps the cases apart. After the throw it must still report
     * the licence as invalid.
     */
    private fun <T : Throwable> refused(type: Class<T>, licence: String): T {
        val verifier = Verifier(app)
        val thrown = assertThrows(type) { verifier.verifyLicense(licence) }
        assertFalse(verifier.isLicenseValid())
        return thrown
    }

    @Test
    fun unreadableLicencesAreInvalid() {
        refused(InvalidLicenseException::class.java, "not json")
        refused(InvalidLicenseException::class.java, """{"appIdentifier":"${app.packageName}"}""")
        // A missing expiry counts as unreadable. A non-numeric expiry comes out as
        // NumberFormatException instead.
        refused(InvalidLicenseException::class.java, licence(expiredAt = null))
        refused(NumberFormatException::class.java, licence(expiredAt = "soon"))
    }

    @Test
    fun appIdentifierMustBeThisApplication() {
        refused(InvalidAppIdentifierException::class.java, licence(appIdentifier = null))
        refused(InvalidAppIdentifierException::class.java, licence(appIdentifier = "com.example.other"))
    }

    @Test
    fun planMustBeKnownInAnyCase() {
        refused(InvalidPlanException::class.java, licence(plan = null))
        refused(InvalidPlanException::class.java, licence(plan = "gold"))
        // PLUS gets past the plan check, unlike gold, so only the signature check refuses it.
        refused(InvalidLicenseException::class.java, licence(plan = "PLUS"))
    }

    @Test
    fun datesMustBeCurrent() {
        // An expiry one second ago and a creation time 100 seconds ahead both throw
        // LicenseDateException, and their messages tell them apart.
        assertEquals("The Licence key is expired.", refused(LicenseDateException::class.java, licence(expiredAt = now - 1)).message)
        assertEquals("The creation date is not consistent.", refused(LicenseDateException::class.java, licence(createdAt = now + 100)).message)
    }

    @Test
    fun licencePassingEveryCheckIsStillRefusedBySignature() {
        // Only the signature check is left to refuse this licence.
        refused(InvalidLicenseException::class.java, licence())
    }
}
