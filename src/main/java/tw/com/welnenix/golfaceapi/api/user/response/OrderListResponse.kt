/*
 * Carries a required status, an optional status code, an optional error message and an optional
 * OrderListData payload.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class OrderListResponse (
    val status : String,
    val statusCode : String?,
    val errorMsg : String?,
    val response : OrderListData?
)
