package app.golf.data

/**
 * Failures the team data sources report: a Parse call that failed, or a call that found nothing.
 */
sealed class AppErrors(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    /** A query or cloud function failed; the Parse error is the cause. */
    class ParseFailure(cause: Throwable) : AppErrors(cause.message, cause)

    /** The call succeeded but returned no object of the expected type. */
    object EmptyResult : AppErrors("empty result")
}
