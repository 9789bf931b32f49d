package ble

/**
 * Runs after a cleared GATT client is closed: connects the same PivoBleConnection again.
 */
class CloseAction(private val pbc: PivoBleConnection) : () -> Unit {
    /**
     * Passes the connection it was built with, so the retry targets that link.
     */
    override fun invoke() {
        PivoBleConnection.resetConnection(pbc)
    }
}
