package app.course.download

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.R
import app.course2.CourseApi
import app.dto.CourseImages
import app.golf.ui.AppUtils
import app.golf.ui.Preferences
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.AdListState
import state.CourseListState

/**
 * Runs course image downloads on the io dispatcher and publishes course lists, ad lists,
 * per-course progress and a repeating tick through LiveData that is written on the main thread.
 */
class CourseDownloadViewModel(private val api: CourseApi,
                              private val io: CoroutineDispatcher,
                              application: Application) : AndroidViewModel(application) {
  companion object {
    /**
     * Used as the log tag for every Log call here.
     */
    private val tag by lazy { CourseDownloadViewModel::class.java.name }
  }

  /**
   * Created on the first startTickTimer call and then restarted in place, so at most one timer
   * exists per view model.
   */
  private var countDownTimer: CountDownTimer? = null

  private val _loadingState by lazy { MutableLiveData<CourseListState>() }
  val loadingState: LiveData<CourseListState> = _loadingState
  private val _courseList by lazy { MutableLiveData<AdListState>() }
  val courseListState: LiveData<AdListState> = _courseList
  private val tickSignalStorage by lazy { MutableLiveData<Boolean>() }
  val tickSignal: LiveData<Boolean> = tickSignalStorage

  /**
   * Keyed by course object id; downloadCourseImages and markCourseDone do nothing for an id that
   * has no entry or whose LiveData holds no value.
   */
  val courses = HashMap<String, MutableLiveData<GameState>>()
  /**
   * Incremented once in downloadCourse and decremented on a failed hole-data fetch, a failed run,
   * a completed run or markCourseDone; resetDownloadStates sets it to 0.
   */
  var downloadCount = 0

  // Scales the completed download count onto the hole count.
  @Synchronized
  private fun calcProgress(completedDownloadCount: Int, totalDownloadCount: Int, holesCount: Int): Int {
    tag
    // Example: 3 of 12 items done on an 18-hole course gives 3 * 18 / 12 = 4.5, which truncates to
    // 4; the last item always gives exactly holesCount.
    return ((completedDownloadCount.toFloat() * holesCount / totalDownloadCount).toInt())
  }

  /**
   * Downloads each queued image to a file, passes it to encryptCourseImage, and pushes progress
   * after every item; pausing, a failed download or completion each end the run differently.
   */
  private fun downloadCourseImages(request: CourseDownloadRequest) {
    val courseObjectId = request.courseObjectId
    viewModelScope.launch(io) {
      tag
      val courseVal = courses[courseObjectId]
      val state = courseVal?.value ?: return@launch
      val context = getApplication<Application>().applicationContext
      // The image folder is keyed by state.title; if it cannot be made, state.label keeps its
      // earlier value and files go to that path.
      val courseHoleImageFolder = ensureImageFolder(context, courseObjectId, state.title)
      if (courseHoleImageFolder != null) {
        state.label = courseHoleImageFolder.absolutePath
        Log.v(tag, "courseHoleImageFolder = ${courseHoleImageFolder.absolutePath}")
      }
      // items and history are rebuilt as parallel lists, so history[idx] names the file for
      // items[idx].
      populateDownloadList(state, request.holes)
      val itemCount = state.items.size
      var failed = false
      for (idx in 0 until itemCount) {
        // isPaused is checked before and after each network step, so a pause stops the run before
        // the next call or progress update, and an item already in flight is not counted.
        if (state.isPaused) {
          tag
          break
        }
        val flyoverImage = state.items[idx]
        tag
        val uri = Uri.parse(flyoverImage)
        val flyoverImageUrl = uri.encodedPath
        val folderPath = state.label
        tag
        val filePath = "$folderPath/${state.history[idx]}"
        tag
        val host = uri.scheme
        // encoded, so that a port's colon stays as it is
        val authority = uri.encodedAuthority
        // Only scheme and authority go into the host URL; the encoded path is passed separately as
        // the file URL.
        val hostUri: Uri.Builder = Uri.Builder()
            .scheme(host).encodedAuthority(authority)
        tag
        if (state.isPaused) {
          tag
          break
        }
        // getOrNull turns a failed download into null, which ends the loop as a failure.
        val imagePath = api.downloadCourseFile(hostUri.toString(), flyoverImageUrl, filePath).getOrNull()
        if (state.isPaused) {
          tag
          break
        }
        if (imagePath == null) {
          failed = true
          break
        }
        // A null or failed encryption result only yields false; the loop still counts the item as
        // done and moves on.
        val result = api.encryptCourseImage(imagePath).getOrNull() ?: false
        if (state.isPaused) {
          tag
          break
        }
        tag
        // LiveData.setValue must run on the main thread, so the counters and state are changed
        // there too.
        withContext(Dispatchers.Main) {
          state.width++
          val downloadProgress = calcProgress(state.width, state.items.size, state.level)
          tag
          state.score = downloadProgress
          courseVal.value = state
        }
      }
      // A paused or failed run resets progress and flags so the course can be started again from
      // zero; downloadCount is decremented here only for a failed run.
      if (state.isPaused || failed) {
        tag
        withContext(Dispatchers.Main) {
          if (failed) {
            downloadCount--
          }
          state.score = 0
          state.width = 0
          state.isPaused = false
          state.isFinished = false
          state.isStarted = false
          courseVal.value = state
        }
        return@launch
      }
      tag
      // Reached only when every item was processed, including when the list is empty and the loop
      // never ran.
      delay(1_000)
      withContext(Dispatchers.Main) {
        state.subtitle = state.title
        // The marker records the item count, the payload object id and the subtitle just copied
        // from the title.
        AppUtils.createDownloadMarker(context, state.items.size, state.payload?.objectId, state.subtitle)
        state.score = 0
        state.width = 0
        state.isFinished = true
        state.isStarted = false
        state.isVisible = false
        courseVal.value = state
        downloadCount--
      }
      Log.v(tag, "startDownload End!")
    }
  }

  private fun ensureCourseFolder(context: Context, courseObjectId: String): File? {
    val courseImageDir = AppUtils.getCourseImageDirectory(context, courseObjectId)
    if (courseImageDir != null) {
      ensureDirectory(courseImageDir)
    }
    return courseImageDir
  }

  private fun ensureRootFolder(context: Context): File? {
    val courseImageRoot = AppUtils.getCourseImageRoot(context)
    if (courseImageRoot != null) {
      ensureDirectory(courseImageRoot)
    }
    return courseImageRoot
  }

  /**
   * mkdir creates only the last path component; a failure is ignored and callers still get the
   * File.
   */
  private fun ensureDirectory(directory: File) {
    if (!directory.exists()) {
      if (!directory.mkdir()) {
        tag
      }
    }
  }

  /**
   * A null version yields null without touching the file system.
   */
  private fun ensureImageFolder(context: Context, courseObjectId: String?, version: String?): File? {
    if (version == null) {
      return null
    }
    val imageVersionDir = AppUtils.getImageVersionDirectory(context, courseObjectId, version)
    if (imageVersionDir != null) {
      ensureDirectory(imageVersionDir)
    }
    return imageVersionDir
  }

  /**
   * Order is cover, top-view map, then per hole flyover, green and green B. With a cover and two
   * holes holding a flyover and green each, names are course_cover, Hole_1, Green_1, Hole_2,
   * Green_2; the number follows the hole's position, so a hole with no images still uses its
   * number.
   */
  private fun populateDownloadList(state: GameState, holes: List<CourseImages>): GameState {
    state.items.clear()
    state.history.clear()
    val walkthroughCoverUrl = state.payload?.walkthroughCoverUrl
    if (walkthroughCoverUrl != null) {
      state.items.add(walkthroughCoverUrl)
      state.history.add("course_cover")
    }
    val topViewMapImageUrl = state.payload?.topViewMapImageUrl
    if (topViewMapImageUrl != null) {
      state.items.add(topViewMapImageUrl)
      state.history.add("course_fly_image")
    }
    for ((index, hole) in holes.withIndex()) {
      val flyoverImageUrl = hole.flyoverImageUrl
      if (flyoverImageUrl != null) {
        state.items.add(flyoverImageUrl)
        state.history.add("Hole_${index + 1}")
      }
      val greenImageFileUrl = hole.greenImageFileUrl
      if (greenImageFileUrl != null) {
        state.items.add(greenImageFileUrl)
        state.history.add("Green_${index + 1}")
      }
      val greenImageFileBUrl = hole.greenImageFileBUrl
      if (greenImageFileBUrl != null) {
        state.items.add(greenImageFileBUrl)
        state.history.add("GreenB_${index + 1}")
      }
    }
    return state
  }

  /**
   * On failure the state carries a null list and the no-courses message.
   */
  fun fetchCourseList(force: Boolean) {
    viewModelScope.launch {
      api.getGpsAds(force)
          .onSuccess { courses ->
            _courseList.value = AdListState(courses)
          }
          .onFailure {
            _courseList.value = AdListState(null, getApplication<Application>().getString(R.string.no_courses_found))
          }
    }
  }

  fun removeCourse(courseObjectId: String) {
    viewModelScope.launch {
      api.incrementCourseDownloadCount(courseObjectId)
    }
  }

  /**
   * Ticks only when more than one ad is loaded; onFinish emits true and calls this again, which
   * restarts the same timer, so a signal arrives every five seconds until stopTickTimer is called
   * or the ad count drops to one.
   */
  fun startTickTimer() {
    val adList = _courseList.value ?: return
    if (((adList.ads ?: return) as ArrayList<*>).size <= 1) {
      return
    }
    val timer = countDownTimer
    if (timer == null) {
      countDownTimer = object : CountDownTimer(5_000, 5_000) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
          tickSignalStorage.setValue(true)
          startTickTimer()
        }
      }.start()
    } else {
      timer.start()
    }
  }

  fun stopTickTimer() {
    countDownTimer?.cancel()
  }

  /**
   * Running loops see the pause at their next check and reset their state; that path does not
   * decrement, so the count stays at 0.
   */
  fun resetDownloadStates() {
    downloadCount = 0
    for ((key, value) in courses) {
      tag
      value.value?.isPaused = true
    }
  }

  /**
   * The running loop then takes the pause path, which does not decrement again.
   */
  fun markCourseDone(courseObjectId: String) {
    viewModelScope.launch(io) {
      tag
      val state = courses[courseObjectId]?.value ?: return@launch
      state.isPaused = true
      --downloadCount
    }
  }

  fun downloadCourse(courseObjectId: String) {
    // Counted before the fetch; downloadCourseImages or the failure branch below brings it back
    // down.
    downloadCount++
    viewModelScope.launch(io) {
      val context = getApplication<Application>().applicationContext
      prepareFolders(context, courseObjectId)
      val states = api.fetchCourseHoleData(courseObjectId).getOrNull()
      withContext(Dispatchers.Main) {
        if (states == null) {
          tag
          --downloadCount
        } else {
          downloadCourseImages(CourseDownloadRequest(courseObjectId, states.toMutableList()))
        }
      }
    }
  }

  /**
   * Without a stored temporary game id nothing is launched.
   */
  fun clearGpsCourse() {
    val gpsObjectId = Preferences.getString("temp_gps_game_object_id", null) ?: run {
      tag
      return
    }
    viewModelScope.launch {
      api.endGpsTempGame(gpsObjectId)
    }
  }

  /**
   * The root folder is ensured before the course folder; both returned File values are discarded.
   */
  private fun prepareFolders(context: Context, courseObjectId: String) {
    ensureRootFolder(context)
    ensureCourseFolder(context, courseObjectId)
  }

  fun loadCourses(force: Boolean) {
    viewModelScope.launch {
      // Loading is published first, so observers see it before Success, which holds a copied
      // ArrayList, or Failure with the no-courses message.
      _loadingState.value = CourseListState.Loading
      api.fetchAllCoursesSnapshot(force).onSuccess { courses ->
        _loadingState.value = CourseListState.Success(ArrayList(courses))
      }.onFailure {
        _loadingState.value = CourseListState.Failure(getApplication<Application>().getString(R.string.no_courses_found))
      }
    }
  }
}
