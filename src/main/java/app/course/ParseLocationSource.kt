package app.course

import api.ApiConstants
import com.parse.ParseInstallation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** [LastKnownLocationLoader] backed by the geo-point stored on the current Parse installation. Read off-main. */
class ParseLocationSource(private val io: CoroutineDispatcher) : LastKnownLocationLoader {
    /**
     * Yields latitude to longitude, or null when no geo-point is stored or the read throws.
     * Failures never propagate.
     */
    override suspend fun currentLocation(): Pair<Double, Double>? = withContext(io) {
        runCatching {
            ParseInstallation.getCurrentInstallation().getParseGeoPoint(ApiConstants.LOCATION_KEY)
        }.getOrNull()?.let { it.latitude to it.longitude }
    }
}
