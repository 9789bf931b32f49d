/*
 * Lists nine light pattern types, named PatternA through PatternI, without attached values.
 */
package app.pivo.android.podsdk.model

enum class LightPatternType {
    PatternA,
    PatternB,
    PatternC,
    PatternD,
    PatternE,
    PatternF,
    PatternG,
    PatternH,
    PatternI
}
