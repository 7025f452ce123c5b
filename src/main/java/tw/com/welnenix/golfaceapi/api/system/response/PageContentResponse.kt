/*
 * Wraps a request status, optional status code, error message and page data.
 */
package tw.com.welnenix.golfaceapi.api.system.response

data class PageContentResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: PageContentData?
)
