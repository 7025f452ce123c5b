/*
 * Immutable snapshot of the player screen: loading flag, tournament, team players, error text and
 * a load counter.
 */
package app.tournament2

import app.dto.GameModel2
import app.dto.TeamMembership

data class ChangeGroupPlayerUiState(
    val isLoading: Boolean = false,
    val tournament: GameModel2? = null,
    val players: List<TeamMembership>? = null,
    val error: String? = null,
    val generation: Int = 0,
)
