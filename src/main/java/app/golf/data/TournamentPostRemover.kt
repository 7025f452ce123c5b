package app.golf.data

import app.dto.ClubModel
import app.dto.GameModel2
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

/**
 * [TournamentPostSource] backed by Parse:
 *   1. Detach post pointer from the tournament + save.
 *   2. Best-effort delete the post row; on failure, fall back to
 *      `deleteEventually()`.
 */
class TournamentPostRemover(
    private val io: CoroutineDispatcher,
) : TournamentPostSource {

    override suspend fun deleteTournamentPost(tournament: GameModel2?, post: ClubModel?): Result<Unit> =
        withContext(io) {
            val t = tournament as GolfTeamTournamentModel
            val p = post as PostModel
            // The pointer is removed locally first. If the save fails, the local tournament still
            // lacks it, but the post is left untouched.
            t.remove("post")
            try {
                t.save()
                // The post is deleted only after the tournament is saved, so the saved tournament
                // never points to a deleted post. A failed delete is queued and does not fail the
                // result.
                runCatching { p.delete() }
                    .onFailure { p.deleteEventually() }
                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
}
