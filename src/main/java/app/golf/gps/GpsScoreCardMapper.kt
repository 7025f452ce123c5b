package app.golf.gps

import app.dto.GpsScoreCardSnapshot
import app.scorecard.ScoreCard

/**
 * Maps between a GPS game's score card snapshot, which holds the one GPS player, and the
 * [ScoreCard] that the score entry edits.
 */
object GpsScoreCardMapper {

    /**
     * The card always has exactly one player, the snapshot's GPS player.
     */
    fun toScoreCard(snapshot: GpsScoreCardSnapshot): ScoreCard = ScoreCard(
        gameId = snapshot.gameId,
        holes = snapshot.holes.map { ScoreCard.Hole(it.number, it.par) },
        players = listOf(snapshot.player.let { player ->
            ScoreCard.Player(player.id, player.slotIndex, player.name,
                player.scores.map { ScoreCard.Score(it.shot, it.putting) })
        }),
        courseName = snapshot.courseName,
        startTime = snapshot.startTime,
    )

    /** The first player is the GPS player; a card without players maps to null. */
    fun toSnapshot(card: ScoreCard): GpsScoreCardSnapshot? {
        // Players after the first are dropped, so toScoreCard(toSnapshot(card)) keeps only the
        // first player.
        val player = card.players.firstOrNull() ?: return null
        return GpsScoreCardSnapshot(
            gameId = card.gameId,
            holes = card.holes.map { GpsScoreCardSnapshot.Hole(it.number, it.par) },
            player = GpsScoreCardSnapshot.Player(player.id, player.slotIndex, player.name,
                player.scores.map { GpsScoreCardSnapshot.Score(it.shot, it.putting) }),
            courseName = card.courseName,
            startTime = card.startTime,
        )
    }
}
