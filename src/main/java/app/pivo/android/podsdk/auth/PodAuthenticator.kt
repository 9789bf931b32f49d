/*
 * Wraps two native functions. One computes an authentication answer for an input, and the other
 * checks a given answer. Every call passes the held category's version and numeric category code.
 * The companion's init block loads the native library when the class is first initialized, before
 * any external call can run.
 */
package app.pivo.android.podsdk.auth

import app.pivo.android.podsdk.model.PivoDeviceCategory

class PodAuthenticator(val deviceCategory: PivoDeviceCategory) {

    private external fun getAuthAnswer(
        version: Int, deviceCategory: Int, input: Int
    ): Int

    fun authAnswer(input: Int): Int = getAuthAnswer(deviceCategory.version, deviceCategory.getDeviceCategory(), input)

    private external fun verifyAuthCode(
        version: Int, deviceCategory: Int, input: Int, answer: Int
    ): Boolean

    fun checkAuthCode(input: Int, answer: Int): Boolean =
        verifyAuthCode(deviceCategory.version, deviceCategory.getDeviceCategory(), input, answer)

    companion object {
        init {
            System.loadLibrary("auth-lib")
        }
    }
}
