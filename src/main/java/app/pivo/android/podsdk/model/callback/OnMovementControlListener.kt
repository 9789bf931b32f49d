/*
 * Receives movement replies from a pod, with one method for each reply kind, from go-to moves and
 * position reports to speed changes and stops. In FamilyRepliesTest, a reply carrying 1E and 5A
 * reaches onMovingHorizontally as speed 30 SEC_PER_ROUND and rotation 90. A reply that reports
 * stopping calls onStop with no data.
 */
package app.pivo.android.podsdk.model.callback

import app.pivo.android.podsdk.model.ChangedSpeed
import app.pivo.android.podsdk.model.GoToHorizontalPosition
import app.pivo.android.podsdk.model.GoToVerticalPosition
import app.pivo.android.podsdk.model.HorizontalMovement
import app.pivo.android.podsdk.model.HorizontalPosition
import app.pivo.android.podsdk.model.MixedMovement
import app.pivo.android.podsdk.model.VerticalMovement
import app.pivo.android.podsdk.model.VerticalPosition

interface OnMovementControlListener {
    fun onHorizontalPositionChanged(position: GoToHorizontalPosition)
    fun onVerticalPositionChanged(position: GoToVerticalPosition)
    fun onMovingHorizontally(movement: HorizontalMovement)
    fun onGetHorizontalPosition(position: HorizontalPosition)
    fun onResetPositionHorizontally()
    fun onMovingOrthogonally(movement: MixedMovement)
    fun onSpeedChange(speed: ChangedSpeed)
    fun onStop()
    fun onMovingVertically(movement: VerticalMovement)
    fun onGetVerticalPosition(position: VerticalPosition)
}
