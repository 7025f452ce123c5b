/*
 * Adds one to a Course row's GPSDownloadCount on the Parse server. The blocking Parse calls run on
 * the injected io dispatcher, and the outcome comes back as a Result instead of a thrown
 * exception.
 */
package app.course2

import com.parse.ParseException
import com.parse.ParseObject
import java.util.ConcurrentModificationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

/** Increments `GPSDownloadCount` on the Course row. */
internal class CourseDownloadCounter(
    private val io: CoroutineDispatcher,
) : IncrementCourseDownloadCountEndpoint {
    override suspend fun incrementDownloadCount(courseObjectId: String): Result<Unit> {
        return withContext(io) {
            // The object starts out holding only its objectId. fetch loads the row first, so a
            // missing or unreadable row fails before anything is incremented or saved.
            val course = ParseObject.createWithoutData(CourseModel::class.java, courseObjectId)
            try {
                course.fetch<CourseModel>()
                course.increment("GPSDownloadCount")
                course.save()
                Result.success(Unit)
            } catch (e: ParseException) {
                // ParseException and ConcurrentModificationException both become the same wrapped
                // failure; any other exception type is not caught here.
                Result.failure(RepositoryException.WrappedException(e))
            } catch (e: ConcurrentModificationException) {
                Result.failure(RepositoryException.WrappedException(e))
            }
        }
    }
}
