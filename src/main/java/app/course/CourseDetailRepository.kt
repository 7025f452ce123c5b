/*
 * Loads one course by object id on the io dispatcher, along with its courseZonesArray, and maps it
 * to a ScorecardCourseSnapshot in a Result. Failures become CourseException values through
 * toCourseError, and cancellation is rethrown.
 */
package app.course

import app.dto.ScorecardCourseSnapshot
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import java.util.concurrent.CancellationException

class CourseDetailRepository(
    private val io: CoroutineDispatcher,
) : CourseByIdQuery {

    override suspend fun fetchCourse(id: String): Result<ScorecardCourseSnapshot> = withContext(io) {
        try {
            // blocking fetch off-main
            val query = CourseModel.getQuery().also { it.include("courseZonesArray") }
            val parse = query.get(id)
            val course = ScorecardCourseMapper.toScorecardCourse(parse!!)
            // If the mapper cannot build a scorecard, the result is NoScorecardException carrying
            // the requested id.
            if (course != null) Result.success(course)
            else Result.failure(CourseException.NoScorecardException(id))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e.toCourseError(id))
        }
    }
}
