/*
 * Finds the users whose username is in the given list and whose phone or email is verified,
 * returning a failure Result for Parse errors.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

internal class UserRepository2(private val io: CoroutineDispatcher) : RoundApi {
    override suspend fun findUsersByUsernames(usernames: List<String>): Result<List<UserModel>> =
        withContext(io) {
            try {
                val phoneVerifiedQuery = UserModel.getUserModelQuery().apply {
                    whereEqualTo("phoneVerified", true)
                }
                val emailVerifiedQuery = UserModel.getUserModelQuery().apply {
                    whereEqualTo("emailVerified", true)
                }
                // The username filter is added to the combined query, so it narrows both branches;
                // for example, an unverified user named in the list is left out.
                Result.success(ParseQuery.or(listOf(phoneVerifiedQuery, emailVerifiedQuery)).apply {
                    whereContainedIn("username", usernames)
                    // At most 1,000 users are returned, however many names are given.
                    setLimit(1_000)
                }.find())
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
