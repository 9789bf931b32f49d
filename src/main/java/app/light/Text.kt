/*
 * Plain holder class exposing one immutable text string, with no equality override.
 */
package app.light

class Text(val text: String)
