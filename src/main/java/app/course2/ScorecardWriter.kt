/*
 * Converts between a GameModel's first two scorecards, taken as holes 1–9 and 10–18, and a
 * GpsScoreCardSnapshot for the first player only. toCard reads the score and putting lines from
 * both cards, joins them, and builds nine hole/par rows from each card's zone, eighteen in all.
 * applyCardScores goes the other way: it encodes the snapshot's slots in two halves of nine and
 * writes them into player slot 0.
 */
package app.course2

import app.dto.GpsScoreCardSnapshot
import app.dto.ObjectIds
import app.dto.ScoreEncoder
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/**
 * Maps between a [GameModel]'s first two scorecards (front nine and back nine) and a
 * [GpsScoreCardSnapshot].
 */
internal object ScorecardWriter {

    /** Applies a [card]'s strokes + putts onto the [game]'s first two scorecards. */
    fun applyCardScores(game: GameModel, card: GpsScoreCardSnapshot) {
        val slots = card.player.scores
        // Fewer than 18 slots leaves the game untouched; slots past index 17 are ignored.
        if (slots.size < 18) return

        // If either of the first two scorecards is missing, neither card is written.
        val legacy = game.getScorecard(0) ?: return
        val inverse = game.getScorecard(1) ?: return

        // A default putting object is created so the putting line below has something to be
        // written into.
        if (legacy.putting == null) legacy.setDefaultPutting()
        if (inverse.putting == null) inverse.setDefaultPutting()

        val frontal = ScoreEncoder.encodeZone(slots.subList(0, 9))
        val back = ScoreEncoder.encodeZone(slots.subList(9, 18))

        val legacyScore = legacy.score
        val legacyPutting = legacy.putting
        val inverseScore = inverse.score
        val inversePutting = inverse.putting

        // Only the first player's line is written.
        legacyScore.setPlayerScore(0, frontal.scoreLine)
        legacyPutting.setPlayerScore(0, frontal.puttingLine)
        inverseScore.setPlayerScore(0, back.scoreLine)
        inversePutting.setPlayerScore(0, back.puttingLine)

        legacy.score = legacyScore
        legacy.putting = legacyPutting
        inverse.score = inverseScore
        inverse.putting = inversePutting
    }

    fun toCard(game: GameModel): GpsScoreCardSnapshot {
        val legacy = game.getScorecard(0)
        val inverse = game.getScorecard(1)

        val legacySlots = ScoreEncoder.parseScorePairs(
            poutHole = legacy?.score?.getPlayerScore(0),
            putHole = legacy?.putting?.getPlayerScore(0),
        )
        val inverseSlots = ScoreEncoder.parseScorePairs(
            poutHole = inverse?.score?.getPlayerScore(0),
            putHole = inverse?.putting?.getPlayerScore(0),
        )

        // The id and nickname are read defensively: a throw or null gives a null id and an empty
        // name.
        val player = GpsScoreCardSnapshot.Player(
            id = runCatching { game.getPlayer(0)?.objectId }.getOrNull(),
            slotIndex = 0,
            name = runCatching { game.getPlayerNickname(0) }.getOrNull() ?: "",
            scores = legacySlots + inverseSlots,
        )

        return GpsScoreCardSnapshot(
            gameId = ObjectIds.objectIdOf(game),
            holes = buildHoleParList(legacy?.zone) + buildHoleParList(inverse?.zone),
            player = player,
            courseName = runCatching { (game.course)?.courseName }.getOrNull().orEmpty(),
            startTime = game.gameStartTime,
        )
    }

    /** Emits 9 hole rows for a [CourseZoneModel], padding missing par slots with 0. */
    private fun buildHoleParList(zone: CourseZoneModel?): List<GpsScoreCardSnapshot.Hole> {
        val zoneIndex = zone?.order ?: 0
        val parsKey = runCatching { zone?.getZoneInfo()?.par }.getOrNull()
        // Hole numbers are offset by the zone order. For example, order 1 and index 4 give 1*9+4+1
        // = 14. A null zone counts as order 0, giving holes 1–9.
        return (0 until 9).map { zidx ->
            val holeNumber = zoneIndex * 9 + zidx + 1
            // A missing, blank or non-numeric par entry becomes 0; an entry such as " 4 " is
            // trimmed to 4.
            val parValue = parsKey?.getOrNull(zidx)?.trim()?.toIntOrNull() ?: 0
            GpsScoreCardSnapshot.Hole(holeNumber, parValue)
        }
    }
}
