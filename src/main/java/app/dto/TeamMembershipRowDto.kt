package app.dto

/**
 * One team membership row for a player, with typed fields.
 */
data class TeamMembershipRowDto(
    val playerObjectId: String?,
    val teamObjectId: String?,
    val teamUniqueId: String?,
    val teamName: String?,
    val captainName: String?,
    val executiveSecretaryName: String?,
    val memberCount: Int,
    val teamPhotoUrl: String?,
    val isSecretaryPromotionTeam: Boolean,
    val isAdmin: Boolean,
    val isActive: Boolean,
    val isAdminAcceptancePending: Boolean,
    val isUserAcceptancePending: Boolean,
    val isRejected: Boolean,
    val isFavorite: Boolean
) {
    /** Copy of this row with only the favorite flag changed. */
    fun withFavorite(isFavorite: Boolean): TeamMembershipRowDto = copy(isFavorite = isFavorite)
}
