package app.pivo.android.podsdk.model.callback

import app.pivo.android.sdk.model.PivoDevice

/**
 * onConnectionTimeoutReceived has an empty default body, so implementers only need to override the
 * other three callbacks.
 */
interface OnConnectionControllerListener {
    /**
     * 스캔 완료 이후 발견된 Pivo 기기를 알려주는 콜백입니다.
     * @param device 발견된 Pivo 기기.
     */
    fun onDiscovered(device: PivoDevice)

    /**
     * pod와 모바일 sdk간 연결이 완료된 상태를 알려줍니다. 이 이벤트 이후 pod의 제어가 가능합니다.
     */
    fun onConnected()

    /**
     * pod와 모바일 sdk간 연결이 실패한 상태를 알려줍니다.
     */
    fun onConnectionFailed()

    /**
     * pod와 모바일 sdk간 연결이 타임아웃 됐음을 알려줍니다.
     */
    fun onConnectionTimeoutReceived(timeout : Int) {}
}
