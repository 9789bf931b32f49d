/*
 * Wraps one FeatureState value, exposed read-only as the noise property.
 */
package app.message

import app.control.FeatureState

class NoiseCommand(val noise: FeatureState) {
}
