package app.course2

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

/**
 * Implementation of [FetchCourseHoleModelsEndpoint] backed by Parse, dispatched on [io].
 *
 * Holes are returned ordered by hole number; a [ParseException] from the query is
 * surfaced as a failed [Result].
 */
class CourseHoleRepository(
  private val io: CoroutineDispatcher,
) : FetchCourseHoleModelsEndpoint {

  override suspend fun fetchHoles(courseId: String): Result<List<CourseHoleModel>> =
    withContext(io) {
      // Only ParseException becomes a failed Result; any other exception propagates to the caller.
      try {
        // Builds a pointer to the course by id alone, so no course fetch happens before the
        // relation query.
        val course = ParseObject.createWithoutData(CourseModel::class.java, courseId)
        val relation = course.holes
        val query = relation.query
        // Holes come back sorted by the holeNumber field, ascending.
        query.addAscendingOrder("holeNumber")
        Result.success(query.find())
      } catch (e: ParseException) {
        Result.failure(RepositoryException.WrappedException(e))
      }
    }
}
