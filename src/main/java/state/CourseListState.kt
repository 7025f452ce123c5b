package state

import app.dto.GpsCourseSnapshot

/** Loading of the GPS course list. */
sealed class CourseListState {
    object Loading : CourseListState()

    data class Success(val courses: ArrayList<GpsCourseSnapshot>?) : CourseListState()

    data class Failure(val message: String?) : CourseListState()
}
