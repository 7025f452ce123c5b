package app.course2

class CourseHoleListUseCase(
    private val fetchCourseHoleModels : FetchCourseHoleModelsEndpoint
) : FetchCourseHoleDataEndpoint {
    override suspend fun getCourseHoles(courseId: String?): Result<List<CourseHole>> {
        return fetchCourseHoleModels
            .getCourseHoleModels(courseId)
            .map { it.map(CourseHoleMapper::toCourseHole) }
    }
}
