/*
 * Turns suspend endpoints into callback-style calls. Each fetch launches on a main-thread scope
 * and narrows its result to CourseModel before calling the callback with either data or an error.
 * Favorite changes go through the current user and are saved eventually. Sync calls hand the raw
 * list to the cache endpoint.
 */
package app.course3

import session.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

class CourseRepository(
    private val fetchCourseDetailEndpoint: CourseDetailEndpoint,
    private val fetchCourseListEndpoint: CourseListEndpoint,
    private val cacheCourseListEndpoint: CourseCacheEndpoint,
) {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and the Main dispatcher
     * runs callbacks on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun fetchCourseDetail(
        pinTag: String,
        courseId: String,
        callback: CourseDetailCallback,
    ) {
        scope.launch {
            val result = fetchCourseDetailEndpoint.fetchCourse(pinTag, courseId)
            // A success whose value is not a CourseModel still reports as success, passing null
            // with no error.
            result.onSuccess { callback.onResult(it as? CourseModel, null) }
            result.onFailure { callback.onResult(null, it) }
        }
    }

    fun fetchCourseList(
        pinned: Boolean,
        callback: CourseListCallback,
    ) {
        scope.launch {
            val result = fetchCourseListEndpoint.fetchCourses(pinned)
            // Entries that are not CourseModel are dropped, so callers may get a shorter or empty
            // list.
            result.onSuccess { courses ->
                callback.onResult(courses.filterIsInstance<CourseModel>().toList(), null)
            }
            result.onFailure { callback.onResult(null, it) }
        }
    }

    fun addFavoriteCourse(course: CourseModel) {
        // Without a current user the call does nothing.
        val user = AppContextHolder.currentUser() ?: return
        user.addFavoriteCourse(course)
        user.saveEventually()
    }

    fun removeFavoriteCourse(course: CourseModel) {
        val user = AppContextHolder.currentUser() ?: return
        // Saves only when the removal reports a change.
        if (user.removeFavoriteCourse(course)) {
            user.saveEventually()
        }
    }

    fun syncCourses(courses: List<Any>) {
        syncCourseList(courses)
    }

    fun syncCourseList(
        courses: List<Any>,
        callback: SyncCallback? = null,
    ) {
        scope.launch {
            cacheCourseListEndpoint.cacheCourses(courses)
        }
    }

    interface CourseDetailCallback {
        fun onResult(
            course: CourseModel?,
            error: Throwable?,
        )
    }

    interface CourseListCallback {
        fun onResult(
            courses: List<CourseModel>?,
            error: Throwable?,
        )
    }

    interface SyncCallback
}
