/*
 * Looks up a single user by username on the io dispatcher.
 */
package app.golf.data

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

class UserDataSource(
    private val io: CoroutineDispatcher
) : UserRepository {
    override suspend fun findUserByUsername(
        username: String?
    ): Result<UserModel?> = withContext(io) {
        try {
            val query = UserModel.getUserModelQuery()
            query.whereEqualTo("username", username)
            // query.first throws OBJECT_NOT_FOUND when nothing matches. A missing user therefore
            // becomes a successful null, while every other Parse error becomes a failure.
            Result.success(query.first)
        } catch (e: ParseException) {
            when (e.code) {
                ParseException.OBJECT_NOT_FOUND -> {
                    Result.success(null)
                }

                else -> {
                    Result.failure(AppErrors.ParseFailure(e))
                }
            }
        }
    }
}
