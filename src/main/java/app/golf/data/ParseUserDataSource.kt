/*
 * Fetches one user by object id on the io dispatcher. Any ParseException, such as when no user
 * matches, is turned into a ParseFailure.
 */
package app.golf.data

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

class ParseUserDataSource(private val io: CoroutineDispatcher) : ScoreApi {
    override suspend fun fetchUser(id: String): Result<UserModel> = withContext(io) {
        try {
            // Indexing the query runs a blocking lookup by object id.
            val user = UserModel.getUserModelQuery()[id]

            Result.success(user)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
