package tw.com.welnenix.golfaceapi.api.media.response

/**
 * API response body format
 */
data class CheckSubscriptionResponse (
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: CheckSubscriptionData?
)
