/*
 * Receives LED replies. A preset reply gives a pattern and a brightness level, such as PatternC
 * and 5 in FamilyRepliesTest.
 */
package app.pivo.android.podsdk.model.callback

import app.pivo.android.podsdk.model.CurrentLED
import app.pivo.android.podsdk.model.LightPatternType
import app.pivo.android.podsdk.model.SetLED

interface OnLEDListener {
    fun onGetCurrentLED(led: CurrentLED)
    fun onSetLED(led: SetLED)
    fun onLEDStopPreset()
    fun onLEDPreset(patternType: LightPatternType, brightnessLevel: Int)
}
