/*
 * Holds one game's snapshot, with its course, team, tournament group and time-range fields
 * flattened in, plus the viewing player's favorite flag, note and feedback stars.
 * viewerPlayerIndex selects the viewer's entry in perPlayerProfiles, and viewerProfile reads that
 * entry on each access rather than storing it.
 */
package app.dto

import java.util.Date

/**
 * 一局遊戲的快照：把 game 本身加上它的 golfTeam / tournamentGroup / course / gameTimeRange
 * 的欄位攤平進來。
 */
data class GameSnapshot(
    val objectId: String?,
    val courseObjectId: String?,
    val courseName: String?,
    val courseImageUrl: String?,
    val gameStartTime: Date?,
    val gameEndTime: Date?,
    /** 開球/結束時間對。 */
    val linkedGameTimeRange: GameTimeRange?,
    val selfCreatorId: String?,
    val selfCreatorName: String?,
    val canRatingCaddy: Boolean,
    val hasLinkedGame: Boolean,
    val golfTeamObjectId: String?,
    val golfTeamPhotoUrl: String?,
    /** 分組遊戲（tournamentGroup 場）的發起人。 */
    val tournamentGroupCreatorPlayerId: String?,
    val tournamentGroupCreatorName: String?,
    /** viewer 在 [perPlayerProfiles] 裡的位置。 */
    val viewerPlayerIndex: Int,
    val isFavoriteByViewer: Boolean,
    val viewerNote: String?,
    val viewerFeedbackStars: Float?,
    val players: List<PlayerSnapshot>,
    val perPlayerProfiles: List<RoundRecord?>,
    val scorecards: List<ScorecardSnapshot?>,
) {

    /** [viewerPlayerIndex] 位置的 profile；超出範圍為 null。 */
    val viewerProfile: RoundRecord?
        get() = perPlayerProfiles.getOrNull(viewerPlayerIndex)

    /**
     * Counts only players whose isPresent is true, so the result can be below players.size; for
     * example, four players with three present gives 3, and an empty list gives 0.
     */
    fun countQualifiedPlayers(): Int = players.count { it.isPresent }
}
