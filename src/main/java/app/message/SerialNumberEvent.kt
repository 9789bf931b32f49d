/*
 * Wraps one serial number string, exposed read-only as serialNumber.
 */
package app.message

class SerialNumberEvent(val serialNumber: String) {
}
