/*
 * Exposes callback-style methods. Each one launches a coroutine, calls one injected source and
 * reports that source's Result to a listener as either a value or an error. All calls share one
 * scope, so they run on the main thread and are independent of each other.
 */
package app.course2

import app.dto.DeviceReport
import app.dto.GpsWalkthroughCourse
import app.dto.VideoClip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

/**
 * 球場資料倉庫（Kotlin 版）
 * Repository 透過建構子注入各功能介面實作，實際呼叫細節委派給對應 Endpoint。
 */
class CourseRepository2(
    private val submitGpsIssueFeedbackEndpoint: GpsIssueSource,
    private val fetchCourseEndpoint: CourseSource,
    private val fetchCourseWalkthroughEndpoint: CourseDetailSource,
    private val createGpsGameEndpoint: CreateGameUseCaseContract,
    private val fetchGpsGameEndpoint: FetchGpsGameEndpoint,
    private val deleteGpsGameEndpoint: DeleteGpsGameEndpoint,
    private val fetchFlyoverVideoEndpoint: FetchFlyoverVideoEndpoint,
    private val incrementFlyoverViewEndpoint: IncrementFlyoverViewEndpoint,
    private val fetchCourseHoleEndpoint: GameDataSource,
    private val fetchCourseHoleModelsEndpoint: FetchCourseHoleModelsEndpoint,
    private val refreshCourseHoleEndpoint: RefreshCourseHoleEndpoint,
) {
    /**
     * Receives the outcome of fetchCourse. On success the course is set and the error is null, and
     * on failure the course is null and the error is set. Both are null when the loaded value is
     * not a CourseModel.
     */
    interface CourseCallback {
        fun onResult(course: CourseModel?, error: Throwable?)
    }

    /**
     * Shared by fetchCourseHole and refreshCourseHole. On failure the hole is null and the error
     * is set.
     */
    interface CourseHoleCallback {
        fun onResult(hole: CourseHoleModel?, error: Throwable?)
    }

    /**
     * Used for calls with no result value. onFailure(null) means success, and a non-null argument
     * carries the error.
     */
    interface ErrorCallback {
        fun onFailure(error: Throwable?)
    }

    interface FlyoverVideoCallback {
        fun onResult(video: VideoClip?, error: Throwable?)
    }

    interface WalkthroughCallback {
        fun onResult(walkthrough: GpsWalkthroughCourse?, error: Throwable?)
    }

    /**
     * With Main.immediate, a launch started on the main thread runs at once, and each callback
     * runs on the main thread after the source resumes. SupervisorJob keeps one failed launch from
     * cancelling the scope or the other calls.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun fetchCourse(courseId: String, callback: CourseCallback) {
        scope.launch {
            val result = fetchCourseEndpoint.fetchCourse(courseId)
            // A successful value that is not a CourseModel is reported as null with no error, so
            // callers must treat a pair of nulls as missing data.
            result.onSuccess { course ->
                callback.onResult(course as? CourseModel, null)
            }.onFailure { error ->
                callback.onResult(null, error)
            }
        }
    }

    /**
     * courseId may be null and goes to the source unchanged.
     */
    fun fetchCourseHole(courseId: String?, holeNum: Int, callback: CourseHoleCallback) {
        scope.launch {
            val result = fetchCourseHoleEndpoint.getCourseHole(courseId, holeNum)
            result.onSuccess { courseHole ->
                callback.onResult(courseHole, null)
            }.onFailure { error ->
                callback.onResult(null, error)
            }
        }
    }

    fun fetchCourseWalkthrough(courseId: String, callback: WalkthroughCallback) {
        scope.launch {
            val result = fetchCourseWalkthroughEndpoint.fetchCourseDetail(courseId)
            result.onSuccess { walkthrough ->
                callback.onResult(walkthrough, null)
            }.onFailure { error ->
                callback.onResult(null, error)
            }
        }
    }

    fun fetchFlyoverVideo(courseId: String, holeIndex: Int, callback: FlyoverVideoCallback) {
        scope.launch {
            val result = fetchFlyoverVideoEndpoint.fetchFlyover(courseId, holeIndex)
            result.onSuccess { video ->
                callback.onResult(video, null)
            }.onFailure { error ->
                callback.onResult(null, error)
            }
        }
    }

    fun incrementFlyoverView(mp4Url: String, callback: ErrorCallback) {
        scope.launch {
            val result = incrementFlyoverViewEndpoint.incrementViewCount(mp4Url)
            // Success is reported through the same method as failure, with a null error.
            result.onSuccess {
                callback.onFailure(null)
            }.onFailure { error ->
                callback.onFailure(error)
            }
        }
    }

    /**
     * Looks the hole up by its own object id rather than by course id and hole number.
     */
    fun refreshCourseHole(courseHoleObjectId: String, callback: CourseHoleCallback) {
        scope.launch {
            val result = refreshCourseHoleEndpoint.loadCourseHole(courseHoleObjectId)
            // As in fetchCourse, a value of another type arrives as null with a null error.
            result.onSuccess { course ->
                callback.onResult(course as? CourseHoleModel, null)
            }.onFailure { error ->
                callback.onResult(null, error)
            }
        }
    }

    fun submitGpsIssueFeedback(report: DeviceReport, callback: ErrorCallback) {
        scope.launch {
            val result = submitGpsIssueFeedbackEndpoint.submitFeedback(report)
            // A null error here means the feedback was submitted.
            result.onSuccess {
                callback.onFailure(null)
            }.onFailure { error ->
                callback.onFailure(error)
            }
        }
    }
}
