/*
 * Loads at most 50 course ads from the Parse server or from the local pin, drops expired ones and
 * maps the rest to DTOs. A server load also replaces the pinned copy, so later pin reads return
 * it. Parse errors come back as a failed Result, and any other exception is rethrown.
 */
package app.course2

import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseAds
import java.util.Date

class AdsRepository(
    private val io: CoroutineDispatcher
) : AdsSource {

    override suspend fun fetchAds(fromPin: Boolean): Result<List<app.dto.CourseAdDto>> = withContext(io) {
        runCatching {
            val q: ParseQuery<CourseAds> = CourseAds.getQuery().setLimit(50)
            if (fromPin) {
                // Reads the local datastore instead of the server and ignores ACLs there.
                q.fromPin(PIN_GpsIAPAds)
                q.ignoreACLs()
            }
            val list = q.find()

            // Drop ads whose expiry date has already passed
            val now = Date()
            // An ad whose expiry equals now is kept, because after() is strict.
            list.filterNotNull()
                .filter { it.expiredDate == null || now.after(it.expiredDate).not() }
                .map { CourseAdsMapper.map(it) }
                .also {
                    // The old pinned set is removed first, and then the unfiltered list, expired
                    // ads included, is pinned. A ParseException from pinning fails the whole call
                    // even though the ads were fetched.
                    if (!fromPin) {
                        ParseObject.unpinAll(PIN_GpsIAPAds)
                        ParseObject.pinAll(PIN_GpsIAPAds, list)
                    }
                }
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { e ->
                when (e) {
                    is ParseException -> Result.failure(RepositoryException.WrappedException(e))
                    else -> throw e
                }
            }
        )
    }

    companion object {
        private const val PIN_GpsIAPAds = "GpsIAPAds"
    }
}
