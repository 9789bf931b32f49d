/*
 * Stateless singleton, so every reference is the same instance.
 */
package app.product

object LightOff
