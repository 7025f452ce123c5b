package network

/**
 * State of a screen's server call: Loading while it runs, Idle when done, Error with the message
 * and the server's status code when it failed.
 */
sealed class NetworkState {
    object Loading : NetworkState()

    object Idle : NetworkState()

    data class Error(val message: String?, val code: String?) : NetworkState()
}
