/*
 * Data-free marker that a mic's connection posts on its dispatcher.
 */
package app.message

class ConnectStartEvent
