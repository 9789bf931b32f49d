package auth

/**
 * Authentication progress reported by a pod: step is read from bytes 12..15 of a progress
 * reply and value from bytes 8..11.
 */
sealed class AuthState {
    data class AuthProgressState(val step: Int, val value: Int) : AuthState()
    /**
     * Objects, so == and is-checks both work for these two states.
     */
    object AuthSucceedState : AuthState()
    object AuthFailedState : AuthState()
}
