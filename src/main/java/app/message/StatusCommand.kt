package app.message

import app.control.PowerState

/**
 * Holds a PowerState only as a constructor argument; no property is kept.
 */
class StatusCommand(status: PowerState) {
}
