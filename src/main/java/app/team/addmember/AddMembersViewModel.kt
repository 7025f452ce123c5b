/*
 * Adds members to a team by calling the create-player endpoint once per request, all concurrently,
 * and reports progress through one LiveData state. addMembers resets the state and launches the
 * batch, each addPlayer call updates the counts as its request ends, and the state is marked done
 * once all have finished.
 */
package app.team.addmember

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.golf.data.CreateTeamPlayerEndpoint
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class AddMembersViewModel(
    private val createTeamPlayer: CreateTeamPlayerEndpoint,
) : ViewModel() {

    private val mutableUiState = MutableLiveData(AddMembersUiState())
    val uiState: LiveData<AddMembersUiState> = mutableUiState

    fun addMembers(teamObjectId: String, requests: List<AddMemberRequest>) {
        val currentState = mutableUiState.value ?: AddMembersUiState()
        // Ignored while a batch is already running or when there is nothing to add, so isAdding is
        // the only re-entry guard.
        if (currentState.isAdding || requests.isEmpty()) return

        // Starts from a fresh state, dropping any earlier created players, failures and error
        // message.
        mutableUiState.value = AddMembersUiState(
            isAdding = true,
            total = requests.size,
        )

        viewModelScope.launch {
            // coroutineScope waits for every child, and each child inherits viewModelScope's main
            // dispatcher, so their read-copy-write updates of the state do not interleave.
            coroutineScope {
                requests.map { request ->
                    async { addPlayer(teamObjectId, request) }
                }.awaitAll()
            }

            // Re-read after all children finish so their counts are kept; for example, 3 requests
            // with one failure end with processed 3 and failCount 1.
            val finalState = mutableUiState.value ?: AddMembersUiState()
            mutableUiState.value = finalState.copy(isAdding = false, isDone = true)
        }
    }

    private suspend fun addPlayer(teamObjectId: String, request: AddMemberRequest) {
        val resolvedUserObjectId = request.userObjectId
        // A user object id takes precedence: name and parseUserName are sent only when it is null.
        val resolvedName = if (resolvedUserObjectId == null) request.name else null
        val resolvedParseUserName = if (resolvedUserObjectId == null) request.parseUserName else null
        val result = try {
            createTeamPlayer.create(
                teamObjectId = teamObjectId,
                userId = resolvedUserObjectId,
                name = resolvedName,
                parseUserName = resolvedParseUserName,
            )
        } catch (e: CancellationException) {
            // Cancellation must keep propagating; other failures are recorded in the state.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        // A success with a null player still counts as processed but adds nothing to the list.
        result.onSuccess { createdPlayer ->
            val currentState = mutableUiState.value ?: return
            mutableUiState.value = currentState.copy(
                processed = currentState.processed + 1,
                createdPlayers = if (createdPlayer != null) {
                    currentState.createdPlayers + createdPlayer
                } else {
                    currentState.createdPlayers
                },
            )
        }.onFailure { throwable ->
            val currentState = mutableUiState.value ?: return
            mutableUiState.value = currentState.copy(
                processed = currentState.processed + 1,
                failCount = currentState.failCount + 1,
                errorMessage = throwable.localizedMessage ?: throwable.toString(),
            )
        }
    }

    fun clearCreatedPlayers() {
        // Also clears isDone, so the finished batch is no longer reported as done.
        mutableUiState.value = mutableUiState.value?.copy(createdPlayers = emptyList(), isDone = false)
    }

    fun clearErrorMessage() {
        mutableUiState.value = mutableUiState.value?.copy(errorMessage = null)
    }
}
