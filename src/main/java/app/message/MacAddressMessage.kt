package app.message

/**
 * Takes a string argument but stores no property from it.
 */
class MacAddressMessage(macAddress: String) {
}
