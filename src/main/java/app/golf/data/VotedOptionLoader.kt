package app.golf.data

import app.dto.ShopItemModel
import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel

/** The option of a poll that the current user voted for; null when the user has not voted. */
class VotedOptionLoader(private val io: CoroutineDispatcher) : VotedOptionSource {
    override suspend fun loadVotedOption(poll: ShopItemModel): Result<PollOptionModel?> = withContext(io) {
        try {
            val query = PollOptionModel.getQuery()
            // poll must be a PollModel; any other type throws ClassCastException, which is not
            // caught here.
            query.whereEqualTo("poll", poll as PollModel)
            query.whereEqualTo("voteUsers", ParseUser.getCurrentUser())
            // If several options list the user, only the first one found is returned.
            Result.success(query.find().firstOrNull())
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
