/*
 * Wraps one PowerState value, exposed read-only as the status property.
 */
package app.message

import app.control.PowerState

class StatusCommand(val status: PowerState) {
}
