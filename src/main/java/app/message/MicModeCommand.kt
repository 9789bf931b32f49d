package app.message

import app.control.MicMode

/**
 * Takes a MicMode argument but stores no property from it.
 */
class MicModeCommand(micMode: MicMode) {
}
