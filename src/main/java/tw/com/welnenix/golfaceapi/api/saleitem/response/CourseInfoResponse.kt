/*
 * Carries a course-info reply: status text, an optional code and error message, and a nullable
 * CourseInfo payload.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.response

import tw.com.welnenix.golfaceapi.api.saleitem.data.CourseInfo

data class CourseInfoResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: CourseInfo?
) {
}
