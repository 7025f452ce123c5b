/*
 * Stamps a post with new content, the editing player and the current time, then saves it on the io
 * dispatcher. A ParseException becomes a failed Result, but the edit is still queued for a later
 * save.
 */
package app.golf.data

import app.dto.ClubModel
import com.parse.ParseException
import com.parse.ParseObject
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

/**
 * [PostEditSource] backed by Parse. If saving fails, the edit is queued
 * with `saveEventually()` and the failure is returned.
 */
class PostEditRepository(
    private val io: CoroutineDispatcher,
) : PostEditSource {
    override suspend fun editPost(post: ClubModel?, content: String?, editorId: String?): Result<Unit> = withContext(io) {
        val model = post as PostModel
        model.setContent(content)
        // Only a pointer is built from editorId, so the player is not fetched before saving.
        model.setLastEditAdmin(
            ParseObject.createWithoutData(GolfTeamPlayerModel::class.java, editorId)
        )
        model.setLastEditDate(Date())
        // Only ParseException is caught. The caller gets a failure even though saveEventually may
        // later store the same edit.
        try { model.save(); Result.success(Unit) } catch (e: ParseException) { model.saveEventually(); Result.failure(AppErrors.ParseFailure(e)) }
    }
}
