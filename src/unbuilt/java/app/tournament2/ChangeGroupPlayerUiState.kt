package app.tournament2

import app.dto.GameModel2

/**
 * The generation value rises on every successful load, letting observers tell a fresh result from
 * an equal old one.
 */
data class ChangeGroupPlayerUiState(
    val isLoading: Boolean = false,
    val tournament: GameModel2? = null,
    val players: List<TeamPlayer>? = null,
    val error: String? = null,
    val generation: Int = 0,
)
