/*
 * Looks up a user profile by exact realName, trying pinned local data before the server and
 * pinning any server hit so that later lookups resolve locally.
 */
package app.game

import app.dto.UserProfile
import app.game.ScoringException.WrappedScoringException
import app.game.UserModelMapper.Companion.toUser
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

class UserRepository(private val io: CoroutineDispatcher) : CaddyFetchEndpoint {

    companion object {}

    // Looks in the local datastore first, then queries the server and pins the result.
    override suspend fun fetchUser(realName: String): Result<UserProfile?> = withContext(io) {
        // runCatching turns a local miss or a query error into null, which sends the lookup on to
        // the server.
        val cachedResult = runCatching {
            UserModel.getUserModelQuery().apply {
                whereEqualTo("realName", realName)
                fromLocalDatastore()
            }.first
        }.getOrNull()

        if (cachedResult != null) {
            Result.success(cachedResult.toUser())
        } else {
            try {
                // Errors and no-match results here also become null, which gives success(null);
                // the catch below only receives a ParseException from pin.
                val user = runCatching {
                    UserModel.getUserModelQuery().apply {
                        whereEqualTo("realName", realName)
                    }.first
                }.getOrNull()
                user?.pin()
                Result.success(user?.toUser())
            } catch (e: ParseException) {
                Result.failure(WrappedScoringException(e))
            }
        }
    }
}
