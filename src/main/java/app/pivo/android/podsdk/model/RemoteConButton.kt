/*
 * Represents remote-control button events as a sealed hierarchy, so a when over it can be
 * exhaustive; every case except OFF carries a pressed flag.
 */
package app.pivo.android.podsdk.model

sealed class RemoteConButton {
    data class Mode(val pressed: Boolean) : RemoteConButton()
    data class OK(val pressed: Boolean) : RemoteConButton()
    data class Pause(val pressed: Boolean) : RemoteConButton()
    data class LeftContinuous(val pressed: Boolean) : RemoteConButton()
    data class RightContinuous(val pressed: Boolean) : RemoteConButton()
    data class Left(val pressed: Boolean) : RemoteConButton()
    data class Right(val pressed: Boolean) : RemoteConButton()
    /**
     * The only case with extra data: a ButtonType and an Int speed alongside pressed.
     */
    data class SpeedChange(val pressed: Boolean,val buttonType:ButtonType,val speed:Int) : RemoteConButton()
    data class TiltUp(val pressed: Boolean) : RemoteConButton()
    data class TiltDown(val pressed: Boolean) : RemoteConButton()
    object OFF : RemoteConButton()
}
