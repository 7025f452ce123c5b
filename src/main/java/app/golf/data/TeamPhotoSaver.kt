/*
 * Uploads new team photo bytes as a Parse file attached to the team, then saves the team on the IO
 * dispatcher and returns the outcome as a Result.
 */
package app.golf.data

import app.dto.GolfTeam
import com.parse.ParseException
import com.parse.ParseFile
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel

class TeamPhotoSaver(private val io: CoroutineDispatcher) : TeamPhotoService {
  override suspend fun saveTeamPhoto(team: GolfTeam, bytes: ByteArray): Result<Unit> = withContext(io) {
    val model = team as GolfTeamModel
    try {
      // Only a ParseException from here or from save() becomes a failed Result; anything else
      // propagates.
      model.saveTeamPhoto(ParseFile(bytes))
      model.save()
      Result.success(Unit)
    } catch (e: ParseException) {
      Result.failure(AppErrors.ParseFailure(e))
    }
  }
}
