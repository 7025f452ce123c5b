package app.game

import app.dto.UserProfile

/** Finds a caddy's profile by real name. */
interface CaddyFetchEndpoint {
    /**
     * A successful call may still hold no profile; that comes back as null.
     */
    suspend fun fetchUser(realName: String): Result<UserProfile?>
}
