/*
 * Lists the device models and maps each one to a display name through a module-internal extension.
 */
package app.pivo.android.sdk.model

enum class PivoType {
    POD,
    POD_X,
    POD_MAX,
    POD_REMOTE,
    LIGHT,
    MIC,
    POD_CAM,
    UNKNOWN
}

internal fun PivoType.getName(): String {
    // The when is exhaustive over the enum, so adding a constant without a branch here fails to
    // compile.
    return when (this) {
        PivoType.POD -> "Pivo Pod"
        PivoType.POD_X -> "Pivo Pod X"
        PivoType.POD_MAX -> "Pivo Pod MAX"
        PivoType.POD_REMOTE -> "Pivo Pod Remote"
        PivoType.LIGHT -> "Pivo Light"
        PivoType.MIC -> "Pivo Mic"
        PivoType.POD_CAM -> "Pivo CAM"
        PivoType.UNKNOWN -> ""
    }
}
