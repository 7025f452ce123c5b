/*
 * Summarises a member's games: per-game rows plus details of the best result.
 */
package app.dto

import java.util.Date

data class MemberScoreHistoryDto(
    val tournamentCount: Int,
    val rows: List<MemberScoreRowDto>,
    val bestScore: String,
    val bestGameName: String?,
    val bestDate: Date?,
    val bestCourseName: String?
)
