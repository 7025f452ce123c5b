/*
 * Holds a user search entry with a name, username and image string, each of which may be null.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class SearchUserInfoInternal(
    val name: String?,
    val username: String?,
    val userImage: String?
)
