/*
 * Pins team players to the local datastore under the "TeamMembers" label on the io dispatcher, and
 * reports a ParseException as a failed Result.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class TeamMemberPinner2(private val io: CoroutineDispatcher) : TeamMemberPinner {
    override suspend fun pinAll(members: List<*>): Result<Unit> = withContext(io) {
        // Elements that are not GolfTeamPlayerModel are dropped, so a mixed list pins only its
        // players.
        val players = members.filterIsInstance<GolfTeamPlayerModel>()
        try {
            ParseObject.pinAll(
                "TeamMembers",
                players
            )
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
