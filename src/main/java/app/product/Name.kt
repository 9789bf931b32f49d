/*
 * Wraps a name string as the payload of ChangeNameEvent.
 */
package app.product

data class Name (
    val name: String
)
