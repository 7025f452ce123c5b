/*
 * Fetches one CourseHole row by objectId on the io dispatcher. It returns the loaded ParseObject,
 * or a failed Result when Parse raises a ParseException.
 */
package app.course2

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel

/**
 * Loads CourseHole parse objects by objectId.
 * - Fetch failures come back as a failed result holding [RepositoryException.WrappedException].
 */
internal class CourseHoleRepository3(
    private val io: CoroutineDispatcher,
) : RefreshCourseHoleEndpoint {

    override suspend fun loadCourseHole(courseHoleObjectId: String): Result<ParseObject> {
        return withContext(io) {
            try {
                val courseHole = ParseObject.createWithoutData(CourseHoleModel::class.java, courseHoleObjectId)
                // fetch fills this same object in place, so the success value is the object
                // created above with its fields loaded. Exceptions other than ParseException are
                // not caught.
                courseHole.fetch<CourseHoleModel>()
                Result.success(courseHole)
            } catch (e: ParseException) {
                Result.failure(RepositoryException.WrappedException(e))
            }
        }
    }
}
