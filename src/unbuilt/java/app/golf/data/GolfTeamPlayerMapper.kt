package app.golf.data

import app.dto.ObjectIds
import app.dto.TeamMembershipRowDto
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

internal object GolfTeamPlayerMapper {
    @JvmStatic
    fun toTeamItem(
        item: GolfTeamPlayerModel,
        currentUser: UserModel?,
    ): TeamMembershipRowDto {
        val team = item.golfTeam
        // Here acceptancePending means ADMIN_ACCEPTANCE_PENDING, and USER_ACCEPTANCE_PENDING maps
        // to invitationPending instead.
        return TeamMembershipRowDto(
            playerId = ObjectIds.objectIdOf(item),
            teamId = team?.let(ObjectIds::objectIdOf),
            teamUniqueId = team?.teamUniqueId,
            teamName = team?.teamName,
            teamCaptainName = team?.teamCaptainName,
            executiveSecretaryName = team?.executiveSecretaryName,
            memberCount = team?.teamMemberCount ?: 0,
            teamPhotoUrl = team?.teamPhotoUrl,
            secretaryPromotion = team != null && team.isSecretaryPromotionTeam(),
            canWrite = currentUser != null && team?.acl?.getWriteAccess(currentUser) == true,
            activePlayer = item.status == "ACTIVE",
            acceptancePending = item.status == "ADMIN_ACCEPTANCE_PENDING",
            invitationPending = item.status == "USER_ACCEPTANCE_PENDING",
            rejected = item.isRejected(),
            favorited = currentUser?.favoriteTeams?.contains(team?.let(ObjectIds::objectIdOf)) == true,
        )
    }
}
