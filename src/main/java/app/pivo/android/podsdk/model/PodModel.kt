package app.pivo.android.podsdk.model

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
