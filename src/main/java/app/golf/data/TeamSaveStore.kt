/*
 * Sets a team's name and info, attaches a new photo when bytes are given, then saves the team with
 * one blocking call on the io dispatcher, returning a ParseException as a failed Result.
 */
package app.golf.data

import app.dto.GolfTeam
import com.parse.ParseException
import com.parse.ParseFile
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel

class TeamSaveStore(
    private val io: CoroutineDispatcher,
) : TeamService {
    override suspend fun saveTeam(
        team: GolfTeam,
        teamName: String,
        teamInfo: String,
        photoBytes: ByteArray?,
    ): Result<Unit> =
        withContext(io) {
            // The cast is outside the try, so a team that is not a GolfTeamModel throws rather
            // than returning a failure.
            val teamModel = team as GolfTeamModel
            try {
                teamModel.teamName = teamName
                teamModel.teamInfo = teamInfo
                // Null bytes keep the current photo.
                photoBytes?.let { bytes ->
                    val file = ParseFile(bytes)
                    teamModel.saveTeamPhoto(file)
                }
                teamModel.save()
                Result.success(Unit)
            } catch (exception: ParseException) {
                Result.failure(AppErrors.ParseFailure(exception))
            }
        }
}
