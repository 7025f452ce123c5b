/*
 * Deletes a batch of handicap records on the server from the IO dispatcher and reports the outcome
 * as a Result.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel

class HandicapDeleter(private val io: CoroutineDispatcher) : HandicapDeletion {
    override suspend fun deleteHandicaps(handicaps: List<Any>): Result<Unit> = withContext(io) {
        try {
            // Any other entry type is dropped without notice.
            val parseHandicaps = handicaps.filterIsInstance<GolfTeamHandicapModel>()
            // A list with no handicap models makes no server call and still succeeds.
            if (parseHandicaps.isNotEmpty()) {
                ParseObject.deleteAll(parseHandicaps)
            }
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
