package app.message

import app.control.MicPlugState

/**
 * Takes a MicPlugState argument but stores no property from it.
 */
class ConnectionStatusCommand(status: MicPlugState) {
}
