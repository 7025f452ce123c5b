package app.course2

import com.parse.ParseQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/**
 * Parse-backed [FetchGpsGameEndpoint]. Looks up a [GameModel] in the local "MyScores" pin first
 * and falls back to the server; a game fetched from the server is pinned for later local lookups.
 */
class GameRepository(
  private val io: CoroutineDispatcher,
) : FetchGpsGameEndpoint {
  override suspend fun fetchGame(objectId: String): Result<GameModel?> =
    withContext(io) {
      val local = runCatching { buildQuery(local = true).get(objectId) as GameModel }.getOrNull()
      // A local hit skips both the server query and the re-pin.
      if (local != null) return@withContext Result.success(local)
      val remote = runCatching { buildQuery(local = false).get(objectId) as GameModel }.getOrNull()
      // Pin the served game for offline reuse.
      runCatching { remote?.pin("MyScores") }
      Result.success(remote)
    }

  private fun buildQuery(local: Boolean): ParseQuery<GameModel> =
    GameModel.getQuery().apply {
      if (local) {
        fromPin("MyScores")
        ignoreACLs()
      }
      // Both score cards, their zones, the player, the course and its zones are loaded together so
      // the returned game can be used without further queries, including from the local pin.
      include("scoreCard0")
      include("scoreCard1")
      include("scoreCard0.zone")
      include("scoreCard1.zone")
      include("player0")
      include("course")
      include("course.courseZonesArray")
    }

  companion object
}
