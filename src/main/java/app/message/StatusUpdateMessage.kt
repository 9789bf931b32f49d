package app.message

import app.control.SleepTransition

/**
 * Takes a SleepTransition argument but stores no property from it.
 */
class StatusUpdateMessage(status: SleepTransition) {
}
