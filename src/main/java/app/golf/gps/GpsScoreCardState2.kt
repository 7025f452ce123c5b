/*
 * Immutable scorecard screen state, replaced through copies; the selected player's totals are
 * recomputed from the card on every read.
 */
package app.golf.gps

import app.scorecard.ScoreCard

data class GpsScoreCardState2(
    val isLoading: Boolean = true,
    val scoreCard: ScoreCard? = null,
    val holeIndex: Int = 0,
    val playerIndex: Int = 0,
    val isPuttingInput: Boolean = false,
    val isSaving: Boolean = false,
    val isDeleting: Boolean = false,
) {
    /**
     * A null card or an out-of-range playerIndex gives 0, and unset scores count as 0.
     */
    val totalStrokes: Int
        get() = scoreCard?.players?.getOrNull(playerIndex)?.scores.orEmpty().sumOf { it.shot ?: 0 }
    val totalPutts: Int
        get() = scoreCard?.players?.getOrNull(playerIndex)?.scores.orEmpty().sumOf { it.putting ?: 0 }

}
