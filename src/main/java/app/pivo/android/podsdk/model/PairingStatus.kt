/*
 * Pairing states passed to onPairingStatus; FamilyRepliesTest expects SUCCEED from one reply.
 */
package app.pivo.android.podsdk.model

enum class PairingStatus {
    STARTED,
    SUCCEED,
    FAILED,
    CANCELLED,
    POWER_PRESSED_3_TIMES,
    POWER_PRESSED_IN_PAIRING,
    BACK_TO_NORMAL,
    PAIRING_SUCCESSFUL
}
