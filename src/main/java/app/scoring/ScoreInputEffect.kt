package app.scoring

/** One-off effects of the score input flow, handled by its nav host. */
sealed interface ScoreInputEffect {
    data object NavigateToOverview : ScoreInputEffect
    data object NavigateToSetup : ScoreInputEffect
    data object PopBack : ScoreInputEffect
    data object Dismiss : ScoreInputEffect
    data object Finished : ScoreInputEffect
    /**
     * Carries display text that is already resolved from resources.
     */
    data class ShowMessage(val message: String) : ScoreInputEffect
}
