/*
 * Fetches a course through CourseSource and turns it into a GpsWalkthroughCourse whose zones are
 * mapped by CourseZoneMapper.
 */
package app.course2

import app.dto.GpsWalkthroughCourse
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

/** Maps the fetched [CourseModel] to a [GpsWalkthroughCourse] via [CourseZoneMapper]. */
class CourseDetailRepository(private val courseSource: CourseSource) : CourseDetailSource {

  /**
   * A failed fetch stays a failure, a null model or one that is not a CourseModel becomes null,
   * and a missing zone array gives no zones.
   */
  override suspend fun fetchCourseDetail(courseId: String): Result<GpsWalkthroughCourse?> =
    courseSource.fetchCourse(courseId).map { model ->
      (model as? CourseModel)?.let { m ->
        GpsWalkthroughCourse(
          walkthroughCoverUrl = m.walkthroughCoverUrl,
          zones = m.courseZonesArray?.map { CourseZoneMapper.toZone(it) } ?: emptyList<app.dto.ZoneSnapshot>(),
        )
      }
    }
}
