/*
 * Models each Pivo device kind as a sealed data class with a mutable version, and maps each kind
 * to a fixed integer code.
 */
package app.pivo.android.podsdk.model

sealed class PivoDeviceCategory(
    open var version: Int
) {
    /**
     * Only this kind also records a PodModel, which defaults to UNDEFINED.
     */
    data class PivoPod(
        override var version: Int = 0,
        var model: PodModel = PodModel.UNDEFINED
    ) : PivoDeviceCategory(version)
    data class PivoPodX(
        override var version: Int = 0
    ) : PivoDeviceCategory(version)
    data class PivoPodMax(
        override var version: Int = 0
    ) : PivoDeviceCategory(version)
    data class PivoXRemote(
        override var version: Int = 0
    ) : PivoDeviceCategory(version)
    data class PivoCam(
        override var version: Int = 0
    ) : PivoDeviceCategory(version)

    /**
     * The when covers every sealed subclass, so a new kind will not compile until it gets a code;
     * codes ignore declaration order, so the remote gets 0.
     */
    fun getDeviceCategory(): Int = when (this) {
        is PivoPod -> 1
        is PivoPodX -> 2
        is PivoXRemote -> 0
        is PivoPodMax -> 3
        is PivoCam -> 4
    }
}
