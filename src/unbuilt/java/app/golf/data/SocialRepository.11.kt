package app.golf.data

import app.dto.HandicapModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

// Loads and updates polls, posts, comments and teams in the coroutine scope
// and reports each outcome to the given callback.
class SocialRepository {
    private val scope: CoroutineScope

    /**
     * Each callback is invoked inside the coroutine scope, so it runs on that scope's dispatcher,
     * not necessarily the caller's thread.
     */
    interface ObjectCallback {
        fun onResult(result: HandicapModel?, error: Throwable?)
    }

    interface ListCallback {
        fun onResult(result: List<Any>?, error: Throwable?)
    }

    interface BooleanCallback {
        fun onResult(result: Boolean, error: Throwable?)
    }

    interface ErrorCallback {
        fun onResult(error: Throwable?)
    }

    interface PollOptionListCallback {
        fun onResult(result: List<PollOptionModel>?, error: Throwable?)
    }

    interface PollCallback {
        fun onResult(result: PollModel?, error: Throwable?)
    }

    interface PostCallback {
        fun onResult(result: PostModel?, error: Throwable?)
    }

    interface CommentListCallback {
        fun onPostComments(result: List<PostCommentModel>?, error: Throwable?)
    }

    interface GroupListCallback {
        fun onResult(result: List<PostModel>?, error: Throwable?)
    }

    interface TeamPlayerCallback {
        fun onResult(result: GolfTeamPlayerModel?, error: Throwable?)
    }

    interface GameListCallback {
        fun onResult(result: List<Any>?, error: Throwable?)
    }

    interface ValueCallback {
        fun onResult(result: ProfileModel?, error: Throwable?)
    }

    fun loadPollOptions(poll: PollModel, callback: PollOptionListCallback) {
        scope.launch {
            val result = pollService.getPollOptions(poll)
            // filterIsInstance drops elements of other types without reporting them, so the list
            // can be shorter than what the service returned; on failure the list is null and the
            // error is set.
            callback.onResult(result.getOrNull()?.filterIsInstance<PollOptionModel>(), result.exceptionOrNull())
        }
    }

    fun updatePost(
        postObjectId: String,
        title: String,
        content: String,
        visibleToGroup: Boolean,
        editorPlayerId: String,
        callback: ErrorCallback
    ) {
        scope.launch {
            val postResult = postService.getPost(postObjectId)
            // The edit never runs when the fetch fails, so the callback gets exactly one error,
            // the fetch's own, and the post is not changed.
            if (postResult.isFailure) {
                callback.onResult(postResult.exceptionOrNull())
                return@launch
            }
            // A successful fetch can still carry a null or a non-PostModel value; both are
            // reported as AppErrors.EmptyResult rather than passed on to the editor.
            val post = postResult.getOrNull() as? PostModel
            if (post == null) {
                callback.onResult(AppErrors.EmptyResult)
                return@launch
            }
            val result = postEditor.editPost(post, title, content, visibleToGroup, editorPlayerId)
            // A null error means the edit succeeded; the callback gets no edited post.
            callback.onResult(result.exceptionOrNull())
        }
    }

    fun loadPost(postId: String, callback: PostCallback) {
        scope.launch {
            val result = postService.getPost(postId)
            // A result that is not a PostModel is reported as null with no error, unlike in
            // updatePost.
            callback.onResult(result.getOrNull() as? PostModel, result.exceptionOrNull())
        }
    }

    fun updateTeam(
        team: GolfTeamModel,
        teamName: String,
        teamInfo: String,
        imageBytes: ByteArray?,
        callback: ErrorCallback
    ) {
        scope.launch {
            // A null imageBytes is passed through unchanged to teamService.updateTeam.
            val result = teamService.updateTeam(team, teamName, teamInfo, imageBytes)
            callback.onResult(result.exceptionOrNull())
        }
    }

    fun loadPostComments(post: PostModel, callback: CommentListCallback) {
        scope.launch {
            val result = postCommentService.getPostComments(post)
            // Only PostCommentModel entries reach the callback; other elements are dropped
            // silently.
            callback.onPostComments(result.getOrNull()?.filterIsInstance<PostCommentModel>(), result.exceptionOrNull())
        }
    }

    fun uploadTeamPhoto(team: GolfTeamModel, photoData: ByteArray, callback: ErrorCallback) {
        scope.launch {
            val result = teamPhotoService.uploadPhoto(team, photoData)
            callback.onResult(result.exceptionOrNull())
        }
    }

    fun loadTeamPosts(team: GolfTeamModel, callback: GroupListCallback) {
        scope.launch {
            val result = pollOptionRemote.getTeamPosts(team)
            // Team posts come from pollOptionRemote, and only PostModel entries are kept.
            callback.onResult(result.getOrNull()?.filterIsInstance<PostModel>(), result.exceptionOrNull())
        }
    }

    fun updatePostContent(
        postObjectId: String,
        content: String,
        editorPlayerId: String,
        callback: ErrorCallback
    ) {
        scope.launch {
            val postResult = postService.getPost(postObjectId)
            if (postResult.isFailure) {
                callback.onResult(postResult.exceptionOrNull())
                return@launch
            }
            // As in updatePost, a missing or wrongly typed post ends with AppErrors.EmptyResult
            // before any edit is sent.
            val post = postResult.getOrNull() as? PostModel
            if (post == null) {
                callback.onResult(AppErrors.EmptyResult)
                return@launch
            }
            val result = postEditSource.editPostContent(post, content, editorPlayerId)
            callback.onResult(result.exceptionOrNull())
        }
    }

}
