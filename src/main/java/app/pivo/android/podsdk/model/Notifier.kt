/*
 * Holds a single flag telling whether the notifier is enabled.
 */
package app.pivo.android.podsdk.model

data class Notifier(val enabled: Boolean)
