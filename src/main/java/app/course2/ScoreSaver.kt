package app.course2

import app.dto.GpsScoreCardSnapshot

/** Applies a scorecard to the current game and pins the game in the background. */
class ScoreSaver(private val session: Session) : ScoreSaverContract {

    override fun saveCard(card: GpsScoreCardSnapshot) {
        // Without a current game the card is dropped silently.
        val game = this.session.currentGame() ?: return
        ScorecardWriter.applyCardScores(game, card)
        // Pinning runs in the background and never blocks or fails the save.
        game.pinInBackground("MyScores") {
            // errors are ignored
        }
    }

    private companion object {
        val LOG_TAG: String = ScoreSaver::class.java.name
    }
}
