/*
 * Checks a team password by calling the cloud function "passwordCheck" with it and returns that
 * function's Boolean answer, wrapping any ParseException as AppErrors.ParseFailure; the blocking
 * call runs on the injected dispatcher.
 */
package app.golf.data

import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PasswordVerifier(
    private val io: CoroutineDispatcher
) : CheckTeamPasswordEndpoint {
    override suspend fun verifyPassword(password: String): Result<Boolean> = withContext(io) {
        try {
            val matches: Boolean = ParseCloud.callFunction<Boolean>(
                "passwordCheck",
                mapOf("password" to password)
            )
            Result.success(matches)
        } catch (error: ParseException) {
            Result.failure(AppErrors.ParseFailure(error))
        }
    }
}
