/*
 * Runs course lookups and list loads on a main-thread coroutine scope and reports the results
 * through callbacks. For lists, the last known location is read once per call. Each staged update
 * from the loader is then re-sorted nearest first before it reaches the callback, and its status
 * is kept. A null list passes through as null. A single-course lookup delivers either the course
 * or the error, never both.
 */
package app.course

import app.dto.DistanceCalculator
import app.dto.ScorecardCourseSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ScorecardCourseRepository(
    private val courseLoader: ScorecardCourseLoader,
    private val fetchScorecardCourse: CourseLookup,
    private val loadLastKnownLocation: LastKnownLocationLoader,
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and immediate dispatch
     * runs at once when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun loadCourse(
        courseId: String,
        callback: CourseLoadCallback,
    ) {
        scope.launch {
            val result = fetchScorecardCourse.findCourse(courseId)
            result
                .onSuccess { course -> callback.onCourseLoaded(course, null) }
                .onFailure { throwable -> callback.onCourseLoaded(null, throwable) }
        }
    }

    fun loadCourses(
        forceRefresh: Boolean,
        callback: CourseListCallback,
    ) {
        scope.launch {
            // The location is read before streaming, so every update of one call sorts against the
            // same point.
            val location = loadLastKnownLocation.currentLocation()
            courseLoader.streamCourses(forceRefresh = forceRefresh) { update ->
                val filtered = update.courses
                    ?.let { courses -> filterByDistance(courses, location) }
                callback.onCoursesLoaded(filtered, update.status)
            }
        }
    }

    // Orders courses nearest first when a location is known.
    private fun filterByDistance(
        courses: List<ScorecardCourseSnapshot>,
        location: Pair<Double, Double>?,
    ): List<ScorecardCourseSnapshot> {
        if (location == null) return courses
        // The pair is read as latitude first, then longitude.
        val lat = location.first
        val lng = location.second
        return courses.sortedWith(DistanceComparator(lat, lng))
    }

    fun interface CourseListCallback {
        fun onCoursesLoaded(courses: List<ScorecardCourseSnapshot>?, status: LoadState)
    }

    fun interface CourseLoadCallback {
        fun onCourseLoaded(course: ScorecardCourseSnapshot?, error: Throwable?)
    }

    private class DistanceComparator(
        private val lat: Double,
        private val lng: Double,
    ) : Comparator<ScorecardCourseSnapshot> {
        override fun compare(a: ScorecardCourseSnapshot, b: ScorecardCourseSnapshot): Int {
            // Distances are recomputed on every comparison; equal distances keep their input order
            // because sortedWith is stable.
            val da = DistanceCalculator.INSTANCE.distanceMeters(lat, lng, a.latitude, a.longitude)
            val db = DistanceCalculator.INSTANCE.distanceMeters(lat, lng, b.latitude, b.longitude)
            return compareValues(da, db)
        }
    }
}
