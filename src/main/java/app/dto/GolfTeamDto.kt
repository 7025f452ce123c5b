package app.dto

/**
 * 球隊快照：只收名片列要畫的欄位。
 */
data class GolfTeamDto(
    val objectId: String?,
    val teamName: String?,
    val teamUniqueId: String?,
    val teamPhotoUrl: String?,
    val teamCaptainName: String?,
    val executiveSecretaryName: String?,
    val teamMemberCount: Int,
    val isSecretaryPromotionTeam: Boolean,
)
