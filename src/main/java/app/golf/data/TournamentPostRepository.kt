/*
 * Creates a tournament's post only when it has none yet. It fetches the tournament by id with its
 * post included, and returns false if a post already exists. Otherwise it saves a new post by the
 * given player, points the tournament at it, and returns true. Both saves block on the given
 * dispatcher, and a ParseException at any step becomes a failure Result.
 */
package app.golf.data

import com.parse.ParseACL
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Date
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

class TournamentPostRepository(
    private val io: CoroutineDispatcher,
) : TournamentPostApi {
    override suspend fun createTournamentPost(
        tournamentId: String?,
        authorId: String?,
        content: String?,
    ): Result<Boolean> = withContext(io) {
        try {
            val getTeamTournamentQuery = GolfTeamTournamentModel.getQuery()
            getTeamTournamentQuery.include("post")

            val teamTournament =
                getTeamTournamentQuery.get(tournamentId) // GolfTeamTournamentModel
            val createdPost = teamTournament.tournamentPost

            // A tournament that already has a post is left unchanged
            if (createdPost != null) {
                // False means nothing was created, not that the call failed.
                return@withContext Result.success(false)
            }

            // 建立新的 PostModel
            val post = PostModel()
            post.content = content
            post.author =
                ParseObject.createWithoutData(GolfTeamPlayerModel::class.java, authorId)
            post.postDate = Date()

            val acl = ParseACL()
            acl.publicReadAccess = true
            // The post's ACL lets any user read it and write it.
            acl.publicWriteAccess = true
            post.acl = acl

            post.setGolfTeamTournament(teamTournament)
            // The post is saved first so that it exists before the tournament's pointer to it is
            // saved.
            post.save()   // blocking

            teamTournament.tournamentPost = post  // 指向新 post
            // If this save fails, the post stays saved but unlinked, and the caller gets a
            // failure.
            teamTournament.save()   // blocking

            Result.success(true)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
