/*
 * Records that a player read a post and saves the post on the IO dispatcher; a failed save is
 * queued for retry and returned as a failed Result.
 */
package app.golf.data

import app.dto.ClubModel
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

class PostReadPlayerSource(private val io: CoroutineDispatcher) : AddReadPlayerToPostEndpoint {
  override suspend fun addReadPlayerToPost(
    post: ClubModel,
    playerId: String
  ): Result<Unit> = withContext(io) {
    val model = post as PostModel
    // The pointer carries only the player id and is not fetched; adding it before the try leaves
    // the post changed in memory when the save throws.
    model.addReadPlayer(ParseObject.createWithoutData(GolfTeamPlayerModel::class.java, playerId))
    try {
      model.save()
      Result.success(Unit)
    } catch (e: ParseException) {
      // Let Parse retry the save later, but still report the failure
      model.saveEventually()
      Result.failure(AppErrors.ParseFailure(e))
    }
  }
}
