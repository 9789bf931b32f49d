/*
 * Sound kinds passed to onSound; FamilyRepliesTest maps one reply to SUCCESS.
 */
package app.pivo.android.podsdk.model

enum class SoundType {
    ON,
    OFF,
    SUCCESS,
    DISCONNECTED
}
