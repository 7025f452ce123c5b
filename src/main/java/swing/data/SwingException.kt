package swing.data

/** Typed swing data-layer exceptions; never subclasses Parse types. */
sealed class SwingException(message: String? = null, cause: Throwable? = null) :
    Exception(message, cause) {
    /** No current Parse user or user has empty objectId. */
    object NoUserException : SwingException("no current user or empty objectId")

    /** Wraps a lower-level exception as its cause. */
    class WrappedSwingException(cause: Throwable) :
        SwingException(cause = cause)
}
