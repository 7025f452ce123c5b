/*
 * Adds one to the viewCount of the first flyover video whose mp4HighQualityURL equals the given
 * URL, working on the io dispatcher. It reports success when no video matches.
 */
package app.course2

import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseFlyoverVideoModel

/**
 * Increment viewCount on CourseFlyoverVideoModel, looked up by its mp4HighQualityURL.
 */
internal class FlyoverViewCounter(
    private val io: CoroutineDispatcher,
) : IncrementFlyoverViewEndpoint {

    override suspend fun incrementViewCount(mp4HighQualityUrl: String): Result<Unit> {
        return withContext(io) {
            try {
                val query = CourseFlyoverVideoModel.getQuery()
                query.whereEqualTo("mp4HighQualityURL", mp4HighQualityUrl)
                // No matching video is not an error; nothing is counted then.
                val video = runCatching { query.first }.getOrNull()
                // runCatching swallows every exception from query.first, so a failed lookup also
                // ends up as null and returns success. Only a ParseException from save reaches the
                // catch below.
                if (video != null) {
                    video.increment("viewCount")
                    video.save()
                }
                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(RepositoryException.WrappedException(e))
            }
        }
    }
}
