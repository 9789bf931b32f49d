/*
 * Wraps one MicPlugState value, exposed read-only as the status property.
 */
package app.message

import app.control.MicPlugState

class ConnectionStatusCommand(val status: MicPlugState) {
}
