/*
 * Wraps IndexData with a required status, optional status code and error message.
 */
package tw.com.welnenix.golfaceapi.api.system.response

data class IndexResponse
    (
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: IndexData?
)
