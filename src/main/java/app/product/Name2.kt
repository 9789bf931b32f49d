package app.product

/**
 * Any string is accepted, empty included; nothing here checks the name.
 */
data class Name2 (
    val name: String
)
