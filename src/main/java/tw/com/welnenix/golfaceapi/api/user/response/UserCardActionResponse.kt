/*
 * Holds a status, a nullable code and error text, and a nullable Boolean result of the card
 * action.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class UserCardActionResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: Boolean?,
)
