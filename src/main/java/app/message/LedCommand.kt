package app.message

import app.control.LedMode

/**
 * Takes a LedMode argument but stores no property from it.
 */
class LedCommand(led: LedMode) {
}
