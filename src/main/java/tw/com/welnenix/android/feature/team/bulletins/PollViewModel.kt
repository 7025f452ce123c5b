/*
 * Holds the state for a poll screen: toggling comment notifications and deleting a poll after
 * checking the team password. Each action runs in viewModelScope, calls an endpoint that returns a
 * Result, and publishes the outcome through private MutableLiveData fields that are exposed
 * read-only. Notification changes report either the new setting or an error message. Deletion
 * reports through a single navigation event. The clear methods set the one-shot values back to
 * null, so the UI should call them after handling a value so it is not handled again on
 * resubscribe.
 */
package tw.com.welnenix.android.feature.team.bulletins

import analytics.MixpanelTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.dto.ShopItemModel
import app.golf.data.CheckTeamPasswordEndpoint
import app.golf.data.SetPollNotifySettingEndpoint
import app.golf.data.PollSource

class PollViewModel constructor(
    private val setPollNotifySetting: SetPollNotifySettingEndpoint,
    private val checkTeamPassword: CheckTeamPasswordEndpoint,
    private val deletePoll: PollSource,
    private val trackMixpanelAction: MixpanelTracker
) : ViewModel() {

    private val notifySettingState = MutableLiveData<Boolean>()
    val notifySetting :LiveData<Boolean> = notifySettingState

    private val errorMessage = MutableLiveData<String>()
    val errorMessageLiveData: LiveData<String> = errorMessage

    private val loadingState = MutableLiveData<Boolean>(false)
    val loading :LiveData<Boolean> = loadingState


    private val navigationEvent = MutableLiveData<GolfFragment>()
    val navigationEventLiveData: LiveData<GolfFragment> = navigationEvent


    /**
     * Also clears loading, which releases the guard in checkPasswordAndDeletePoll, since every
     * deletion outcome passes through here.
     */
    private fun setNavigationEvent(action: GolfFragment) {
        loadingState.setValue(false)
        navigationEvent.setValue(action)
    }

    fun clearNavigationEvent() {
        navigationEvent.setValue(null)
    }

    fun clearErrorMessage() {
        errorMessage.setValue(null)
    }

    fun clearNotifyState() {
        notifySettingState.setValue(null)
    }


    fun setNotifySetting(poll: ShopItemModel, on: Boolean) {
        viewModelScope.launch {
            // Loading is not set here, so concurrent toggles are not blocked; on success the
            // requested value is published, and on failure only the error message is published.
            val result: Result<Unit> = setPollNotifySetting.setPollNotification(poll, on)
            if (result.isSuccess) {
                // on=true is tracked as "Stop Comment Notification" and on=false as "Open Comment
                // Notification".
                trackMixpanelAction.track(if (on) "Stop Comment Notification" else "Open Comment Notification")
                notifySettingState.setValue(on)
            }
            result.onFailure { cause ->
                errorMessage.setValue(cause.localizedMessage ?: cause.toString())
            }
        }
    }

    /**
     * If the password is correct, delete the given poll.
     *
     * This methods fires a series of asynchronous task.
     *
     * @param password The entered team password.
     * @param poll     The poll to be deleted
     */
    fun checkPasswordAndDeletePoll(password: String, poll: ShopItemModel) {
        // Ignores a call while a deletion is in flight, so repeated taps start only one request.
        if (loading.value == true) {
            return
        }

        loadingState.setValue(true)
        viewModelScope.launch {
            // Outcomes: a verify failure gives Error, false gives WrongPassword, and true is
            // followed by the delete, which gives Success or Failure with the cause's message.
            val result = checkTeamPassword.verifyPassword(password)
            if (result.isSuccess) {
                // getOrThrow cannot throw here, because isSuccess was checked.
                if (result.getOrThrow()) {
                    val result2 = deletePoll.deletePoll(poll)
                    if (result2.isSuccess) {
                        setNavigationEvent(GolfFragment.Success)
                    }
                    result2.onFailure { cause ->
                        setNavigationEvent(GolfFragment.Failure(cause.localizedMessage ?: cause.toString()))
                    }
                } else {
                    setNavigationEvent(GolfFragment.WrongPassword)
                }
            }
            result.onFailure {
                setNavigationEvent(GolfFragment.Error)
            }
        }
    }
}
