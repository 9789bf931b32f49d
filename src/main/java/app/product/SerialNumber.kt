/*
 * Wraps a serial number string as the SerialNumberEvent payload.
 */
package app.product

data class SerialNumber (
    val serialNumber: String
)
