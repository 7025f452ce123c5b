package app.course2

import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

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

    override suspend fun encryptCourseImage(value: String): Result<String> =
        this.encryptCourseImageEndpoint.encryptCourseImage(value)

    /**
     * Passes course id, version and url through unchanged; the endpoint decides what the returned
     * string holds.
     */
    override suspend fun downloadCourseFile(courseId: String, version: String, url: String): Result<String> =
        this.downloadCourseFileEndpoint.downloadCourseFile(courseId, version, url)

    override suspend fun fetchCourseHoleData(courseId: String): Result<List<HoleData>> =
        this.fetchCourseHoleDataEndpoint.fetchCourseHoleData(courseId)

    /**
     * bypassCache is forwarded as is; this class keeps no cache of its own.
     */
    override suspend fun fetchAllCoursesSnapshot(bypassCache: Boolean): Result<List<CourseModel>> =
        this.fetchAllCoursesSnapshotEndpoint.fetchAllCoursesSnapshot(bypassCache)

    /**
     * Failures come back in the Result rather than being thrown, as with every method here.
     */
    override suspend fun incrementCourseDownloadCount(courseId: String): Result<Unit> =
        this.incrementCourseDownloadCountEndpoint.incrementCourseDownloadCount(courseId)

    override suspend fun getGpsAds(bypassCache: Boolean): Result<List<GpsAd>> =
        this.getGpsAdsEndpoint.getGpsAds(bypassCache)

    /**
     * A successful result may still hold null, so callers must handle both failure and an empty
     * success.
     */
    override suspend fun endGpsTempGame(id: String): Result<GpsTempGameModel?> =
        this.endGpsTempGameEndpoint.endGpsTempGame(id)
}
