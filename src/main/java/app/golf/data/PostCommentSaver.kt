/*
 * Creates a comment on a poll for the current user and saves it on the injected dispatcher,
 * returning the saved PostCommentModel or an AppErrors.ParseFailure when Parse throws.
 */
package app.golf.data

import app.golf.ui.AclProvider
import app.dto.ShopItemModel
import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

class PostCommentSaver(
    private val io: CoroutineDispatcher
) : CreateCommentOnPollEndpoint {
    override suspend fun postComment(poll: ShopItemModel, comment: String): Result<PostCommentModel> = withContext(io) {
        // The cast sits outside the try, so a poll that is not a PollModel throws
        // ClassCastException to the caller instead of becoming a failed Result.
        val pollModel = poll as PollModel
        try {
            val postComment = PostCommentModel()
            // Needs a current user of type UserModel; only ParseException is caught, so a failing
            // cast here also escapes the Result.
            val currentUser = ParseUser.getCurrentUser() as UserModel
            postComment.setUser(currentUser)
            postComment.setComment(comment)
            postComment.setPoll(pollModel)
            postComment.setACL(AclProvider.INSTANCE.createPublicAcl())
            postComment.save()
            Result.success(postComment)
        } catch (error: ParseException) {
            Result.failure(AppErrors.ParseFailure(error))
        }
    }
}
