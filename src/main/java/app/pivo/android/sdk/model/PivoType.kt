package app.pivo.android.sdk.model

/**
 * A new constant needs a matching branch in getName's exhaustive when.
 */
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
