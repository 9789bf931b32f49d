/*
 * Wraps a serial number string; equality and hashCode follow that string alone.
 */
package app.pivo.android.podsdk.model

data class SerialNumber(val serialNumber: String)
