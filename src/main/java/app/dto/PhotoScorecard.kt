/*
 * Groups a scorecard's course, date and time, par and handicap lists, and players.
 */
package app.dto

data class PhotoScorecard(
    val courseName: String,
    val date: String,
    val time: String,
    val pars: List<Int>,
    val hdcp: List<Int?>,
    val players: List<PhotoScorecardPlayer>,
)
