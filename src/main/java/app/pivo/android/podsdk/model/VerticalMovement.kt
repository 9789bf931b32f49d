package app.pivo.android.podsdk.model

/**
 * 상하 모터 제어를 위한 Data Class
 * @param direction 모터 방향
 * @param speed 모터 속도
 * @param rotationDegree 회전시킬 각도
 */
data class VerticalMovement internal constructor(
    val direction: VerticalDirection,
    val speed: Speed,
    val rotationDegree: Int,
)
