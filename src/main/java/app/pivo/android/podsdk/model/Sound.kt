/*
 * Wraps a single SoundType value in a data class.
 */
package app.pivo.android.podsdk.model

data class Sound(val soundType: SoundType)
