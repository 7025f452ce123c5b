/*
 * Team member row data: nullable identity and picture fields plus seven non-null boolean flags
 * describing account and role state.
 */
package app.dto

data class TeamMemberRowDto(
    val objectId: String?,
    val realName: String?,
    val username: String?,
    val titleInTeam: String?,
    val hasLinkedUser: Boolean,
    val isAnonymousAccount: Boolean,
    val isPendingUserConfirm: Boolean,
    val isSecretaryPromotionTeam: Boolean,
    val isPurchasedPromotionScheme: Boolean,
    val isAdmin: Boolean,
    val isRejected: Boolean,
    val profilePictureUrl: String?
)
