package app.light

/**
 * The text is only a constructor parameter, so instances never keep it.
 */
class Text(text: String)
