/*
 * Lists the users who voted for one poll option. It loads the option by id, then runs the query of
 * its vote-user collection on the injected dispatcher.
 */
package app.golf.data

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

class PollVoterRepository(
    private val io: CoroutineDispatcher,
) : PollVoterDataSource {
    override suspend fun getPollVoters(pollId: String): Result<List<UserModel>> =
        withContext(io) {
            try {
                // The id is looked up as a poll option, not as a poll. An unknown id makes get
                // throw a ParseException, which is returned as a failure.
                val pollOption = PollOptionModel.getQuery().get(pollId) as PollOptionModel
                val query = pollOption.getVoteUsers().getQuery()
                val voters = query.find().map { user ->
                    user as UserModel
                }
                Result.success(voters)
            } catch (error: ParseException) {
                Result.failure(AppErrors.ParseFailure(error))
            }
        }
}
