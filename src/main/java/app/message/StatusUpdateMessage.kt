/*
 * Wraps one SleepTransition value, exposed read-only as the status property.
 */
package app.message

import app.control.SleepTransition

class StatusUpdateMessage(val status: SleepTransition) {
}
