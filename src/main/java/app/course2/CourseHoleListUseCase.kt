/*
 * Fetches a course's hole models, sending a null id as an empty string, and maps each to a hole
 * DTO; failures pass through unchanged.
 */
package app.course2

class CourseHoleListUseCase(
    private val fetchCourseHoleModels : FetchCourseHoleModelsEndpoint
) : FetchCourseHoleDataEndpoint {
    override suspend fun getCourseHoles(courseId: String?): Result<List<app.dto.CourseHoleDto>> {
        return fetchCourseHoleModels
            .fetchHoles(courseId.orEmpty())
            .map { it.map(CourseHoleMapper::toCourseHole) }
    }
}
