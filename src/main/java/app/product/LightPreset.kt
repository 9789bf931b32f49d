/*
 * Immutable RunPressEvent payload: ProductType pattern, Double interval, warm and cool integers.
 */
package app.product

data class LightPreset (

    val pattern: ProductType,
    val interval:Double,
    val warm: Int,
    val cool: Int
)
