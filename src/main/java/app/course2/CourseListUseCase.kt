/*
 * Fetches all course models, from the cache or not as the caller asks, and turns each into a
 * GpsCourseSnapshot summary; failures pass through unmapped.
 */
package app.course2

import app.dto.GpsCourseSnapshot
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

class CourseListUseCase(
    private val fetchAllCourses: FetchAllCoursesEndpoint
) : FetchAllCoursesSnapshotEndpoint {
    override suspend fun getCourseList(makeRequestFromCache: Boolean): Result<List<GpsCourseSnapshot>> {
        return fetchAllCourses.getCourses(makeRequestFromCache)
            .map { it.map { course -> course.toCourseSummary() } }
    }
}
