/*
 * Looks up Parse users whose username is in the given list and who have a verified phone or a
 * verified email, running on the supplied dispatcher. Matches come back as a successful Result,
 * and Parse query errors come back as a failed Result wrapping WrappedScoringException.
 */
package app.game

import app.game.ScoringException.WrappedScoringException
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import tw.com.welnenix.android.infrastructure.parseobject.UserModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Searches Parse for phone- or email-verified users whose usernames are in the given list.
 */
class UserSearchService(private val io: CoroutineDispatcher) : TeamHandicapLoader {

    override suspend fun search(usernames: List<String>): Result<List<ParseUser>> =
        withContext(io) {
            try {
                val phoneVerifiedQuery = UserModel.getUserModelQuery()
                    .whereEqualTo("phoneVerified", true)

                val emailVerifiedQuery = UserModel.getUserModelQuery()
                    .whereEqualTo("emailVerified", true)

                // Either verification flag qualifies, and the username filter added next applies
                // to the combined query.
                val query = ParseQuery.or(listOf(phoneVerifiedQuery, emailVerifiedQuery))
                query.whereContainedIn("username", usernames)
                // Caps the result at 1000 users, however many usernames match.
                query.limit = 1000
                Result.success(query.find())
            } catch (e: ParseException) {
                // Only ParseException is caught here, so any other exception reaches the caller.
                Result.failure(WrappedScoringException(e))
            }
        }

    companion object
}
