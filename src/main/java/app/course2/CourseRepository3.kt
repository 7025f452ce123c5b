/*
 * Implements CourseApi by handing each call to one injected endpoint and returning that endpoint's
 * Result as is. No caching, retrying or error mapping happens here. Any bypassCache flag is passed
 * through untouched, so the endpoint decides whether cached data may be served.
 */
package app.course2

/**
 * Course repository. Each method forwards to the endpoint that owns
 * that capability.
 */
class CourseRepository3(
    private val fetchAllCoursesEndpoint: FetchAllCoursesEndpoint,
    private val fetchAllCoursesSnapshotEndpoint: FetchAllCoursesSnapshotEndpoint,
    private val getGpsAdsEndpoint: AdsSource,
    private val fetchCourseHoleDataEndpoint: FetchCourseHoleDataEndpoint,
    private val incrementCourseDownloadCountEndpoint: IncrementCourseDownloadCountEndpoint,
    private val endGpsTempGameEndpoint: EndGpsTempGameEndpoint,
    private val downloadCourseFileEndpoint: DownloadCourseFileEndpoint,
    private val encryptCourseImageEndpoint: EncryptCourseImageEndpoint,
) : CourseApi {

    /**
     * The result comes from the endpoint's downloadImage, not from an encryption step in this
     * class.
     */
    override suspend fun encryptCourseImage(path: String?): Result<Boolean> =
        this.encryptCourseImageEndpoint.downloadImage(path)

    /**
     * Passes the server, file url and target path through unchanged; the endpoint decides what the returned
     * string holds.
     */
    override suspend fun downloadCourseFile(baseUrl: String?, fileUrl: String?, filePath: String?): Result<String?> =
        this.downloadCourseFileEndpoint.downloadFile(baseUrl, fileUrl, filePath)

    override suspend fun fetchCourseHoleData(courseId: String): Result<List<app.dto.CourseHoleDto>> =
        this.fetchCourseHoleDataEndpoint.getCourseHoles(courseId)

    /**
     * The snapshot list comes from the snapshot endpoint's getCourseList.
     */
    override suspend fun fetchAllCoursesSnapshot(bypassCache: Boolean): Result<List<app.dto.GpsCourseSnapshot>> =
        this.fetchAllCoursesSnapshotEndpoint.getCourseList(bypassCache)

    override suspend fun incrementCourseDownloadCount(courseId: String): Result<Unit> =
        this.incrementCourseDownloadCountEndpoint.incrementDownloadCount(courseId)

    /**
     * Ads come from the injected AdsSource, so any source implementation can be supplied in its
     * place.
     */
    override suspend fun getGpsAds(bypassCache: Boolean): Result<List<app.dto.CourseAdDto>> =
        this.getGpsAdsEndpoint.fetchAds(bypassCache)

    /**
     * Ending a temporary GPS game is carried out by the endpoint's saveScore with the same id.
     */
    override suspend fun endGpsTempGame(id: String): Result<Unit> =
        this.endGpsTempGameEndpoint.saveScore(id)
}
