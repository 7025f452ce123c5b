/*
 * Sends the user's accept or decline of a golf team invitation to the
 * userRespondToGolfTeamInvitation cloud function on the io dispatcher, mapping a ParseException to
 * a ParseFailure result.
 */
package app.golf.data

import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class InvitationResponder(private val io: CoroutineDispatcher) : CommentApi {
    override suspend fun respondInvitation(golfTeamId: String, isAccept: Boolean): Result<Unit> = withContext(io) {
        try {
            // The function's return value is discarded; only whether the call threw matters.
            ParseCloud.callFunction<Any>(
                "userRespondToGolfTeamInvitation",
                mutableMapOf(
                    "golfTeamId" to golfTeamId,
                    "isAcceptInvitation" to isAccept
                )
            )
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
