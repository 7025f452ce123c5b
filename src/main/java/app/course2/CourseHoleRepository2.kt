/*
 * Looks up one course hole in the local datastore under the CourseHoleInfo pin, running on the
 * given dispatcher. The query matches the hole number exactly and, when a course id is given, also
 * needs courseAndZoneName to start with that id. The first match is returned.
 */
package app.course2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel

/**
 * Reads a single hole from the local pin; a failed lookup yields a null hole.
 */
class CourseHoleRepository2(
    private val io: CoroutineDispatcher
) :
    GameDataSource {

    override suspend fun getCourseHole(
        courseId: String?,
        holeNumber: Int
    ): Result<CourseHoleModel?> {
        return withContext(io) {
            val courseHoleModelQuery = CourseHoleModel.getQuery()
            // A null course id adds no prefix filter, so the first pinned hole with that number
            // from any course is returned.
            courseId?.let { courseAndZoneName: String ->
                courseHoleModelQuery.whereStartsWith(COURSE_AND_ZONE_NAME_KEY, courseAndZoneName)
            }
            courseHoleModelQuery.whereEqualTo(HOLE_NUMBER_KEY, holeNumber)
            courseHoleModelQuery.fromPin(PIN_COURSE_HOLE_INFO)
            courseHoleModelQuery.ignoreACLs()
            runCatching {
                courseHoleModelQuery.first
            }.map {
                it
            }.recoverCatching {
                null
            }
        }
    }

    companion object {

        private const val COURSE_AND_ZONE_NAME_KEY = "courseAndZoneName"
        private const val HOLE_NUMBER_KEY = "holeNumber"
        private const val PIN_COURSE_HOLE_INFO = "CourseHoleInfo"
    }
}
