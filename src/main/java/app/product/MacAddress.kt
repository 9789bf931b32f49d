/*
 * Wraps a MAC address string for MacAddressEvent, with no format checks.
 */
package app.product

data class MacAddress (
    val macAddress: String
)
