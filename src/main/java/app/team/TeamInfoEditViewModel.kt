/*
 * Runs a team's leave and delete actions and publishes each step as a TeamInfoEditState through
 * LiveData. Deleting first checks the password and calls the delete source only when that check
 * returns true; leaving calls the leave API directly. Each action refuses to start while another
 * is busy, sets its in-progress flag and clears that flag on success or failure.
 */
package app.team

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.golf.data.CheckTeamPasswordEndpoint
import app.golf.data.GolfTeamDeleteSource
import app.golf.data.GolfTeamLeaveApi
import kotlinx.coroutines.launch

class TeamInfoEditViewModel(
    private val leaveGolfTeam: GolfTeamLeaveApi,
    private val checkTeamPassword: CheckTeamPasswordEndpoint,
    private val deleteGolfTeam: GolfTeamDeleteSource,
) : ViewModel() {
    private val mutableState = MutableLiveData(TeamInfoEditState())
    val state: LiveData<TeamInfoEditState> = mutableState

    /**
     * Falls back to a default state if the LiveData value is null, so copy() always has a base.
     */
    private fun currentState(): TeamInfoEditState = mutableState.value ?: TeamInfoEditState()

    /**
     * Deletes the team once the password has been confirmed, setting deleted on success or storing
     * the exception's localized message or its toString().
     */
    private suspend fun verifyPassword(golfTeamId: String) {
        val result = deleteGolfTeam.deleteGolfTeam(golfTeamId)
        result.onSuccess {
            mutableState.value = currentState().copy(isDeleting = false, deleted = true)
        }
        result.onFailure { e ->
            mutableState.value = currentState().copy(
                isDeleting = false,
                error = e.localizedMessage ?: e.toString(),
            )
        }
    }

    fun deleteTeam(golfTeamId: String, password: String) {
        // While a leave or delete is in flight this returns at once, so a double tap cannot launch
        // two requests.
        if (currentState().isBusy) return
        // Clearing the earlier wrongPassword and error gives a retry a fresh result.
        mutableState.value = currentState().copy(isDeleting = true, wrongPassword = false, error = null)
        viewModelScope.launch {
            val result = checkTeamPassword.verifyPassword(password)
            result.onSuccess { verified ->
                if (verified) {
                    verifyPassword(golfTeamId)
                } else {
                    // A false check is reported as wrongPassword rather than as an error, and no
                    // delete is attempted.
                    mutableState.value = currentState().copy(isDeleting = false, wrongPassword = true)
                }
            }
            result.onFailure { e ->
                mutableState.value = currentState().copy(
                    isDeleting = false,
                    error = e.localizedMessage ?: e.toString(),
                )
            }
        }
    }

    fun leaveTeam(golfTeamId: String) {
        // Same busy guard and reset as deleteTeam, but leaving needs no password.
        if (currentState().isBusy) return
        mutableState.value = currentState().copy(isLeaving = true, wrongPassword = false, error = null)
        viewModelScope.launch {
            val result = leaveGolfTeam.leaveGolfTeam(golfTeamId)
            result.onSuccess {
                mutableState.value = currentState().copy(isLeaving = false, left = true)
            }
            result.onFailure { e ->
                mutableState.value = currentState().copy(
                    isLeaving = false,
                    error = e.localizedMessage ?: e.toString(),
                )
            }
        }
    }

    fun clearError() {
        // Dismisses only the message and keeps the progress and outcome flags as they are.
        mutableState.value = currentState().copy(wrongPassword = false, error = null)
    }
}
