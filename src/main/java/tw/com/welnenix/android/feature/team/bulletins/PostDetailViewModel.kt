/*
 * Backs a post detail screen: it loads a post together with the caller's player record in the
 * team, deletes a post after a team password check, and saves the post's comment-notification
 * setting. Each action runs in viewModelScope, calls one data source, and publishes results
 * through LiveData. One-off outcomes go to event until clearEvent resets it, and the deleting flag
 * stops delete requests from overlapping.
 */
package tw.com.welnenix.android.feature.team.bulletins

import analytics.MixpanelTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.golf.data.CheckTeamPasswordEndpoint
import app.golf.data.GolfTeamPlayerDataSource
import app.golf.data.PostNotificationDataSource
import app.golf.data.PostSource
import app.golf.data.PostStore
import kotlinx.coroutines.launch
import app.dto.ClubModel

class PostDetailViewModel(
    private val fetchPostWithDetails: PostSource,
    private val fetchMyPlayerInTeam: GolfTeamPlayerDataSource,
    private val setPostNotifySetting: PostNotificationDataSource,
    private val checkTeamPassword: CheckTeamPasswordEndpoint,
    private val deletePost: PostStore,
    private val trackMixpanelAction: MixpanelTracker,
) : ViewModel() {

    /**
     * One-shot outcomes published through event; each failure variant carries the error's
     * localizedMessage, or its toString when that message is null.
     */
    sealed interface PostDetailEvent {
        object PostDeleted : PostDetailEvent
        object PasswordIncorrect : PostDetailEvent
        data class PasswordCheckFailed(val message: String) : PostDetailEvent
        data class DeletePostFailed(val message: String) : PostDetailEvent
        data class NotifySettingSaved(val notifyOpening: Boolean) : PostDetailEvent
        data class NotifySettingFailed(val message: String) : PostDetailEvent
    }

    private val mutablePost = MutableLiveData<ClubModel?>()
    val post: LiveData<ClubModel?> = mutablePost

    /**
     * Holds whatever getTeamPlayer returns on success, or null when that lookup fails.
     */
    private val mutableTeam = MutableLiveData<Any?>()
    val team: LiveData<Any?> = mutableTeam

    private val mutableDeleting = MutableLiveData(false)
    val deleting: LiveData<Boolean> = mutableDeleting

    private val mutableEvent = MutableLiveData<PostDetailEvent?>()
    val event: LiveData<PostDetailEvent?> = mutableEvent

    /**
     * The team lookup runs only after the post loads, and team is set before post so observers of
     * post see the matching team. When the post fetch fails, post becomes null and team keeps its
     * previous value.
     */
    fun loadPost(postObjectId: String, teamObjectId: String) {
        viewModelScope.launch {
            val postResult = fetchPostWithDetails.fetchPost(postObjectId)
            if (postResult.isSuccess) {
                val loadedPost = postResult.getOrThrow()
                val teamResult = fetchMyPlayerInTeam.getTeamPlayer(teamObjectId)
                mutableTeam.value = teamResult.getOrNull()
                mutablePost.value = loadedPost
            }
            if (postResult.isFailure) {
                mutablePost.value = null
            }
        }
    }

    /**
     * The guard runs on the calling thread before launch, so a second call while a check or delete
     * is in flight does nothing. Every path that finishes sets deleting back to false before it
     * publishes its event.
     */
    fun checkPasswordAndDelete(password: String, post: ClubModel) {
        // Ignore repeated requests while a delete is already running
        if (mutableDeleting.value == true) return
        mutableDeleting.value = true
        viewModelScope.launch {
            val checkResult = checkTeamPassword.verifyPassword(password)
            if (checkResult.isSuccess) {
                val isCorrect = checkResult.getOrThrow()
                if (isCorrect) {
                    val deleteResult = deletePost.deletePost(post)
                    if (deleteResult.isSuccess) {
                        mutableDeleting.value = false
                        mutableEvent.value = PostDetailEvent.PostDeleted
                    }
                    // exceptionOrNull is non-null only on failure, so exactly one of this branch
                    // and the success branch above runs.
                    deleteResult.exceptionOrNull()?.let { error ->
                        mutableDeleting.value = false
                        mutableEvent.value = PostDetailEvent.DeletePostFailed(
                            error.localizedMessage ?: error.toString(),
                        )
                    }
                } else {
                    mutableDeleting.value = false
                    mutableEvent.value = PostDetailEvent.PasswordIncorrect
                }
            }
            checkResult.exceptionOrNull()?.let { error ->
                mutableDeleting.value = false
                mutableEvent.value = PostDetailEvent.PasswordCheckFailed(
                    error.localizedMessage ?: error.toString(),
                )
            }
        }
    }

    fun updateNotifySetting(post: ClubModel, notifyOpening: Boolean) {
        viewModelScope.launch {
            val result = setPostNotifySetting.setStopNotification(post, notifyOpening)
            if (result.isSuccess) {
                // notifyOpening is passed unchanged as the flag to setStopNotification, and the
                // label is chosen from it: true tracks the stop label and false tracks the open
                // label.
                trackMixpanelAction.track(if (notifyOpening) "Stop Comment Notification" else "Open Comment Notification")
                mutableEvent.value = PostDetailEvent.NotifySettingSaved(notifyOpening)
            }
            result.exceptionOrNull()?.let { error ->
                mutableEvent.value = PostDetailEvent.NotifySettingFailed(
                    error.localizedMessage ?: error.toString(),
                )
            }
        }
    }

    /**
     * LiveData replays its latest value to new observers, so resetting it to null keeps a handled
     * outcome from being delivered again.
     */
    fun clearEvent() {
        mutableEvent.value = null
    }
}
