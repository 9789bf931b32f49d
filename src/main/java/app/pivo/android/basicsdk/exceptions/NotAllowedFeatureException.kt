/*
 * A plain Exception subclass that carries only an optional message.
 */
package app.pivo.android.basicsdk.exceptions

class NotAllowedFeatureException(message: String?) : Exception(message)
