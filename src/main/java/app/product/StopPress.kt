/*
 * Stateless singleton signal; all references share the one instance.
 */
package app.product

object StopPress
