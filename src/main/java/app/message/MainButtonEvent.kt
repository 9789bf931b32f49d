/*
 * Marker with no fields, so only its class carries meaning.
 */
package app.message

class MainButtonEvent
