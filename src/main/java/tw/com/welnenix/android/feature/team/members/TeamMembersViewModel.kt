/*
 * Removes a team member or saves their team info, each behind an optional team-password check, and
 * publishes every final outcome to one shared event slot. Each action has its own loading flag,
 * which shows progress and also blocks a repeat call while one is running. A `null` password skips
 * the check. A wrong password ends the action with `PasswordIncorrect`, and a failed check ends it
 * with the action's own failure event. The UI is expected to call `clearEvent` after handling an
 * event so it is not handled twice.
 */
package tw.com.welnenix.android.feature.team.members

import analytics.TrackMixpanelActionUseCase
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.golf.data.CheckTeamPasswordEndpoint
import app.golf.data.InactivateTeamPlayerUseCase
import app.golf.data.SetTeamCaptainUseCase
import app.golf.data.SetTeamExecutiveSecretaryUseCase
import app.golf.data.TeamPlayerUpdater
import kotlinx.coroutines.launch
import app.dto.GolfTeam
import app.dto.TeamMembership

/**
 * Removes team members and saves their team info, optionally guarded by
 * the team password, and reports the outcome through [event].
 */
class TeamMembersViewModel(
  private val checkTeamPassword: CheckTeamPasswordEndpoint,
  private val inactivateTeamPlayer: InactivateTeamPlayerUseCase,
  private val updateTeamPlayer: TeamPlayerUpdater,
  private val setTeamCaptain: SetTeamCaptainUseCase,
  private val setTeamExecutiveSecretary: SetTeamExecutiveSecretaryUseCase,
  private val trackMixpanelAction: TrackMixpanelActionUseCase,
) : ViewModel() {

  /**
   * Stays true from the start of `removePlayer` until the flow finishes, and every exit path sets
   * it back to false.
   */
  private val removeLoadingMutable = MutableLiveData(false)
  val removeLoading: LiveData<Boolean> = removeLoadingMutable

  /**
   * Separate from the remove flag, so a save and a remove can run at the same time, and both write
   * to the one event slot.
   */
  private val saveLoadingMutable = MutableLiveData(false)
  val saveLoading: LiveData<Boolean> = saveLoadingMutable

  /**
   * Holds only the latest event, so a new outcome replaces one that was never consumed.
   */
  private val eventMutable = MutableLiveData<TeamMemberEvent?>()
  /**
   * Terminal outcome events for the remove (delete) and save (update)
   * paths; reset to `null` via [clearEvent].
   */
  val event: LiveData<TeamMemberEvent?> = eventMutable

  fun removePlayer(password: String?, golfTeamPlayerId: String) {
    // Drops a second tap while a removal is running; the flag is read and written on the main
    // thread.
    if (removeLoadingMutable.value == true) return
    removeLoadingMutable.value = true
    viewModelScope.launch {
      // Only `null` skips verification; an empty string is still sent to be checked.
      if (password != null) {
        // The check returns a `Result<Boolean>`. A failure gives `DeleteFailed`, and `false` gives
        // `PasswordIncorrect`. `return@launch` ends the whole coroutine from inside the lambda,
        // because `fold` is inline.
        checkTeamPassword.verifyPassword(password).fold(
          onFailure = {
            removeLoadingMutable.value = false
            eventMutable.value = TeamMemberEvent.DeleteFailed(it.localizedMessage ?: it.toString())
            return@launch
          },
          onSuccess = {
            if (!it) {
              removeLoadingMutable.value = false
              eventMutable.value = TeamMemberEvent.PasswordIncorrect
              return@launch
            }
          },
        )
      }
      // Reached only when there was no password or the password was accepted.
      inactivateTeamPlayer(golfTeamPlayerId).onSuccess {
        // The analytics event is sent only after a successful removal.
        trackMixpanelAction("Team member removed from team")
        removeLoadingMutable.value = false
        eventMutable.value = TeamMemberEvent.Deleted
      }.onFailure {
        removeLoadingMutable.value = false
        // If the error has no localized message, its `toString()` text is used instead.
        eventMutable.value = TeamMemberEvent.DeleteFailed(it.localizedMessage ?: it.toString())
      }
    }
  }

  /** Clear the latest [TeamMemberEvent]. */
  fun clearEvent() {
    // Lets an observer that subscribes again avoid getting an event that was already handled.
    eventMutable.value = null
  }

  /**
   * Updates the player's team info. When both [golfTeam] and [membership]
   * are given, a `kWELNENIX_CAPTAIN` / `kWELNENIX_EXE_SECRETARY` [titleInTeam]
   * also fires `SetTeamCaptainUseCase` / `SetTeamExecutiveSecretaryUseCase`
   * after the password check and before the update.
   */
  fun savePlayer(
    password: String?,
    golfTeamPlayerId: String,
    reconnectUserId: String?,
    titleInTeam: String,
    realName: String?,
    isAdmin: Boolean?,
    golfTeam: GolfTeam?,
    membership: TeamMembership?,
  ) {
    // Same re-entry guard as in `removePlayer`, but it uses the save flag.
    if (saveLoadingMutable.value == true) return
    saveLoadingMutable.value = true
    viewModelScope.launch {
      if (password != null) {
        checkTeamPassword.verifyPassword(password).fold(
          onFailure = {
            saveLoadingMutable.value = false
            eventMutable.value = TeamMemberEvent.SaveFailed(it.localizedMessage ?: it.toString())
            return@launch
          },
          onSuccess = {
            if (!it) {
              saveLoadingMutable.value = false
              eventMutable.value = TeamMemberEvent.PasswordIncorrect
              return@launch
            }
          },
        )
      }
      // The role change runs once the password is accepted; its result is not checked.
      if (golfTeam != null && membership != null) {
        // Needs an exact string match. Any other title skips the role change, but the player
        // update below still runs.
        when (titleInTeam) {
          "kWELNENIX_CAPTAIN" -> setTeamCaptain.setCaptainPlayer(golfTeam, membership)
          "kWELNENIX_EXE_SECRETARY" -> setTeamExecutiveSecretary(golfTeam, membership)
          else -> Unit
        }
      }
      updateTeamPlayer.updatePlayer(
        golfTeamPlayerId = golfTeamPlayerId,
        reconnectUserId = reconnectUserId,
        titleInTeam = titleInTeam,
        realName = realName,
        isSetToAdmin = isAdmin,
      ).onSuccess { player ->
        saveLoadingMutable.value = false
        // `isSetToAdmin` repeats the value the caller asked for, including `null`; it is not read
        // from the updated player.
        eventMutable.value = TeamMemberEvent.Saved(player = player, isSetToAdmin = isAdmin)
      }.onFailure {
        saveLoadingMutable.value = false
        eventMutable.value = TeamMemberEvent.SaveFailed(it.localizedMessage ?: it.toString())
      }
    }
  }

  /**
   * Sealed, so a `when` over these events can cover every case without an `else`.
   */
  sealed interface TeamMemberEvent {
    data class DeleteFailed(val message: String) : TeamMemberEvent
    data object Deleted : TeamMemberEvent
    data object PasswordIncorrect : TeamMemberEvent
    data class SaveFailed(val message: String) : TeamMemberEvent
    data class Saved(val player: TeamMembership, val isSetToAdmin: Boolean?) : TeamMemberEvent
  }
}
