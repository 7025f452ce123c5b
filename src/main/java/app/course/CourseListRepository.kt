/*
 * Fetches every course on the io dispatcher in pages ordered by object id, maps each to a
 * ScorecardCourseSnapshot and sorts the list. Errors other than cancellation become a failed
 * Result through toCourseError.
 */
package app.course

import app.dto.ScorecardCourseSnapshot
import app.dto.objectIdOf
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import java.util.concurrent.CancellationException

class CourseListRepository(private val io: CoroutineDispatcher) : CourseListSource {

    override suspend fun fetchAllCourses(): Result<List<ScorecardCourseSnapshot>> = withContext(io) {
        try {
            // Each page requests pageSize (100) rows at the given skip offset, and loadAllPages is
            // given a cap of 50 pages and object-id keys.
            val items = loadAllPages<CourseModel>(
                pageSize = pageSize,
                maxPages = 50,
                key = { courseName(it) },
                toSnapshot = { toCourseItem(it) },
                fetch = { skip ->
                    // one page of courses, ordered by object id, starting at [skip]
                    val query = CourseModel.getQuery().also {
                        it.include("courseZonesArray")
                        // A fixed order keeps each skip offset pointing at the same rows from one
                        // page request to the next.
                        it.orderByAscending("objectId")
                    }
                    query.setLimit(pageSize)
                    query.setSkip(skip)
                    query.find() ?: emptyList()
                },
            )
            // Courses without a sortingOrder count as Int.MAX_VALUE and go last, and ties fall
            // back to objectId, so orders 2, null, 1 come out as 1, 2, null.
            items.map { it.sortedWith(compareBy<ScorecardCourseSnapshot>({ sortIndexOrMax(it) }, { sortByName(it) })) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e.toCourseError())
        }
    }

    private fun courseName(c: CourseModel?): String? = c!!.objectIdOf()

    private fun toCourseItem(c: CourseModel?): ScorecardCourseSnapshot? =
        ScorecardCourseMapper.toScorecardCourse(c!!)

    private fun sortIndexOrMax(c: ScorecardCourseSnapshot): Comparable<*> =
        c.sortingOrder ?: Int.MAX_VALUE

    private fun sortByName(c: ScorecardCourseSnapshot): Comparable<*>? = c.objectId

    private companion object {
        const val pageSize = 100
    }
}
