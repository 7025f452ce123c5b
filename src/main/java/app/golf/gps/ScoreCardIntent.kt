package app.golf.gps

/**
 * Actions the GPS score card's score entry sends to [GpsScoreCardViewModel2].
 */
sealed interface ScoreCardIntent {

    /** Load the game's score card and put the cursor on [holeNumber]. */
    data class LoadScoreCard(val gameId: String, val holeNumber: Int) : ScoreCardIntent

    /**
     * An index, whereas LoadScoreCard takes a hole number.
     */
    data class SetHoleIndex(val index: Int) : ScoreCardIntent

    data class SetPlayerIndex(val index: Int) : ScoreCardIntent

    /** Putts (true) or strokes (false) are entered. */
    data class SetPuttingInput(val value: Boolean) : ScoreCardIntent

    /** A number entered for the current hole and player, after which the cursor moves on. */
    data class SelectPlayer(val index: Int) : ScoreCardIntent

    /**
     * Clears the entered putts.
     */
    data object ClearPutts : ScoreCardIntent

    data object OpenEndGameOptions : ScoreCardIntent

    data object SaveGame : ScoreCardIntent

    data object DeleteGame : ScoreCardIntent
}
