package api

import java.io.IOException

/**
 * Outcome of a server call: Success with the reply, Failure with the server's error message and
 * status code, or Error when no usable reply came back.
 */
sealed class ApiResult {
    /**
     * data is nullable even on Success, so check it before use.
     */
    data class Success(val data: Any?) : ApiResult()

    data class Failure(val errorMsg: String, val statusCode: String?) : ApiResult()

    /**
     * errorCode is null for Error and Success alike.
     */
    data class Error(val exception: IOException) : ApiResult()

    /**
     * The server's status code of a Failure; null for the other outcomes.
     */
    val errorCode: String?
        get() = (this as? Failure)?.statusCode
}
