/*
 * Streams a course list to a suspend callback in stages. If the peeker's cached list is fresh and
 * no refresh is forced, that list is sent as READY and the call ends. Otherwise an interim update
 * goes out first: REFRESHING with the cached list, or LOADING with none. Then the fetch result
 * arrives as READY, as REFRESH_FAILED keeping the cached list, or as FAILED with no list.
 */
package app.course

class ScorecardCourseLoader(
    private val fetchScorecardCourses: CourseLoader,
    private val peekScorecardCourses: ScorecardCoursePeeker
) {
    suspend fun streamCourses(
        forceRefresh: Boolean,
        onUpdate: suspend (ScorecardCourseListUpdate) -> Unit
    ) {
        val current = peekScorecardCourses.loadCoursesWithFavorites()

        // A fresh cached list is enough unless a refresh is forced.
        if (!forceRefresh && current != null && current.isFresh) {
            onUpdate(ScorecardCourseListUpdate(courses = current.courses, status = LoadState.READY))
            return
        }

        if (current != null) {
            onUpdate(ScorecardCourseListUpdate(courses = current.courses, status = LoadState.REFRESHING))
        } else {
            onUpdate(ScorecardCourseListUpdate(courses = null, status = LoadState.LOADING))
        }

        // The fetch is always forced here, because reaching this line means the cache was stale,
        // missing or bypassed.
        val result = fetchScorecardCourses.loadCourse(forceRefresh = true)
        if (result.isSuccess) {
            onUpdate(ScorecardCourseListUpdate(courses = result.getOrNull(), status = LoadState.READY))
        } else {
            if (current != null) {
                onUpdate(
                    ScorecardCourseListUpdate(
                        courses = current.courses,
                        status = LoadState.REFRESH_FAILED
                    )
                )
            } else {
                onUpdate(ScorecardCourseListUpdate(courses = null, status = LoadState.FAILED))
            }
        }
    }
}
