/*
 * Pins course objects into the local Parse datastore under the "CoursesInfo" label on the given
 * dispatcher, and reports failure as a Result instead of throwing.
 */
package app.course3

import com.parse.ParseObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

class CourseCacheStore(
    private val io: CoroutineDispatcher,
) : CourseCacheEndpoint {

    override suspend fun cacheCourses(courses: List<Any>): Result<Unit> = withContext(io) {
        try {
            // Entries that are not CourseModel are dropped without notice, so a list of three
            // holding one string pins two.
            val typedList = courses.mapNotNull { it as? CourseModel }
            ParseObject.pinAll("CoursesInfo", typedList)
            Result.success(Unit)
        } catch (ex: Exception) {
            // Cancellation is rethrown so the coroutine still cancels instead of ending as a
            // failed Result.
            if (ex is CancellationException) throw ex
            Result.failure(CourseException.WrappedException(ex))
        }
    }
}
