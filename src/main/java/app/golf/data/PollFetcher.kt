/*
 * Gets one PollModel by id on the injected dispatcher, with its author, the author's user,
 * readPlayers and lastEditAdmin included.
 */
package app.golf.data

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PollModel

/** One poll by id, with its author and readers. */
class PollFetcher(private val io: CoroutineDispatcher) : PollLoader {
    override suspend fun load(pollId: String): Result<PollModel> = withContext(io) {
        try {
            val query = PollModel.getQuery()
            query.include("author")
            // The dotted path fetches the user nested in the author in the same query.
            query.include("author.user")
            query.include("readPlayers")
            query.include("lastEditAdmin")
            Result.success(query.get(pollId))
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
