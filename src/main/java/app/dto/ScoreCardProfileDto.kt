package app.dto

import java.util.Date

data class ScoreCardProfileDto(
    val sumScore: String,
    val sumPutting: String?,
    override val courseName: String?,
    val playedDate: Date?,
    val scores: List<String?>,
    val puttings: List<String?>?,
) : RoundRecord {

    /**
     * roundId returns sumScore, so RoundRecord callers receive the score string as the id.
     */
    override val roundId: String?
        get() = sumScore

    override val roundDate: Date?
        get() = playedDate

    /**
     * status maps to sumPutting and is null whenever putting totals are absent.
     */
    override val status: String?
        get() = sumPutting

    /** No handicap is kept with a game's scorecard, so the score dialog's title shows 0. */
    val handicap: String?
        get() = null
}
