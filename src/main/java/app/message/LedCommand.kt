/*
 * Wraps one LedMode value, exposed read-only as the led property.
 */
package app.message

import app.control.LedMode

class LedCommand(val led: LedMode) {
}
