/*
 * Loads a tournament and then one team's players in sequence, publishing progress, data or an
 * error message through a single LiveData state. loadTournamentTeam sets the loading flag and
 * fetches the tournament, then queries players only if that fetch succeeded. emitLoaded or
 * emitError writes the outcome and clears the flag. loadTournamentIfMissing skips the whole fetch
 * when both pieces are already present and no error is stored.
 */
package app.tournament2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dto.GameModel2
import app.dto.TeamMembership
import app.golf.data.TeamPlayerQuerier
import app.golf.data.TournamentSource
import kotlinx.coroutines.launch

class TournamentPlayersViewModel(
    private val fetchTournamentById: TournamentSource,
    private val fetchTeamPlayersByTeamId: TeamPlayerQuerier,
) : ViewModel() {
    /**
     * Starts with the default state, so value is normally non-null; the ?: fallbacks below still
     * cover a null.
     */
    private val mutableState = MutableLiveData<ChangeGroupPlayerUiState>(ChangeGroupPlayerUiState())
    val state: LiveData<ChangeGroupPlayerUiState> = mutableState

    /**
     * Keeps any earlier tournament and players, clears loading and stores the message, falling
     * back to toString when the throwable has no localized message.
     */
    private fun emitError(e: Throwable) {
        val state = mutableState.value ?: ChangeGroupPlayerUiState()
        mutableState.value = state.copy(
            isLoading = false,
            error = e.localizedMessage ?: e.toString()
        )
    }

    /**
     * Replaces both data fields, clears the error and bumps generation, e.g. from 2 to 3, so each
     * successful load yields a distinct state.
     */
    private fun emitLoaded(tournament: GameModel2?, players: List<TeamMembership>?) {
        val state = mutableState.value ?: ChangeGroupPlayerUiState()
        mutableState.value = state.copy(
            isLoading = false,
            tournament = tournament,
            players = players,
            error = null,
            generation = state.generation + 1,
        )
    }

    fun loadTournamentTeam(tournamentId: String, teamId: String) {
        val state = mutableState.value ?: ChangeGroupPlayerUiState()
        // While a load is in flight, further calls return here and start no second pair of
        // fetches.
        if (state.isLoading) return
        mutableState.value = state.copy(
            isLoading = true,
            error = null
        )
        // A tournament failure reaches emitError at the end, a players failure inside the success
        // branch, so exactly one of emitLoaded or emitError runs per launch.
        viewModelScope.launch {
            val tournamentResult = fetchTournamentById.getTournament(tournamentId)
            when (tournamentResult.isSuccess) {
                true -> {
                    val tournament = tournamentResult.getOrNull()
                    val playersResult = fetchTeamPlayersByTeamId
                        .queryPlayers(teamId, true, true, false)
                    when (playersResult.isSuccess) {
                        true -> emitLoaded(tournament, playersResult.getOrNull())
                        false -> Unit
                    }
                    playersResult.exceptionOrNull()?.let { emitError(it) }
                }
                false -> Unit
            }
            tournamentResult.exceptionOrNull()?.let { emitError(it) }
        }
    }

    fun loadTournamentIfMissing(tournamentId: String, teamId: String) {
        val state = mutableState.value ?: ChangeGroupPlayerUiState()
        // A stored error counts as missing data, so a failed load is retried even if older
        // tournament and players remain.
        val hasAllData = state.tournament != null && state.players != null && state.error == null
        if (hasAllData) return
        loadTournamentTeam(tournamentId, teamId)
    }
}
