/*
 * Builds the team-list row for one player membership, reading team fields through a nullable
 * golfTeam, so a player without a team still yields a row with null names and a member count of 0.
 */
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
        return TeamMembershipRowDto(
            playerObjectId = ObjectIds.objectIdOf(item),
            teamObjectId = team?.let(ObjectIds::objectIdOf),
            teamUniqueId = team?.teamUniqueId,
            teamName = team?.teamName,
            captainName = team?.teamCaptainName,
            executiveSecretaryName = team?.executiveSecretaryName,
            memberCount = team?.teamMemberCount ?: 0,
            teamPhotoUrl = team?.teamPhotoUrl,
            isSecretaryPromotionTeam = team != null && team.isSecretaryPromotionTeam(),
            isAdmin = currentUser != null && team?.acl?.getWriteAccess(currentUser) == true,
            isActive = item.status == "ACTIVE",
            isAdminAcceptancePending = item.status == "ADMIN_ACCEPTANCE_PENDING",
            isUserAcceptancePending = item.status == "USER_ACCEPTANCE_PENDING",
            isRejected = item.isRejected(),
            isFavorite = currentUser?.favoriteTeams?.contains(team?.let(ObjectIds::objectIdOf)) == true,
        )
    }
}
