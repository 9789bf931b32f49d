/*
 * Data-free marker that a light's connection posts on its bus.
 */
package app.light

class ConnectRequest
