/*
 * Wraps one pairing status value in a data class of its own.
 */
package app.pivo.android.podsdk.model

data class Pairing(val pairingStatus: PairingStatus)
