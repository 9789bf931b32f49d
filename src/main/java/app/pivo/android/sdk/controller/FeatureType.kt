/*
 * Five feature kinds (face, body, horse, dog, action) plus NONE.
 */
package app.pivo.android.sdk.controller

enum class FeatureType {
    FACE,
    BODY,
    HORSE,
    DOG,
    ACTION,
    NONE,
}
