package eventdispatch

import app.pivo.android.sdk.controller.PivoDeviceManager
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the newly linked device for its info, which starts the connection set-up.
 */
class DeviceSetupTask(private val manager: PivoDeviceManager) : suspend (CoroutineScope) -> Unit {
    /**
     * A single request; anything requestDeviceInfo throws reaches the launching coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        manager.requestDeviceInfo()
    }
}
