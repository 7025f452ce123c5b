/*
 * A tournament's name, year, course, ongoing flag and game dates as JSONArray.
 */
package app.dto

import org.json.JSONArray

interface TournamentModel2 : BaseModel {
    val isOngoing: Boolean

    val courseName: String?

    val gameDates: JSONArray?

    val tournamentName: String?

    val year: String?

}
