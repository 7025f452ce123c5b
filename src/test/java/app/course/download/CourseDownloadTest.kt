/*
 * Drives the GPS tab's course list in Robolectric against the server that StandInServer checks,
 * reading each row's visible texts to follow a course from Download to downloaded to Update.
 * Changes on the server go through the Parse REST endpoint or the SDK. Each change is undone in a
 * finally block, so later tests see the seed data again. Robolectric never finishes the refresh
 * spinner, so pullToRefresh calls the layout's listener through reflection.
 */
package app.course.download

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.golf.ui.AppUtils
import config.MainScreen
import config.MainScreen.texts
import config.MainScreen.waitFor
import config.ServiceKeys
import config.StandInServer
import course.adapter.CourseAdapter
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

/**
 * The GPS tab's course list and per-course download, as its rows show them, against the server
 * stand-in's seed courses: a tap downloads a course's images and marks its row downloaded; a newer
 * image version on the server, once the list is pulled to refresh, offers an update.
 */
@RunWith(RobolectricTestRunner::class)
class CourseDownloadTest {

    /** Sets the course's image version on the server, as the course's editors would. */
    private fun setServerImageVersion(courseId: String, version: Int) {
        // Writes straight to the server with the app's Parse keys, so the course changes without
        // the app's involvement; any response other than 200 fails the test at once.
        val request = URL(ServiceKeys.SERVER_ROOT + "parse/classes/CourseModel/" + courseId).openConnection() as HttpURLConnection
        request.requestMethod = "PUT"
        request.setRequestProperty("X-Parse-Application-Id", ServiceKeys.ParseOptionsKeys.PARSE_APP_ID_LIVE)
        request.setRequestProperty("X-Parse-Client-Key", ServiceKeys.ParseOptionsKeys.PARSE_CLIENT_KEY_LIVE)
        request.setRequestProperty("Content-Type", "application/json")
        request.doOutput = true
        request.outputStream.use { it.write("{\"GPSImageVersion\": $version}".toByteArray()) }
        assertEquals(200, request.responseCode)
    }

    /**
     * The list pulled down to refresh: the pull ends in the layout's refresh listener once its spinner's
     * animation ends, which Robolectric does not draw, so the listener is called here.
     */
    private fun pullToRefresh(layout: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test
    fun aTapDownloadsTheCourseAndANewerVersionOnTheServerOffersAnUpdate() {
        StandInServer.assertRunning()
        val app = RuntimeEnvironment.getApplication()
        val nav = MainScreen.tab(MainScreen.open(), R.id.gps)
        val home = nav.childFragmentManager.primaryNavigationFragment!!.requireView()
        val list = home.requireViewById<RecyclerView>(R.id.hole_score_recycle)
        // Finds the first attached row whose texts contain the name; it throws if no such row is
        // on screen, which is why callers wait for the list first.
        val row = { name: String -> (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it).joinToString() } }
        waitFor { list.childCount == 2 }
        // Blank texts are filtered out, so only the row's name and its download label remain.
        assertEquals(listOf("Seaside Country Club", "Download"), texts(row("Seaside Country Club")).filter { it.isNotEmpty() })

        row("Green Hill Golf Club").performClick()
        // A downloaded row loses its label, leaving only the name among its non-blank texts.
        waitFor { texts(row("Green Hill Golf Club")).filter { it.isNotEmpty() } == listOf("Green Hill Golf Club") }
        val id = (list.adapter as CourseAdapter).getItem(list.getChildAdapterPosition(row("Green Hill Golf Club"))).payload!!.objectId!!
        // Image version 1 is kept in the directory named 1.0, and both the first hole's file and
        // the last green's file must be non-empty.
        val images = AppUtils.getImageVersionDirectory(app, id, "1.0")
        assertTrue(File(images, "Hole_1.jpg").length() > 0)
        assertTrue(File(images, "Green_18.jpg").length() > 0)

        // The pager's adapter is kept here so the wait below can tell that the refresh replaced
        // it.
        val ads = home.requireViewById<ViewPager2>(R.id.hole_view_pager).adapter
        setServerImageVersion(id, 2)
        try {
            pullToRefresh(home.requireViewById(R.id.m_swipe_refresh_layout))
            // the refresh reloads the ads pager too
            waitFor { "Update" in texts(row("Green Hill Golf Club")) && home.requireViewById<ViewPager2>(R.id.hole_view_pager).adapter !== ads }
        } finally {
            // Sets version 1 again even when the wait fails, because the course is shared seed
            // data.
            setServerImageVersion(id, 1)
        }

        // a new course whose editors gave its area but not its country is listed with the others; it is
        // saved with the SDK's default access, this test's user's only, so no other test ever lists it
        val aso = CourseModel().apply {
            put("courseName", "阿蘇高原ゴルフ"); put("courseName_en", "Aso Highland Golf"); put("courseName_zh", "阿蘇高原高爾夫")
            put("area", "九州"); put("area_en", "Kyushu"); put("courseSortingOrder", 3); put("GPSImageVersion", 1)
        }
        aso.save()
        try {
            pullToRefresh(home.requireViewById(R.id.m_swipe_refresh_layout))
            waitFor { list.childCount == 3 }
            // The row shows the English name and a download label even though the course has no
            // country.
            assertEquals(listOf("Aso Highland Golf", "Download"), texts(row("Aso Highland Golf")).filter { it.isNotEmpty() })
        } finally {
            aso.delete()
        }
    }
}
