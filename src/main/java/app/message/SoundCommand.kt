package app.message

import app.control.EqualizerPreset

/**
 * Takes an EqualizerPreset argument but stores no property from it.
 */
class SoundCommand(sound: EqualizerPreset) {
}
