package app.message

/**
 * Takes a string argument but stores no property from it.
 */
class SerialNumberMessage(serialNumber: String) {
}
