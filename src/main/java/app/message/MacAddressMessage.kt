/*
 * Wraps one MAC address string, exposed read-only as macAddress.
 */
package app.message

class MacAddressMessage(val macAddress: String) {
}
