/*
 * Holds one tournament's name, year, course and raw JSON game dates, exposing them through
 * TournamentModel2 alongside a finished flag.
 */
package app.dto

import org.json.JSONArray

data class TournamentDto(
    override val objectId: String?,
    override val tournamentName: String?,
    override val year: String?,
    override val gameDates: JSONArray?,
    val isTournamentFinished: Boolean,
    override val courseName: String?
) : TournamentModel2 {
    override val isOngoing: Boolean
        get() = isTournamentFinished
}
