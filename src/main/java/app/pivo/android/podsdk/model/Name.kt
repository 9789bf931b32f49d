/*
 * Wraps a name string in its own type, with no checks on content.
 */
package app.pivo.android.podsdk.model

data class Name(val name: String)
