/*
 * Wraps one device name string, exposed read-only as name.
 */
package app.message

class NameMessage(val name: String) {
}
