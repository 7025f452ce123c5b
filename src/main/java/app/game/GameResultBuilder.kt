/*
 * Converts a stored round into an 18-hole photo scorecard with course name, start date and time,
 * par and handicap rows, and up to four player rows. The front nine comes from scorecard 0 and the
 * back nine from scorecard 1. Absent or unparsable cells become 0 rather than failing. A missing
 * required piece, or no usable player, gives null.
 */
package app.game

import app.dto.PhotoScorecard
import app.dto.PhotoScorecardPlayer
import app.dto.RoundModel
import app.golf.ui.AppUtils
import java.text.SimpleDateFormat
import java.util.Locale
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

object GameResultBuilder {

    /**
     * AppUtils.parseInteger may return null; a missing or unparsable value becomes 0 here.
     */
    private fun parseIntOrZero(s: String?): Int = AppUtils.parseInteger(s) ?: 0

    // Returns null when the course name, a scorecard, the par data, the scores or every named player is missing.
    private fun buildGameResult(model: GameModel): PhotoScorecard? {
        val course = model.course?.courseName ?: return null
        val front = model.getScorecard(0) ?: return null
        val back = model.getScorecard(1) ?: return null
        val frontZone = front.zone ?: return null
        val backZone = back.zone ?: return null
        val frontPar = frontZone.zoneInfo?.par ?: return null
        val backPar = backZone.zoneInfo?.par ?: return null
        // Indexes 0..8 of each nine are holes, so par holds 18 values, and a short par list is
        // padded with zeros.
        val par = (0..8).map { parseIntOrZero(frontPar.getOrElse(it) { null }) } +
            (0..8).map { parseIntOrZero(backPar.getOrElse(it) { null }) }
        // Handicap uses the men's row, and if that row is absent the whole nine is zeros.
        val frontHdcp = front.zone?.zoneInfo?.men
        val backHdcp = back.zone?.zoneInfo?.men
        val hdcp = (0..8).map { parseIntOrZero(frontHdcp?.getOrElse(it) { null }) } +
            (0..8).map { parseIntOrZero(backHdcp?.getOrElse(it) { null }) }

        val dateTime = model.gameStartTime
        // Date and time use the device's default locale, and a missing start time gives empty
        // strings.
        val date = dateTime?.let { SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(it) } ?: ""
        val time = dateTime?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(it) } ?: ""

        val frontScore = front.score ?: return null
        val backScore = back.score ?: return null
        val players = (0..3).mapNotNull { i ->
            val name = model.getPlayerNickname(i)
            // Players with a blank nickname, or without a score row in either nine, are left out,
            // so the list holds 0 to 4 entries.
            if (name.isNullOrBlank()) return@mapNotNull null
            val frontPlayerScore = frontScore.getInfoForPlayer(i) ?: return@mapNotNull null
            val backPlayerScore = backScore.getInfoForPlayer(i) ?: return@mapNotNull null
            val holeScores = (0..8).map { parseIntOrZero(frontPlayerScore.getOrElse(it) { null }) } +
                (0..8).map { parseIntOrZero(backPlayerScore.getOrElse(it) { null }) }
            // Index 9 holds the stored nine total, which is read as is rather than summed from the
            // holes; for example, out 42 and in 45 give a total of 87.
            val outTotal = parseIntOrZero(frontPlayerScore.getOrElse(9) { null })
            val inTotal = parseIntOrZero(backPlayerScore.getOrElse(9) { null })
            PhotoScorecardPlayer(
                name = name,
                scores = holeScores,
                out = outTotal,
                back = inTotal,
                total = outTotal + inTotal
            )
        }
        if (players.isEmpty()) return null
        return PhotoScorecard(
            courseName = course,
            date = date,
            time = time,
            pars = par,
            hdcp = hdcp,
            players = players
        )
    }

    // Only Parse-backed games can be converted; any other round yields null.
    fun fromGame(game: RoundModel): PhotoScorecard? {
        return (game as? GameModel)?.let { buildGameResult(it) }
    }
}
