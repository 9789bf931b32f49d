package app.pivo.android.sdk.controller

import android.util.Log

/**
 * Told when the MTU change asked for after a Pod X connects failed.
 */
object ChangeFailCallback : () -> Unit {
    /**
     * Only an error log; nothing here retries the change.
     */
    override fun invoke() {
        Log.e("PivoDeviceManager", "MTU change failed")
    }
}
