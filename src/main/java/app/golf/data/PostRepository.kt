/*
 * Builds and saves a new team post on the Parse backend. The team and author are set as pointers
 * from their ids, and the post gets the current date, a public ACL and the caller's title, content
 * and sticky flag. The save blocks, so the work runs on the IO dispatcher. A ParseException
 * becomes AppErrors.ParseFailure inside the Result.
 */
package app.golf.data

import app.golf.ui.AclProvider
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Date
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

class PostRepository(
    private val io: CoroutineDispatcher
) : CreatePostEndpoint {

    override suspend fun createPost(
        teamPlayerId: String,
        authorId: String,
        title: String,
        content: String,
        sticky: Boolean
    ): Result<Unit> {
        return withContext(io) {
            try {
                val post = PostModel()
                // The teamPlayerId value is taken as the object id of the GolfTeamModel that the
                // post belongs to.
                post.setGolfTeam(ParseObject.createWithoutData(GolfTeamModel::class.java, teamPlayerId))

                val author =
                    ParseObject.createWithoutData(GolfTeamPlayerModel::class.java, authorId)
                post.setAuthor(author)

                post.setPostDate(Date())
                // With a public ACL, the post is not limited to its author.
                post.setACL(AclProvider.INSTANCE.createPublicAcl())
                post.setTitle(title)
                post.setContent(content)
                post.setSticky(sticky)
                // The same author pointer goes into the read list, so the writer starts out having
                // read their own post.
                post.addReadPlayer(author)

                post.save()
                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(AppErrors.ParseFailure(e))
            }
        }
    }
}
