/*
 * A view model that loads nearby courses and the paged course list from a CourseRepository into
 * LiveData, downloads each course's images to disk and cycles a five-second carousel timer. A
 * download starts in downloadCourse, which fetches the holes on the IO dispatcher and then, on the
 * main thread, hands them to downloadCourseImages. That method builds a list of image URLs with
 * fillImageUrls, downloads and encrypts the images one at a time, and posts progress to the
 * course's entry in courseStateMap. The View must put a MutableLiveData holding a non-null state
 * into courseStateMap before calling downloadCourse, because downloadCourseImages returns without
 * doing anything when either is missing. pendingCount is shared by downloadCourse,
 * downloadCourseImages, cancelCourse and resetDownloads.
 */
package tw.com.welnenix.android.gps.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.parse.ParseInstallation
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import viewstate.CourseListResult
import viewstate.CourseViewState
import repository.CourseRepository
import tw.com.welnenix.android.R
import tw.com.welnenix.android.parseobject.CourseHoleModel
import tw.com.welnenix.android.parseobject.CourseModel
import download.CourseDownloadRequest
import download.CourseDownloadState
import util.AppConstants
import util.AppUtils
import util.PrefsHelper

class GPSHomeViewModel(
    private val repository: CourseRepository,
    application: Application
) : AndroidViewModel(application) {

    companion object {
        private val TAG = GPSHomeViewModel::class.java.name
    }

    // ---- LiveData exposed to the View -------------------

    private val _nearbyLiveData = MutableLiveData<CourseViewState>()
    val nearbyLiveData: LiveData<CourseViewState> get() = _nearbyLiveData

    private val _courseListLiveData = MutableLiveData<CourseListResult>()
    val courseListLiveData: LiveData<CourseListResult> get() = _courseListLiveData

    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> get() = _loadingLiveData

    // Per-course download state — keyed by courseObjectId.
    val courseStateMap = HashMap<String, MutableLiveData<CourseDownloadState>>()

    // ---- Download pipeline --
    // Called by View to queue a course download.

    // Number of pending course downloads.
    // Incremented in downloadCourse(), decremented when a download finishes, fails or is cancelled.
    var pendingCount = 0

    /**
     * Creates the folders and fetches the hole list off the main thread. A null hole list ends the
     * request and takes back the pendingCount increment.
     */
    fun downloadCourse(courseObjectId: String) {
        pendingCount++
        viewModelScope.launch(Dispatchers.IO) {
            val ctx = getApplication<Application>().applicationContext
            ensureFolders(ctx, courseObjectId)
            val holes = repository.fetchCourseHoles(courseObjectId)
            // Switches to the main thread so that pendingCount is changed there, as it is in
            // downloadCourseImages.
            withContext(Dispatchers.Main) {
                if (holes == null) {
                    pendingCount--
                } else {
                    downloadCourseImages(CourseDownloadRequest(courseObjectId, holes))
                }
            }
        }
    }

    private fun downloadCourseImages(request: CourseDownloadRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            Log.d(TAG, "downloadCourseImages")

            val downloadStateHolder = courseStateMap[request.courseObjectId] ?: return@launch
            // The same mutable state object is changed in place and posted again after every step,
            // so observers always get this one instance.
            var downloadState = downloadStateHolder.value ?: return@launch

            val application = getApplication<Application>()
            val ctx = application.applicationContext

            // create course folder
            val courseHoleImageFolder = createCourseFolder(
                ctx,
                request.courseObjectId,
                downloadState.folderName()
            )
            // The folder path is only set when a course folder could be resolved, which needs a
            // non-null folder name.
            if (courseHoleImageFolder != null) {
                downloadState.setFolderPath(courseHoleImageFolder.absolutePath)
                Log.v(TAG, "courseHoleImageFolder = ${courseHoleImageFolder.absolutePath}")
            }

            // collect cover, flyover, and green target map image urls
            downloadState = fillImageUrls(downloadState, request.holes)

            val downloadCount = downloadState.downloadImageUrls().size
            var failed = false

            for (i in 0 until downloadCount) {
                // cancelCourse or resetDownloads can set the cancelled flag at any time. It is
                // checked between every slow step, so a cancel takes effect before the next
                // download or encryption starts.
                if (downloadState.isCancelled()) break

                val downloadUrl = downloadState.downloadImageUrls()[i]
                Log.d(TAG, "flyoverImage url = $downloadUrl")

                val uri = Uri.parse(downloadUrl)
                // Only the encoded path is passed to the repository. The scheme and authority are
                // rebuilt into a separate host string, and any query or fragment is not passed on.
                val downloadPath = uri.encodedPath
                val folderPath = downloadState.folderPath()
                Log.d(TAG, "folderPath = $folderPath")
                val filePath = folderPath + "/" + downloadState.downloadImageNames()[i]
                Log.d(TAG, "filePath = $filePath")

                // The toString of this builder gives just the scheme and authority, which is used
                // as the base for downloadImage.
                val hostUri = Uri.Builder()
                    .scheme(uri.scheme)
                    .authority(uri.authority)
                Log.d(TAG, "hostUri = $hostUri , downloadUrl = $downloadPath , filePath = $filePath")

                if (downloadState.isCancelled()) break

                val savedFilePath = repository.downloadImage(hostUri.toString(), downloadPath, filePath)

                if (downloadState.isCancelled()) break
                // A null saved path means this image failed. The loop stops, and the rest of the
                // course is not downloaded.
                if (savedFilePath == null) {
                    failed = true
                    break
                }

                // The encryption result is only logged and does not stop the loop.
                val result = repository.encryptImage(savedFilePath)
                if (downloadState.isCancelled()) break
                Log.d(TAG, "encryptImage result = $result")

                withContext(Dispatchers.Main) {
                    // For example, with 38 images and 18 holes, finishing the 19th image gives 19
                    // * 18 / 38 = 9. Progress therefore runs from 0 up to holesCount, not up to
                    // 100.
                    val completedDownloadCount = downloadState.downloadedCount() + 1
                    val downloadProgress = computeProgress(
                        completedDownloadCount,
                        downloadState.downloadImageUrls().size,
                        downloadState.holesCount()
                    )

                    Log.d(TAG, "downloadProgress = $downloadProgress")

                    downloadState.setDownloadedCount(completedDownloadCount)
                    downloadState.setProgress(downloadProgress)
                    downloadStateHolder.postValue(downloadState)
                }
            }

            // A cancelled or failed download clears all its flags, so the course shows as neither
            // downloaded nor downloading and can be queued again.
            if (downloadState.isCancelled() || failed) {
                // Only the failed branch decrements pendingCount. For a cancel, cancelCourse has
                // already decremented it, and resetDownloads has already set it to zero.
                Log.d(TAG, "downloadCourseImages cancelled")
                withContext(Dispatchers.Main) {
                    if (failed) {
                        pendingCount--
                    }
                    downloadState.setProgress(0)
                    downloadState.setDownloadedCount(0)
                    downloadState.setCancelled(false)
                    downloadState.setDownloaded(false)
                    downloadState.setDownloading(false)
                    downloadStateHolder.postValue(downloadState)
                }
                return@launch
            }

            Log.d(TAG, "finished download")
            delay(1000)
            withContext(Dispatchers.Main) {
                downloadState.setFolderName(downloadState.folderName())
                // Records the completed download with its image count, course objectId and course
                // name.
                AppUtils.recordDownload(
                    ctx,
                    downloadState.downloadImageUrls().size,
                    downloadState.course()?.objectId,
                    downloadState.courseName()
                )
                // Clears the counters while marking the course as downloaded and no longer
                // downloading or paused.
                downloadState.setProgress(0)
                downloadState.setDownloadedCount(0)
                downloadState.setDownloaded(true)
                downloadState.setDownloading(false)
                downloadState.setPaused(false)
                downloadStateHolder.postValue(downloadState)
                pendingCount--
            }
        }
    }

    // ---- Disk caching -----------------------------------------------

    private fun ensureFolders(ctx: Context, courseObjectId: String) {
        // The root folder must exist first, because File.mkdir creates only the last part of the
        // path and fails if the parent is missing.
        ensureRootFolder(ctx)
        ensureHoleFolder(ctx, courseObjectId)
    }

    private fun ensureRootFolder(ctx: Context): File? {
        val folder = AppUtils.getRootFolder(ctx)
        if (folder != null) ensureDirectory(folder)
        return folder
    }

    private fun ensureHoleFolder(ctx: Context, courseObjectId: String): File? {
        val holeFolder = AppUtils.getHoleFolder(ctx, courseObjectId)
        if (holeFolder != null) ensureDirectory(holeFolder)
        return holeFolder
    }

    private fun ensureDirectory(folder: File) {
        if (!folder.exists()) {
            // A failure to create the folder is only logged. Later downloads into it then depend
            // on the repository handling the missing folder.
            val folderCreated = folder.mkdir()
            if (!folderCreated) {
                Log.d(TAG, "Failed to create folder")
            }
        }
    }

    private fun createCourseFolder(ctx: Context, courseId: String, courseName: String?): File? {
        // Without a folder name no course folder is made, and the caller keeps whatever folder
        // path the state already had.
        if (courseName == null) return null
        val courseFolder = AppUtils.getCourseFolder(ctx, courseId, courseName)
        if (courseFolder != null) ensureDirectory(courseFolder)
        return courseFolder
    }

    // ---- Progress math ------------------------------------------------

    @Synchronized
    private fun computeProgress(
        completedDownloadCount: Int,
        totalDownloadCount: Int,
        holesCount: Int
    ): Int {
        Log.d(TAG, "completedDownloadCount = $completedDownloadCount , totalDownloadCount = $totalDownloadCount , holesCount = $holesCount")
        // Float division, then truncation. It is only called from inside the download loop, where
        // there is at least one URL, so the divisor is never zero.
        return (completedDownloadCount.toFloat() * holesCount.toFloat() / totalDownloadCount.toFloat()).toInt()
    }

    // ---- Image URL filling ----------------------------------------------

    private fun fillImageUrls(state: CourseDownloadState, holes: List<CourseHoleModel>): CourseDownloadState {
        // Clearing first stops a repeated download of the same course from appending duplicate
        // entries.
        state.downloadImageUrls().clear()
        state.downloadImageNames().clear()

        val course = state.course()

        val courseCoverUrl = course?.walkthroughCover?.url
        if (courseCoverUrl != null) {
            state.downloadImageUrls().add(courseCoverUrl)
            // The file names have no extension and are joined to the folder path. The order is the
            // cover, the top view map, and then the flyover, green and second green image for each
            // hole.
            state.downloadImageNames().add("course_cover")
        }

        val courseFlyImageUrl = course?.topViewMapImage?.url
        if (courseFlyImageUrl != null) {
            state.downloadImageUrls().add(courseFlyImageUrl)
            state.downloadImageNames().add("course_fly_image")
        }

        for (i in holes.indices) {
            val holeModel = holes[i]
            // one flyover image per hole
            val holeFlyoverImageUrl = holeModel.flyoverImage.url
            if (holeFlyoverImageUrl != null) {
                state.downloadImageUrls().add(holeFlyoverImageUrl)
                // Hole numbers are one-based list positions, so index 0 gives "Hole_1" and
                // "Green_1".
                state.downloadImageNames().add("Hole_${(i + 1)}")
            }

            // one green map image per hole
            val holeGreenImageUrl = holeModel.greenImageFile?.url
            if (holeGreenImageUrl != null) {
                state.downloadImageUrls().add(holeGreenImageUrl)
                state.downloadImageNames().add("Green_${(i + 1)}")
            }

            // optional second green image
            val holeGreenImageUrlB = holeModel.greenImageFileB?.url
            if (holeGreenImageUrlB != null) {
                state.downloadImageUrls().add(holeGreenImageUrlB)
                state.downloadImageNames().add("GreenB_${(i + 1)}")
            }
        }
        return state
    }

    // ---- Cancelling downloads -------------------------------------------------

    /**
     * Cancels every tracked download and resets the pending count.
     */
    fun resetDownloads() {
        // Sets the count to zero at once. Each running loop then sees its cancelled flag and
        // resets its own state without decrementing again.
        pendingCount = 0
        for ((key, liveData) in courseStateMap) {
            Log.d(TAG, "i.key = $key")
            // Entries whose LiveData has no value yet are skipped.
            val state = liveData.value ?: continue
            state.setCancelled(true)
        }
    }

    // ---- State --------------------------------------------------------

    private var cycleTimer: CountDownTimer? = null

    // ---- Public actions (called by View) ----------------------------

    /**
     * Load nearby courses, from the local store when [useCache] is set.
     * Posts [CourseViewState.Loading] first, then the sorted list or an error.
     */
    fun loadNearbyCourses(useCache: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs on the IO dispatcher.
            _nearbyLiveData.postValue(CourseViewState.Loading)
            val courses = if (useCache) {
                repository.fetchLocalCourses()
            } else {
                repository.fetchNearbyCourses(false)
            }

            // Handle error -> emit error state
            if (courses == null) {
                val ctx = getApplication<Application>().applicationContext
                _nearbyLiveData.postValue(
                    CourseViewState.CourseErrorState(ctx.getString(R.string.result_someErrorHappenedPleaseTryAgain))
                )
                return@launch
            }

            // Sort by distance from the installation's current location.
            val currentLocation = ParseInstallation.getCurrentInstallation()
                .getParseGeoPoint(AppConstants.LOCATION_KEY)
            Log.d(TAG, "currentLocation = $currentLocation")
            // Sorts the list returned by the repository in place before posting it.
            Collections.sort(courses, CourseModel.getLocationBasedCourseSortingComparator(currentLocation))
            _nearbyLiveData.postValue(CourseViewState.CourseListState(courses))
        }
    }

    /**
     * Load the course list and post it, or an error message, to [courseListLiveData].
     */
    fun loadCourseList(refresh: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // The refresh flag is passed straight to the repository. A null page means the fetch
            // failed.
            val page = repository.fetchCourseList(refresh)

            // Handle error -> emit error state
            if (page == null) {
                val ctx = getApplication<Application>().applicationContext
                _courseListLiveData.postValue(
                    CourseListResult(error = ctx.getString(R.string.result_someErrorHappenedPleaseTryAgain))
                )
                return@launch
            }

            _courseListLiveData.postValue(
                CourseListResult(courses = page)
            )

        }
    }

    /**
     * Start cycling through the course cards every 5 seconds while more than one course is listed.
     * Each cycle posts to [_loadingLiveData] to signal the View to shift the content.
     */
    fun startCycling() {
        val allList = _courseListLiveData.value?.courses ?: return
        // One course or none means there is nothing to cycle through.
        if ((allList as ArrayList<*>).size <= 1) return

        if (cycleTimer == null) {
            // The interval equals the total duration, so all the work happens in onFinish. That
            // posts true and calls startCycling again, which restarts this same timer through the
            // else branch and checks the list size again each round.
            cycleTimer = object : CountDownTimer(5000, 5000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    _loadingLiveData.postValue(true)
                    startCycling()
                }
            }.start()
        } else {
            cycleTimer?.start()
        }
    }

    /**
     * Stop carousel cycling.
     */
    fun stopCycling() {
        // Cancelling stops the chain, because onFinish no longer fires. A later startCycling
        // restarts the existing timer.
        cycleTimer?.cancel()
    }

    /**
     * Sets the cancelled flag that the download loop checks, and decrements pendingCount here. The
     * loop then resets the state the next time it checks the flag.
     */
    fun cancelCourse(courseId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            Log.d(TAG, "cancelCourse")
            val courseHolder = courseStateMap[courseId] ?: return@launch
            val downloadState = courseHolder.value ?: return@launch
            downloadState.setCancelled(true)
            pendingCount--
        }
    }

    /**
     * Restore the temporary GPS game saved in preferences, if there is one.
     */
    fun restoreTempGame() {
        // A null value means no unfinished game was saved, so nothing is restored.
        val offlineGameObjectId = PrefsHelper.getString("temp_gps_game_object_id", null)
        if (offlineGameObjectId == null) {
            Log.d(TAG, "There is no unfinished session data.")
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            repository.restoreGame(offlineGameObjectId)
        }
    }

    /**
     * Clear the cache for a specific course.
     */
    fun clearCourseCache(courseId: String) {
        // Clearing is done entirely by the repository, on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            repository.clearCache(courseId)
        }
    }
}
