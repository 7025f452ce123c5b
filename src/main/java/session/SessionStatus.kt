package session

/**
 * Whether the server still accepts the current user's session.
 */
enum class SessionStatus {
    VALID,
    INVALID,
}
