/*
 * Receives remote-control replies: the bypass state, button events and pairing status changes.
 */
package app.pivo.android.podsdk.model.callback

import app.pivo.android.podsdk.model.PairingStatus
import app.pivo.android.podsdk.model.RemoteConButton
import app.pivo.android.podsdk.model.RemoteConBypass

interface OnRemoteControllerListener {
    fun onRemoteConBypassEnabled(bypass: RemoteConBypass)
    fun onRemoteConEvent(button: RemoteConButton)
    fun onPairingStatus(status: PairingStatus)
}
