/*
 * Marker type without data; its class alone identifies the event.
 */
package app.message

class PlusButtonEvent
