package app.message

import app.control.FeatureState

/**
 * Takes a FeatureState argument but stores no property from it.
 */
class NoiseCommand(noise: FeatureState) {
}
