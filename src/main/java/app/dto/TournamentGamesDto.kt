package app.dto

import java.util.Date

/** One tournament date block with its games. */
data class TournamentGamesDto(
    val objectId: String?,
    val tournamentDate: Date?,
    val courseName: String?,
    val games: List<*>
)
