/*
 * Loads up to 100 courses through Parse, either from the CoursesInfo pin or from the server. It
 * returns them sorted with a location-based comparator built from the installation's stored geo
 * point. A server read pins its results so that later cache reads can serve them. A ParseException
 * from either path becomes a wrapped failure.
 */
package app.course2

import app.golf.ui.Preferences
import com.parse.ParseException
import com.parse.ParseInstallation
import com.parse.ParseObject
import com.parse.ParseQuery
import api.ApiConstants
import java.util.Collections
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

class CourseRepository4(
    private val io: CoroutineDispatcher,
) : FetchAllCoursesEndpoint {
    override suspend fun getCourses(makeRequestFromCache: Boolean): Result<List<CourseModel>> {
        return withContext(io) {
            try {
                // A cache request tries the pin first and may still reach the server. A non-cache
                // request always goes to the server and pins the results again.
                val courses =
                    if (makeRequestFromCache) fetchCoursesWithFallback()
                    else fetchCourses(makeRequestFromCache = false)

                Result.success(courses.toMutableList().apply {
                    val currentInstallation = ParseInstallation.getCurrentInstallation()
                    val comparator = CourseModel.getLocationBasedCourseSortingComparator(
                        currentInstallation.getParseGeoPoint(ApiConstants.LOCATION_KEY)
                    )
                    // Sorting a mutable copy replaces the server's courseSortingOrder ordering
                    // with the location-based one.
                    Collections.sort(this, comparator)
                })
            } catch (e: ParseException) {
                Result.failure(RepositoryException.WrappedException(e))
            }
        }
    }

    // Reads the pinned courses first and falls back to the server when that fails or is empty.
    private fun fetchCoursesWithFallback(): List<CourseModel> =
        emptyList<CourseModel>()
            .runCatching { fetchCourses(makeRequestFromCache = true) }
            .getOrDefault(emptyList())
            .ifEmpty { fetchCourses(makeRequestFromCache = false) }

    private fun fetchCourses(
        makeRequestFromCache: Boolean
    ): MutableList<CourseModel> {

        val courseModelV1Query = CourseModel.getQuery()
        val courseModelV2Query = CourseModel.getQuery()

        courseModelV1Query.whereExists("GPSImageVersion")
        courseModelV2Query.whereExists("GPSImageTestVersion")

        val queries = mutableListOf(courseModelV1Query)
        // Courses that have only GPSImageTestVersion are included only when a phone number is
        // stored. Otherwise only courses with GPSImageVersion match.
        if (Preferences.phoneNumber() != null) {
            queries.add(courseModelV2Query)
        }

        val mainQuery = ParseQuery.or(queries)

        with(mainQuery) {
            orderByAscending(COURSE_SORTING_ORDER_KEY)
            // Including holesArray fetches the hole objects along with each course, and
            // toCourseSummary reads their alternative numbers.
            include(HOLES_ARRAY_KEY)
            setLimit(MAX_COURSE_COUNT)
            if (makeRequestFromCache) {
                fromPin(PIN_COURSES_INFO)
                ignoreACLs()
            }
        }

        val results = mainQuery.find()
        // Only server results are pinned. If pinAll fails, its ParseException goes up to
        // getCourses.
        if (!makeRequestFromCache)
            ParseObject.pinAll(PIN_COURSES_INFO, results)
        return results
    }

    companion object {
        private const val COURSE_SORTING_ORDER_KEY = "courseSortingOrder"
        private const val HOLES_ARRAY_KEY = "holesArray"
        private const val MAX_COURSE_COUNT = 100
        private const val PIN_COURSES_INFO = "CoursesInfo"
    }

}
