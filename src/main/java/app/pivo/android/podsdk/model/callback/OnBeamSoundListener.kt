/*
 * Receives each sound a pod reply reports, as a SoundType.
 */
package app.pivo.android.podsdk.model.callback

import app.pivo.android.podsdk.model.SoundType

interface OnBeamSoundListener {
    fun onSound(soundType: SoundType)
}
