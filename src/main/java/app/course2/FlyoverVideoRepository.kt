/*
 * Looks up the flyover video for one course and order through a Parse relation on the io
 * dispatcher, then maps it with toFlyover.
 */
package app.course2

import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseFlyoverVideoModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

/** Parse-backed [FetchFlyoverVideoEndpoint]. */
class FlyoverVideoRepository(
  private val io: CoroutineDispatcher,
) : FetchFlyoverVideoEndpoint {
  override suspend fun fetchFlyover(
    courseId: String,
    order: Int,
  ): Result<app.dto.FlyoverVideoDto?> =
    withContext(io) {
      // An unfetched pointer holding only the id is enough to build the relation query.
      val course = ParseObject.createWithoutData(CourseModel::class.java, courseId)

      val query = course
        .getRelation<CourseFlyoverVideoModel>("courseFlyoverVideos")
        .query

      query.whereEqualTo("order", order)

      // Any exception, such as no matching row or a failed cast, gives a successful null result
      // and never a failure.
      runCatching { query.first as CourseFlyoverVideoModel }
        .getOrNull()
        .let { model ->
          Result.success(model?.let { model.toFlyover() })
        }
    }
}
