package app.course.download

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.golf.ui.AppUtils
import app.golf.ui.Preferences
import config.StandInServer
import course.adapter.CourseAdapter
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import state.CourseListState
import androidx.lifecycle.ViewModelProvider
import config.MainScreen

/**
 * The GPS tab's course list and per-course download, through [CourseDownloadViewModel] over the
 * course repositories as the app's graph builds them (GPSHomeFragment's view model), against the server
 * stand-in's seed courses. The rows are the ones [CourseAdapter] makes for the list.
 */
@RunWith(RobolectricTestRunner::class)
class CourseDownloadTest {

    private lateinit var app: Application
    private lateinit var viewModel: CourseDownloadViewModel

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        app = RuntimeEnvironment.getApplication()
        waitFor { Preferences.hasAesKey() }     // made by the app's start, in the background
        viewModel = ViewModelProvider(MainScreen.open())[CourseDownloadViewModel::class.java]
    }


    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 600) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    private fun <T> await(data: LiveData<T>, accept: (T) -> Boolean): T {
        waitFor { data.value?.let(accept) == true }
        return data.value!!
    }

    private fun loadedRows(): CourseAdapter {
        viewModel.loadCourses(true)
        val state = await(viewModel.loadingState) { it is CourseListState.Success } as CourseListState.Success
        val adapter = CourseAdapter(app, object : CourseAdapter.OnCourseActionListener {
            override fun onInfoClick(position: Int) {}
            override fun onSecondaryClick(position: Int) {}
            override fun onPrimaryClick(position: Int) {}
            override fun onItemClick(position: Int) {}
        })
        adapter.setDataSource(state.courses!!)
        return adapter
    }

    @Test
    fun courseListShowsTheSeededCourses() {
        val rows = loadedRows()
        val names = (0 until rows.itemCount).map { rows.getItem(it).payload!!.courseName }
        assertTrue(names.containsAll(listOf("Green Hill Golf Club", "Seaside Country Club")))
        assertEquals(18, rows.getItem(0).payload!!.holesCount)
        assertFalse(rows.getItem(0).isFinished)
    }

    /** Download state: a finished download marks the row, and a newer image version on the server asks for an update. */
    @Test
    fun downloadStoresTheHoleImagesAndMarksTheCourseDownloaded() {
        val rows = loadedRows()
        val course = rows.getItem(0)
        val id = course.payload!!.objectId!!
        // as GPSHomeFragment.startDownload does
        course.setStarted(true)
        viewModel.removeCourse(id)
        viewModel.courses[id] = MutableLiveData(course)
        viewModel.downloadCourse(id)
        waitFor { course.isFinished }

        val images = AppUtils.getImageVersionDirectory(app, id, course.title)
        assertTrue(images.list()!!.sorted().toString(), AppUtils.hasDownloadedImages(app, id))
        assertTrue(File(images, "Hole_1.jpg").length() > 0)
        assertTrue(File(images, "Green_18.jpg").length() > 0)
        assertEquals(0, viewModel.downloadCount)

        val again = loadedRows()
        assertTrue(again.getItem(0).isFinished)
        assertFalse(again.getItem(0).isVisible)
        val newer = again.getItem(0).payload!!.copy(gpsImageVersion = "2.0")
        again.setDataSource(arrayListOf(newer))
        assertTrue(again.getItem(0).isVisible)
    }
}
