package app.dto

import java.util.Date

/**
 * Tournament list / summary row.
 */
data class TournamentSummaryDto(
    val tournamentName: String?,
    val courseName: String?,
    val tournamentDate: Date?,
    val createdAt: Date?,
    val isGroupByGroupRunning: Boolean,
    val viewerScoreSum: String?
)
