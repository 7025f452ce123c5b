package app.golf.data

import app.dto.TeamMembership
import app.golf.ui.AclProvider
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * Adds a player to a team from the add-member screen: an app account is invited (it answers the
 * invitation), a contact without one joins as a player waiting for an account, kept by its phone.
 */
class TeamPlayerCreator(private val io: CoroutineDispatcher) : CreateTeamPlayerEndpoint {

    override suspend fun create(teamObjectId: String, userId: String?, name: String?, parseUserName: String?): Result<TeamMembership?> =
        withContext(io) {
            val player = GolfTeamPlayerModel()
            player.setGolfTeam(ParseObject.createWithoutData(GolfTeamModel::class.java, teamObjectId))
            if (userId != null) {
                player.setUser(ParseObject.createWithoutData(UserModel::class.java, userId))
                player.setStatus(GolfTeamPlayerModel.STATUS_USER_ACCEPTANCE_PENDING)
            } else {
                player.put("invitationPhoneNumber", parseUserName ?: "")
                player.setStatus(GolfTeamPlayerModel.STATUS_ACTIVE)
            }
            player.acl = AclProvider.INSTANCE.createPublicAcl()
            try {
                player.save()
                Result.success(player)
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
