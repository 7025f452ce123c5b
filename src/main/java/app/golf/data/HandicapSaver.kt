/*
 * Saves a handicap record on the IO dispatcher, optionally giving it a public ACL first, and
 * returns the outcome as a Result instead of throwing.
 */
package app.golf.data

import app.golf.ui.AclProvider
import app.dto.HandicapModel
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel

class HandicapSaver(private val io: CoroutineDispatcher) : HandicapSaveEndpoint {
  override suspend fun saveHandicap(handicap: HandicapModel, withAcl: Boolean): Result<Unit> = withContext(io) {
    // The argument must be a GolfTeamHandicapModel; a wrong type throws from this cast, outside
    // the try.
    val model = handicap as GolfTeamHandicapModel
    try {
      if (withAcl) model.setACL(AclProvider.INSTANCE.createPublicAcl())
      model.save()
      Result.success(Unit)
    } catch (e: ParseException) {
      Result.failure(AppErrors.ParseFailure(e))
    }
  }
}
