package app.course2

import app.dto.CourseModel2
import com.parse.ParseQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

/** Parse implementation of [CourseSource]. */
class CourseRepository(private val io: CoroutineDispatcher) : CourseSource {

  override suspend fun fetchCourse(courseId: String): Result<CourseModel2?> =
    withContext(io) {
      // Try the copy pinned under "CoursesInfo" first, then fall back to the server;
      // any failure yields a null course.
      runCatching { buildQuery(local = true).get(courseId) as CourseModel }.getOrNull()?.let {
        // A pinned hit returns at once, so the server is never queried for a course already stored
        // locally.
        return@withContext Result.success(it)
      }
      // Server errors, a missing course or a failed cast all become a successful null, never a
      // failure.
      val fetched =
        runCatching { buildQuery(local = false).get(courseId) as CourseModel }
          .getOrNull()
      Result.success(fetched)
    }

  private fun buildQuery(local: Boolean): ParseQuery<CourseModel> =
    CourseModel.getQuery().apply {
      if (local) {
        fromPin("CoursesInfo")
        // ACLs are skipped only for the pinned lookup; server queries keep them.
        ignoreACLs()
      }
      // Zones are fetched in the same query so the detail mapping can read them without further
      // fetches.
      include("courseZonesArray")
    }

  companion object
}
