package eventdispatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits delayMs, then runs action; cancelling the coroutine before then skips it.
 */
class DelayedTask(private val delayMs: Long, private val action: () -> Unit) : suspend (CoroutineScope) -> Unit {
    /**
     * scope is unused; delay is where cancellation lands, so a cancelled job never runs action.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMs)
        action()
    }
}
