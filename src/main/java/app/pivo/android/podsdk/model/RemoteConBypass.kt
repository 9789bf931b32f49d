/*
 * Holds a single enabled flag, and data class equality compares only that flag.
 */
package app.pivo.android.podsdk.model

data class RemoteConBypass (val enabled: Boolean)
