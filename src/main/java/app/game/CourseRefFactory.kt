package app.game

import app.dto.CourseModel2
import com.parse.ParseObject
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

/** Builds a data-less [CourseModel] reference for the given course objectId. */
class CourseRefFactory : CourseRefSource {
    /**
     * No network call happens here; the result holds only the objectId.
     */
    override fun createCourseRef(courseObjectId: String): CourseModel2 =
        ParseObject.createWithoutData(CourseModel::class.java, courseObjectId) as CourseModel2
}
