/*
 * Holds a required status string, an optional status code and error message, and an optional
 * GetOrderPlayerCacheData payload.
 */
package tw.com.welnenix.golfaceapi.api.payment.response

data class GetOrderPlayerCacheResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: GetOrderPlayerCacheData?
)
