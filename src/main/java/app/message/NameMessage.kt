package app.message

/**
 * Takes a name argument but stores no property from it.
 */
class NameMessage(name: String) {
}
