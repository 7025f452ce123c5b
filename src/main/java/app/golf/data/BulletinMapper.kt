/*
 * Maps golf team player records into display row and profile objects and answers roster questions,
 * such as which invitation phones, user ids or usernames appear. Methods taking TeamMembership
 * cast it to GolfTeamPlayerModel and throw ClassCastException for any other type, while the
 * collect methods turn a possibly null roster into a set of distinct non-null values.
 */
package app.golf.data

import app.dto.ObjectIds
import app.dto.TeamMemberRowDto
import app.dto.TeamMembership
import app.dto.UserDto
import app.dto.UserProfile
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

internal object BulletinMapper {
    @JvmStatic
    fun findMatchStatus(
        players: List<GolfTeamPlayerModel>?,
        invitationPhone: String?,
        userObjectId: String?,
    ): Int {
        // The first player in list order that matches decides the result, and a null or unmatched
        // roster gives 0. Example: a player invited as 0912 whose object id is x gives 1 for phone
        // 0912 and id x, and 2 for that phone with any other or null id.
        players.orEmpty().forEach { player ->
            if (invitationPhone != null &&
                player.invitationPhoneNumber?.takeIf { it == invitationPhone } != null
            ) {
                return if (userObjectId != null &&
                    ObjectIds.objectIdOf(player)?.takeIf { it == userObjectId } != null
                ) {
                    1
                } else {
                    2
                }
            }

            // Checked only after the invitation phone fails to match; a linked account whose
            // username equals the phone gives 2, and a null phone never matches here.
            if (player.user?.username?.takeIf { it == invitationPhone } != null) {
                return 2
            }
        }

        return 0
    }

    @JvmStatic
    fun getInvitationPhoneNumber(player: TeamMembership): String? = (player as GolfTeamPlayerModel).invitationPhoneNumber
    
    @JvmStatic
    fun collectInvitationPhoneNumbers(players: List<GolfTeamPlayerModel>?): Set<String> =
        players.orEmpty()
            .mapNotNull { it.invitationPhoneNumber }
            .toSet()

    @JvmStatic
    fun hasInvitation(player: TeamMembership): Boolean = getInvitationPhoneNumber(player) != null

    @JvmStatic
    fun getUsername(player: TeamMembership): String? = (player as GolfTeamPlayerModel).user?.username

    @JvmStatic
    fun isAcceptancePending(player: TeamMembership): Boolean = (player as GolfTeamPlayerModel).status == "USER_ACCEPTANCE_PENDING"

    @JvmStatic
    fun toPlayerStateItem(player: TeamMembership): TeamMemberRowDto = buildPlayerState(player as GolfTeamPlayerModel)

    @JvmStatic
    fun buildPlayerState(player: GolfTeamPlayerModel): TeamMemberRowDto {
        val user = player.user
        val team = player.golfTeam
        // A player with no linked user counts as anonymous and never as admin; admin needs write
        // access for this player's own user in the team ACL.
        return TeamMemberRowDto(
            objectId = ObjectIds.objectIdOf(player),
            realName = user?.realName,
            username = user?.username,
            titleInTeam = player.titleInTeam,
            hasLinkedUser = user != null,
            isAnonymousAccount = user == null || user.isAnonymousUser(),
            isPendingUserConfirm = player.status == "USER_ACCEPTANCE_PENDING",
            isSecretaryPromotionTeam = team != null && team.isSecretaryPromotionTeam(),
            isPurchasedPromotionScheme = player.isPurchasedPromotionScheme(),
            isAdmin = user != null &&
                team?.acl?.getWriteAccess(user) == true,
            isRejected = player.isRejected(),
            profilePictureUrl = user?.profilePictureUrl,
        )
    }

    @JvmStatic
    fun toPlayerProfile(player: TeamMembership): UserProfile {
        val user = (player as GolfTeamPlayerModel).user
        // A null realName becomes an empty string, while the user itself is read without a null
        // check.
        return UserDto(
            objectId = user.objectId,
            realName = user.realName.orEmpty(),
            profilePictureUrl = user.profilePictureUrl,
        )
    }

    @JvmStatic
    fun collectUserObjectIds(players: List<GolfTeamPlayerModel>?): Set<String> =
        players.orEmpty()
            .mapNotNull { it.user?.objectId }
            .toSet()

    @JvmStatic
    fun collectUsernames(players: List<GolfTeamPlayerModel>?): Set<String> =
        players.orEmpty()
            .mapNotNull { it.user?.username }
            .toSet()
}
