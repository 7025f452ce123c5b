/*
 * Creates a golf team through a cloud function and, when photo bytes are given, attaches the photo
 * and queues a background save. A ParseException becomes a ParseFailure.
 */
package app.golf.data

import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseFile
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel

class ParseTeamDataSource(private val io: CoroutineDispatcher) : CreateGolfTeamEndpoint {
    override suspend fun createTeam(name: String, photo: ByteArray?): Result<GolfTeamModel> = withContext(io) {
        try {
            val data = mapOf("teamName" to name)
            val team = ParseCloud.callFunction<GolfTeamModel>("createNewGolfTeamWithData", data)
            if (photo != null) {
                team.saveTeamPhoto(ParseFile(photo))
                // saveEventually does not wait for the server, so success can be returned before
                // the photo is stored.
                team.saveEventually()
            }
            Result.success(team)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
