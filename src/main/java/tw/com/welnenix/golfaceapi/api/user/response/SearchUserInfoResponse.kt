/*
 * Holds a user search result: a required status, plus a nullable status code, error message and
 * SearchUserInfoInternal payload.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class SearchUserInfoResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: SearchUserInfoInternal?
)
