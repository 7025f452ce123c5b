/*
 * Saves a new comment on a post as the signed-in user on the io dispatcher, returning the saved
 * model or a ParseFailure.
 */
package app.golf.data

import app.golf.ui.AclProvider
import app.dto.ClubModel
import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

internal class PostCommentRepository2(private val io: CoroutineDispatcher) : CreateCommentOnPostEndpoint {
    override suspend fun addComment(
        target: ClubModel,
        comment: String
    ): Result<PostCommentModel> = withContext(io) {
        // The target must be a PostModel; another ClubModel type throws ClassCastException outside
        // the try.
        val post = target as PostModel
        try {
            Result.success(PostCommentModel().apply {
                // Requires a signed-in user: with none, getCurrentUser returns null and this
                // non-null cast throws.
                user = ParseUser.getCurrentUser() as UserModel
                this.comment = comment
                this.post = post
                acl = AclProvider.INSTANCE.createPublicAcl()
            }.also(PostCommentModel::save))
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
