/*
 * Wraps a MAC address string in its own type, with no format check.
 */
package app.pivo.android.podsdk.model

data class MacAddress(val macAddress: String)
