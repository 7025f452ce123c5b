package app.golf.data

import app.dto.TeamMembership
import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

/**
 * Adds a player to a team from the add-member screen: an app account is invited (it answers the
 * invitation); a contact or a name without one joins as an active player on a stand-in account
 * of that name (isAnonymousUser), kept by its phone, that a real account can later take over.
 */
class TeamPlayerCreator(private val io: CoroutineDispatcher) : CreateTeamPlayerEndpoint {

    override suspend fun create(teamObjectId: String, userId: String?, name: String?, parseUserName: String?): Result<TeamMembership?> =
        withContext(io) {
            val params = mutableMapOf<String, Any>("golfTeamId" to teamObjectId)
            // Null arguments are left out of the map instead of being sent as null.
            userId?.let { params["userId"] = it }
            name?.let { params["realName"] = it }
            // An empty parseUserName is dropped as well, so invitationPhoneNumber is never sent
            // empty.
            parseUserName?.takeIf { it.isNotEmpty() }?.let { params["invitationPhoneNumber"] = it }
            try {
                // The cloud function's return is taken as a GolfTeamPlayerModel.
                Result.success(ParseCloud.callFunction<GolfTeamPlayerModel>("createGolfTeamPlayerWithData", params))
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
