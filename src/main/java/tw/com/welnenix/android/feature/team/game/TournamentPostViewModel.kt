/*
 * Handles two actions on a tournament post: deleting it after a team-password check, and changing
 * its comment-notification setting. Each action runs in viewModelScope and reports its outcome as
 * one PostActionResult on events. The loading flag covers only the check-then-delete chain. After
 * a result is handled, clearEvents sets events back to null so a new observer is not handed the
 * same result again.
 */
package tw.com.welnenix.android.feature.team.game

import analytics.TrackMixpanelAction
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.dto.ClubModel
import app.dto.GameModel2
import app.golf.data.CheckTeamPasswordEndpoint
import app.golf.data.PostNotificationDataSource
import app.golf.data.TournamentPostSource

class TournamentPostViewModel(
    private val setPostNotifySetting: PostNotificationDataSource,
    private val checkTeamPassword: CheckTeamPasswordEndpoint,
    private val deleteTournamentPost: TournamentPostSource,
    private val trackMixpanelAction: TrackMixpanelAction,
) : ViewModel() {

    /**
     * Starts false. It is true only from the start of checkPasswordAndDelete until one of its
     * outcome branches resets it, and that window doubles as the re-entry guard.
     */
    private val mutableLoading = MutableLiveData(false)
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableEvents = MutableLiveData<PostActionResult>()
    val events: LiveData<PostActionResult> = mutableEvents

    fun checkPasswordAndDelete(
        password: String,
        tournament: GameModel2,
        post: ClubModel,
    ) {
        // Ignore the request while a previous check/delete is still running
        if (mutableLoading.value == true) return
        // Set synchronously before launching, so a second call made before the coroutine starts is
        // already rejected by the guard above.
        mutableLoading.value = true
        viewModelScope.launch {
            // The delete is attempted only when verification succeeds and also reports the
            // password as correct.
            checkTeamPassword.verifyPassword(password)
                .onFailure { throwable ->
                    mutableLoading.value = false
                    mutableEvents.value = PostActionResult.CheckPasswordFailed(
                        throwable.localizedMessage ?: throwable.toString()
                    )
                    // Leaving the coroutine here means the getOrThrow below is reached only with a
                    // successful result, so it does not throw.
                    return@launch
                }
                .getOrThrow()
                .also { isPasswordCorrect ->
                    if (isPasswordCorrect) {
                        // Runs in the same coroutine after verification, so loading stays true
                        // across both network calls.
                        deleteTournamentPost.deleteTournamentPost(tournament, post)
                            .onSuccess {
                                mutableLoading.value = false
                                mutableEvents.value = PostActionResult.DeleteSucceeded
                            }
                            .onFailure { throwable ->
                                mutableLoading.value = false
                                mutableEvents.value = PostActionResult.DeleteFailed(
                                    throwable.localizedMessage ?: throwable.toString()
                                )
                            }
                    } else {
                        // Each outcome branch clears loading before posting its event, so
                        // observers see loading false by the time the result arrives.
                        mutableLoading.value = false
                        mutableEvents.value = PostActionResult.PasswordIncorrect
                    }
                }
        }
    }

    /**
     * Observers receive null after this call and must ignore it.
     */
    fun clearEvents() {
        mutableEvents.value = null
    }

    fun setPostNotify(
        post: ClubModel,
        notifyOpening: Boolean,
    ) {
        // There is no loading guard here, so repeated calls each launch independently and
        // whichever finishes last sets events.
        viewModelScope.launch {
            setPostNotifySetting.setStopNotification(
                post = post,
                active = notifyOpening,
            )
                .onSuccess {
                    // Tracking happens only when the setting was saved.
                    trackMixpanelAction.track(
                        if (notifyOpening) {
                            "Stop Comment Notification"
                        } else {
                            "Open Comment Notification"
                        },
                    )
                    mutableEvents.value = PostActionResult.NotifySettingSaved(
                        notifyOpening = notifyOpening,
                    )
                }
                .onFailure { throwable ->
                    mutableEvents.value = PostActionResult.NotifySettingFailed(
                        throwable.localizedMessage ?: throwable.toString(),
                    )
                }
        }
    }

    /**
     * The sealed set lets observers handle every outcome with an exhaustive when.
     */
    sealed interface PostActionResult {
        object DeleteSucceeded : PostActionResult
        object PasswordIncorrect : PostActionResult
        data class DeleteFailed(val message: String) : PostActionResult
        data class CheckPasswordFailed(val message: String) : PostActionResult
        data class NotifySettingSaved(val notifyOpening: Boolean) : PostActionResult
        data class NotifySettingFailed(val message: String) : PostActionResult
    }
}
