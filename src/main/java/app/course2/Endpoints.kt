/*
 * Declares the course and GPS data ports as single-call interfaces. Each has one suspending method
 * that wraps its outcome in Result, except ScoreSaverContract and TempGpsStore, which are
 * synchronous and return nothing. CourseApi groups seven calls for the course list screen under
 * its own parameter names; several are shaped like the single ports. Session is a plain holder of
 * the current GameModel: it starts null, and both store and direct assignment to game replace it.
 */
package app.course2

import app.dto.CourseAdDto
import app.dto.CourseHoleDto
import app.dto.CourseModel2
import app.dto.DeviceReport
import app.dto.FlyoverVideoDto
import app.dto.GpsCourseSnapshot
import app.dto.GpsGameCreation
import app.dto.GpsScoreCardSnapshot
import app.dto.GpsWalkthroughCourse
import com.parse.ParseObject
import java.util.Date
import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/*
 * The course and GPS data ports, each as its implementation in this package writes it:
 * AdsRepository, CourseRepository, CourseDetailRepository, CourseDownloadCounter, CourseHoleRepository,
 * CourseHoleListUseCase, CourseHoleRepository2, CourseHoleRepository3, CourseRepository4, CourseListUseCase,
 * GpsIssueReporter, CreateGameUseCase, GameRepository, GameDeleter, FlyoverVideoRepository,
 * FlyoverViewCounter, ScoreSyncRepository, FileDownloader, ImageDownloader, GpsGameRepository,
 * GpsGameSaverImpl, ScoreSaver, TempGpsStoreImpl; CourseApi by CourseRepository3.
 */

interface AdsSource {
    suspend fun fetchAds(fromPin: Boolean): Result<List<CourseAdDto>>
}

interface CourseSource {
    /**
     * The model is nullable inside Result, so a successful call may still carry no course.
     * CourseDetailSource, GameDataSource, FetchGpsGameEndpoint, FetchFlyoverVideoEndpoint and
     * GpsGameService share this shape.
     */
    suspend fun fetchCourse(courseId: String): Result<CourseModel2?>
}

interface CourseDetailSource {
    suspend fun fetchCourseDetail(courseId: String): Result<GpsWalkthroughCourse?>
}

interface IncrementCourseDownloadCountEndpoint {
    suspend fun incrementDownloadCount(courseObjectId: String): Result<Unit>
}

interface FetchCourseHoleModelsEndpoint {
    suspend fun fetchHoles(courseId: String): Result<List<CourseHoleModel>>
}

interface FetchCourseHoleDataEndpoint {
    suspend fun getCourseHoles(courseId: String?): Result<List<CourseHoleDto>>
}

interface GameDataSource {
    suspend fun getCourseHole(courseId: String?, holeNumber: Int): Result<CourseHoleModel?>
}

interface RefreshCourseHoleEndpoint {
    /**
     * Returns the raw ParseObject rather than a CourseHoleModel.
     */
    suspend fun loadCourseHole(courseHoleObjectId: String): Result<ParseObject>
}

interface FetchAllCoursesEndpoint {
    /**
     * This port gives Parse CourseModel rows and the next one gives GpsCourseSnapshot rows, both
     * with the same makeRequestFromCache flag.
     */
    suspend fun getCourses(makeRequestFromCache: Boolean): Result<List<CourseModel>>
}

interface FetchAllCoursesSnapshotEndpoint {
    suspend fun getCourseList(makeRequestFromCache: Boolean): Result<List<GpsCourseSnapshot>>
}

interface GpsIssueSource {
    suspend fun submitFeedback(report: DeviceReport): Result<Unit>
}

interface CreateGameUseCaseContract {
    /**
     * startTime may be null; the course id and both zone ids are required.
     */
    suspend fun createGame(
        courseId: String,
        zone1Id: String,
        zone2Id: String,
        gameRule: String,
        startTime: Date?,
    ): Result<GpsGameCreation>
}

interface FetchGpsGameEndpoint {
    suspend fun fetchGame(objectId: String): Result<GameModel?>
}

interface DeleteGpsGameEndpoint {
    suspend fun deleteGame(gameId: String): Result<Unit>
}

interface FetchFlyoverVideoEndpoint {
    suspend fun fetchFlyover(courseId: String, order: Int): Result<FlyoverVideoDto?>
}

interface IncrementFlyoverViewEndpoint {
    suspend fun incrementViewCount(mp4HighQualityUrl: String): Result<Unit>
}

interface EndGpsTempGameEndpoint {
    /**
     * Accepts a null game id, whereas CourseApi.endGpsTempGame requires one.
     */
    suspend fun saveScore(gameObjectId: String?): Result<Unit>
}

interface DownloadCourseFileEndpoint {
    /**
     * Every argument and the resulting String may be null.
     */
    suspend fun downloadFile(baseUrl: String?, fileUrl: String?, filePath: String?): Result<String?>
}

interface EncryptCourseImageEndpoint {
    suspend fun downloadImage(path: String?): Result<Boolean>
}

interface GpsGameService {
    suspend fun loadGameCard(gameObjectId: String): Result<GpsScoreCardSnapshot?>
}

interface GpsGameSaver {
    suspend fun saveGame(snapshot: GpsScoreCardSnapshot): Result<Unit>
}

interface ScoreSaverContract {
    fun saveCard(card: GpsScoreCardSnapshot)
}

interface TempGpsStore {
    fun saveTempGameInfo(creation: GpsGameCreation, dateTimeText: String)
}

/** The course list screen's data: course rows, ads, hole images, download counts, the temporary GPS game. */
interface CourseApi {
    suspend fun encryptCourseImage(path: String?): Result<Boolean>

    suspend fun downloadCourseFile(baseUrl: String?, fileUrl: String?, filePath: String?): Result<String?>

    suspend fun fetchCourseHoleData(courseId: String): Result<List<CourseHoleDto>>

    /**
     * Named bypassCache, while the matching snapshot endpoint names its flag makeRequestFromCache.
     * The two names read in opposite senses, so check an implementation before passing one to the
     * other.
     */
    suspend fun fetchAllCoursesSnapshot(bypassCache: Boolean): Result<List<GpsCourseSnapshot>>

    suspend fun incrementCourseDownloadCount(courseId: String): Result<Unit>

    suspend fun getGpsAds(bypassCache: Boolean): Result<List<CourseAdDto>>

    suspend fun endGpsTempGame(id: String): Result<Unit>
}

/** The GPS game being played, shared by the score card's loader and savers. */
class Session {
    var game: GameModel? = null

    fun store(game: GameModel) {
        this.game = game
    }

    fun currentGame(): GameModel? = game
}
