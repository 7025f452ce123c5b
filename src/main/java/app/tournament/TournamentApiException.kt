package app.tournament

/**
 * Sealed exception hierarchy for the Parse-side tournament APIs.
 */
sealed class TournamentApiException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    /** Wrapped Parse-side error. */
    class WrappedException(cause: Throwable) : TournamentApiException(cause = cause)
}
