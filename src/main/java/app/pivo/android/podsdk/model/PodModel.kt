/*
 * Lists the known pod models and gives each one a display name, with a generic name as the
 * fallback.
 */
package app.pivo.android.podsdk.model

enum class PodModel {
    RED,
    SILVER,
    BLACK,
    GOLD,
    LITE,
    UNDEFINED
}

/**
 * UNDEFINED reaches the else branch and shows as Pivo Pod.
 */
fun PodModel.getName(): String {
    return when(this){
        PodModel.RED -> "Pivo Red"
        PodModel.SILVER -> "Pivo Sliver"
        PodModel.BLACK -> "Pivo Black"
        PodModel.LITE -> "Pivo Lite"
        PodModel.GOLD -> "Pivo Gold"
        else -> "Pivo Pod"
    }
}
