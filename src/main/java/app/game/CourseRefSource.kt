package app.game

import app.dto.CourseModel2

/** A course holding only its objectId, without a fetch. */
interface CourseRefSource {
    /**
     * Only the objectId is set, so no other field can be read until the course is fetched.
     */
    fun createCourseRef(courseObjectId: String): CourseModel2
}
