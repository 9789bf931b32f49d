package app.pivo.android.podsdk.model

/**
 * 이 객체는 현재 상하 모터의 각도를 나타냅니다.
 */
data class VerticalPosition(val degree: Int)
