/*
 * Holds a required status string, an optional status code and error message, and an optional
 * MediaIndex payload.
 */
package tw.com.welnenix.golfaceapi.api.media.response

import tw.com.welnenix.golfaceapi.api.media.data.MediaIndex

data class GetMediaIndexResponse (
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: MediaIndex?
)
