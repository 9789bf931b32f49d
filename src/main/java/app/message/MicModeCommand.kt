/*
 * Wraps one MicMode value, exposed read-only as the micMode property.
 */
package app.message

import app.control.MicMode

class MicModeCommand(val micMode: MicMode) {
}
