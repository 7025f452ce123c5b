/*
 * Pairs a session string with a user profile; either may be null.
 */
package tw.com.welnenix.golfaceapi.api.user.data

data class UserSession(
    val session: String?,
    val userInfo: UserInfo?
)
