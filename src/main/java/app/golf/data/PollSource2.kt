/*
 * Records that a player read a poll and saves the poll on the IO dispatcher, turning a
 * ParseException into a failed Result.
 */
package app.golf.data

import app.dto.ShopItemModel
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel

class PollSource2(private val io: CoroutineDispatcher) : AddReadPlayerToPollEndpoint {
  override suspend fun addReadPlayer(
    post: ShopItemModel,
    playerId: String
  ): Result<Unit> = withContext(io) {
    val model = post as PollModel
    // Builds the player pointer from its id alone, with no fetch; this runs before the try, so the
    // poll stays changed in memory if the save fails.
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
