/*
 * Progress snapshot for a batch add: counts, members created so far, a completion flag and the
 * latest error.
 */
package app.team.addmember

import app.dto.TeamMembership

data class AddMembersUiState(
    val isAdding: Boolean = false,
    val total: Int = 0,
    val processed: Int = 0,
    val failCount: Int = 0,
    val createdPlayers: List<TeamMembership> = emptyList(),
    val isDone: Boolean = false,
    val errorMessage: String? = null,
)
