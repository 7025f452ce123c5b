/*
 * Holds a required status, a nullable code and error text, and a nullable SetFavoriteCourseData.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class SetFavoriteCourseResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: SetFavoriteCourseData?,
)
