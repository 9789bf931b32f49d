package app.message

/**
 * Takes a string argument but stores no property from it.
 */
class SerialNumberEvent(serialNumber: String) {
}
