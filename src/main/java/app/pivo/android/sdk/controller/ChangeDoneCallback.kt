package app.pivo.android.sdk.controller

import android.util.Log

/**
 * Told when the MTU change asked for after a Pod X connects succeeded.
 */
object ChangeDoneCallback : () -> Unit {
    /**
     * Only logs; nothing else learns the MTU change succeeded.
     */
    override fun invoke() {
        Log.d("PivoDeviceManager", "MTU change done")
    }
}
