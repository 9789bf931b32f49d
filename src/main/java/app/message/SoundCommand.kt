/*
 * Wraps one EqualizerPreset value, exposed read-only as the sound property.
 */
package app.message

import app.control.EqualizerPreset

class SoundCommand(val sound: EqualizerPreset) {
}
