/*
 * Shows a swipe-to-refresh list of downloadable courses with a search filter, above an ad pager
 * that advances by itself on ticks from the shared CourseDownloadViewModel. Tapping a course
 * either starts its download or opens the game screen. Each download gets its own LiveData in the
 * view model, and every one of them feeds progress back into CourseAdapter through the same
 * observer. A game saved in Preferences can be resumed through a continue dialog, which waits
 * until the course list has loaded when needed. The options menu handles subscription and login,
 * and the fragment asks for location permission so it can report the last known location. The
 * binding exists only between onCreateView and onDestroyView, so asynchronous callbacks check it
 * for null before they touch views.
 */
package tw.com.welnenix.android.feature.gps.ui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import course.adapter.AdPagerAdapter
import course.adapter.CourseAdapter
import analytics.Analytics
import app.ui.binding.PagerRefreshBinding
import com.google.android.gms.location.LocationServices
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.course.download.CourseDownloadViewModel
import app.course.download.GameState
import location.LocationReporter
import login.LoginLauncher
import score.HomeViewModel
import state.AdListState
import state.CourseListState
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.app.VideoViewActivity
import tw.com.welnenix.android.infrastructure.component.TextDialogBuilder
import tw.com.welnenix.android.infrastructure.dao.LoadCourseDataListener
import tw.com.welnenix.android.infrastructure.notification.SyncSubscriptionService
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionActivity
import app.golf.ui.Action
import app.golf.ui.AppUtils
import app.golf.ui.PermissionHelper
import app.golf.ui.Preferences
import app.golf.ui.TrialTimeSync
import app.golf.ui.UiHelper
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class GPSHomeFragment : GpsHomeHiltFragment() {

    /**
     * Null outside the view lifecycle; observers and listeners check it, while lifecycle and click
     * handlers use !! and assume a live view.
     */
    private var binding: PagerRefreshBinding? = null
    /**
     * Both view models are scoped to the activity, so their download and list state outlives this
     * fragment's view and is shared with other fragments of the activity.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()
    private val gpsViewModel: CourseDownloadViewModel by activityViewModels()
    /**
     * Lives as long as the fragment instance, not the view; initView reuses it when the view is
     * recreated, so loaded data and selection survive.
     */
    private var courseAdapter: CourseAdapter? = null
    /**
     * Single slot shared by showAlert, showSubscribeMenu, showCourseOptionDialog and
     * showSubscribeHint; each returns early while it is showing, so at most one of them is open at
     * a time.
     */
    private var dialog: AlertDialog? = null
    /**
     * Built once by showContinueDialog and reused on later calls; onDestroy dismisses it if it is
     * showing.
     */
    private var continueDialog: AlertDialog? = null
    /**
     * Called by handleCourseList after every successful list load; restoreTempGame sets it to
     * continueCallback and clearTempScore resets it to null.
     */
    private var courseDataListener: LoadCourseDataListener? = null
    /**
     * Guards addLayoutListener and removeLayoutListener so the global layout listener is never
     * registered twice or removed when absent.
     */
    private var hasLayoutListener = false

    private val subscriptionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onScoreResult(result)
    }

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        onLocationPermissionResult(isGranted)
    }
    /**
     * Passed to PermissionHelper's reminder dialog; performing it starts the fine-location
     * permission request.
     */
    private val locationPermissionCallback = object : Action {
        override fun perform() {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * One instance is shared by every per-course LiveData created in startDownload, so progress
     * from all downloads takes the same path into the adapter.
     */
    private val courseStatusObserver = Observer<GameState> { courseStatus ->
        onDownloadProgress(courseStatus)
    }

    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        // Each keystroke refilters the adapter with the full current text; changes arriving after
        // the view is gone are ignored.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (binding == null)
                return
            courseAdapter?.getFilter()?.filter(s)
        }

        override fun afterTextChanged(s: Editable) {}
    }

    private val searchClearListener = View.OnClickListener { view -> clearSearch(view) }

    private val courseItemListener = object : CourseAdapter.OnCourseActionListener {
        // Rows whose download is in progress ignore taps; finished ones open the game screen, and
        // any other row starts a download.
        override fun onItemClick(position: Int) {
            val gameState = courseAdapter?.getItem(position) ?: return
            if (gameState.isStarted()) return
            if (gameState.isFinished()) {
                openCourseDetail(gameState)
            } else {
                startDownload(position)
            }
        }

        // Marks the course done in the view model by its objectId; rows without a payload or
        // objectId are ignored.
        override fun onPrimaryClick(position: Int) {
            Log.d(GPSHomeFragment.tag, "onStopDownloadClicked position = $position")
            val gameState = courseAdapter?.getItem(position) ?: return
            val objectId = gameState.payload?.objectId ?: return
            gpsViewModel.markCourseDone(objectId)
        }

        override fun onSecondaryClick(position: Int) {
            Log.d(GPSHomeFragment.tag, "onDownloadClicked position = $position")
            startDownload(position)
        }

        override fun onInfoClick(position: Int) {
            Log.d(GPSHomeFragment.tag, "onOptionsClicked position = $position")
            val gameState = courseAdapter?.getItem(position) ?: return
            showCourseOptionDialog(position, gameState)
        }
    }

    private val adClickListener = object : AdPagerAdapter.CourseAdCallback {
        // Resizes the pager once so it spans the screen width at the ad image's aspect ratio, e.g.
        // screen 1080, image 640x320 gives 1080*320/640 = 540 px. The view tag records that this
        // was done, so later images don't resize it again; a recreated view starts with no tag and
        // resizes again. The auto-advance ticker starts only after this first sizing.
        override fun onImageSized(width: Int, height: Int) {
            if (binding != null && binding!!.holeViewPager.tag == null) {
                val originalHeight = binding!!.holeViewPager.height
                Log.d(GPSHomeFragment.tag, "pager original height = $originalHeight")
                val screenWidth = AppUtils.getScreenWidth(activity)
                val newHeight = (screenWidth.toFloat() * height / width).toInt()
                Log.d(GPSHomeFragment.tag, "screenWidth = $screenWidth , width = $width , height = $height , newHeight = $newHeight")
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHeight)
                binding!!.holeViewPager.layoutParams = params
                binding!!.holeViewPager.tag = true
                gpsViewModel.startTickTimer()
            }
        }

        // A null URL or no network skips playback, the latter with a toast; otherwise the URL goes
        // to VideoViewActivity as an extra.
        override fun onVideoClicked(url: String?) {
            url ?: return
            if (!AppUtils.isNetworkConnected(activity)) {
                Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_SHORT).show()
                return
            }
            val intent = Intent(activity, VideoViewActivity::class.java)
            intent.putExtra("ARG_VIDEO_URL", url)
            startActivity(intent)
        }
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        // Auto-advance pauses while the user drags the pager and resumes once it settles, so a
        // tick can't jump pages mid-swipe.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                gpsViewModel.stopTickTimer()
            }
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                gpsViewModel.startTickTimer()
            }
        }
    }

    // Hides the ad pager while the soft keyboard takes up screen space
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Compares the root height with the visible frame plus the system bars. For example, root
        // 2400, status 80, nav 130 and visible 2190 give 0, so the pager shows; a 900 px keyboard
        // shrinks visible to 1290, the difference becomes 900 and the pager is hidden. A bar
        // dimension that can't be found counts as 0.
        override fun onGlobalLayout() {
            if (binding == null)
                return
            if (context == null) {
                return
            }
            var navHeight = 0
            val resources = resources
            var resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                navHeight = resources.getDimensionPixelSize(resourceId)
            }
            var statusHeight = 0
            resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusHeight = resources.getDimensionPixelSize(resourceId)
            }
            val rect = Rect()
            val activity = activity ?: return
            val window = activity.window ?: return
            window.decorView.getWindowVisibleDisplayFrame(rect)
            val heightDifference = binding!!.root.rootView.height - (statusHeight + navHeight + rect.height())
            if (heightDifference <= 0) {
                binding!!.holeViewPager.visibility = View.VISIBLE
            } else {
                binding!!.holeViewPager.visibility = View.GONE
            }
        }
    }

    /**
     * Routes item choices from the continue dialog to handleMainDialog.
     */
    private val dialogListener = DialogInterface.OnClickListener { dialog, which -> handleMainDialog(dialog, which) }

    /**
     * Deferred entry to the continue dialog, run once the course list has loaded.
     */
    private val continueCallback = LoadCourseDataListener {
        showContinueRequest()
    }

    /**
     * Observers are bound to the view lifecycle, so they stop at onDestroyView and are registered
     * again for each new view; courseListState feeds the ad pager and loadingState feeds the
     * course list.
     */
    private fun observeViewModels() {
        homeViewModel.scrollToTopEvents.observe(getViewLifecycleOwner()) { event -> scrollToTop(event) }
        gpsViewModel.courseListState.observe(getViewLifecycleOwner()) { state -> showAdList(state) }
        gpsViewModel.loadingState.observe(getViewLifecycleOwner()) { state -> handleCourseList(state) }
        gpsViewModel.tickSignal.observe(getViewLifecycleOwner()) { tick -> advanceAdPager(tick) }
    }

    /**
     * The tick value itself is not read; each tick moves one page forward and wraps, e.g. with 3
     * ads, page 2 goes to 0 and page 0 to 1.
     */
    private fun advanceAdPager(tick: Boolean?) {
        if (binding == null)
            return
        var currentItem = binding!!.holeViewPager.getCurrentItem()
        // A tick arriving before showAdList has installed an AdPagerAdapter finds no adapter and
        // is ignored.
        val pagerAdapter = binding!!.holeViewPager.getAdapter() as? AdPagerAdapter ?: return
        if (currentItem == pagerAdapter.getItemCount() - 1) {
            binding!!.holeViewPager.setCurrentItem(0)
        } else {
            binding!!.holeViewPager.setCurrentItem(++currentItem)
        }
    }

    private fun scrollToTop(event: Unit?) {
        if (binding == null)
            return
        UiHelper.scrollRecyclerToTop(binding!!.holeScoreRecycle)
    }

    /**
     * Every non-null ad list replaces the pager adapter with a new AdPagerAdapter wired to
     * adClickListener.
     */
    private fun showAdList(state: AdListState?) {
        if (binding == null)
            return
        state ?: return
        val ads = state.ads ?: return
        Log.d(GPSHomeFragment.tag, "adList response size = " + ads.size)
        val adapter = AdPagerAdapter(ads, adClickListener)
        binding!!.holeViewPager.setAdapter(adapter)
    }

    /**
     * Success requires a non-null course list. It turns on the search field, which initView leaves
     * disabled until data arrives, and then notifies courseDataListener, which may open the
     * continue dialog.
     */
    private fun handleCourseList(state: CourseListState?) {
        if (binding == null)
            return
        state ?: return
        var errMsg: String? = null
        when (state) {
            is CourseListState.Loading -> {
                binding!!.mSwipeRefreshLayout.setRefreshing(true)
            }
            is CourseListState.Success -> {
                binding!!.mSwipeRefreshLayout.setRefreshing(false)
                val courses = state.courses
                Log.d(GPSHomeFragment.tag, "allCourseList response size = " + courses!!.size)
                courseAdapter?.setDataSource(courses)
                binding!!.layoutSearchField01.searchTextView.setEnabled(true)
                courseDataListener?.onLoadedCourseData()
            }
            is CourseListState.Failure -> {
                binding!!.mSwipeRefreshLayout.setRefreshing(false)
                errMsg = state.message
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * A refresh is refused while any download is running, and the spinner is stopped by hand.
     * Otherwise clearing the search text refilters the full list through the watcher before the
     * reload starts.
     */
    private fun onRefreshCourses() {
        if (gpsViewModel.downloadCount > 0) {
            Toast.makeText(activity, R.string.msg_stop_all_before_loading_course, Toast.LENGTH_SHORT).show()
            binding!!.mSwipeRefreshLayout.setRefreshing(false)
            return
        }
        binding!!.layoutSearchField01.searchTextView.setText("")
        setRefreshEnabled(true)
    }

    /**
     * Acts only for the delete icon and only when there is text to clear.
     */
    private fun clearSearch(view: View) {
        if (view.id != R.id.delete_icon || binding!!.layoutSearchField01.searchTextView.length() <= 0) {
            return
        }
        binding!!.layoutSearchField01.searchTextView.setText("")
    }

    private fun showContinueRequest() {
        showContinueDialog()
    }

    /**
     * Item 0 discards the saved game and confirms with an alert. Item 1 looks up the saved course
     * name in the adapter and opens the game screen with ARG_GPS_FETCH_TEMP_SCORE set, so the
     * stored score is fetched; if the course is not in the list, nothing happens.
     */
    private fun handleMainDialog(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                clearTempScore()
                val title = getString(R.string.title_notify)
                val message = getString(R.string.prompt_course_game_deleted)
                showAlert(title, message)
            }
            1 -> {
                val adapter = courseAdapter ?: return
                val tempCourseName = Preferences.getString("temp_gps_score_course_name", null)
                val pos = adapter.indexOfCourse(tempCourseName)
                if (pos == -1)
                    return
                val course = adapter.getItem(pos)?.payload ?: return
                val arg = Bundle()
                arg.putString("ARG_COURSE_NAME", course.courseName)
                arg.putString("ARG_COURSE_ID", course.objectId)
                arg.putString("ARG_GPS_IMAGE_VERSION", course.gpsImageVersion)
                arg.putBoolean("ARG_GPS_FETCH_TEMP_SCORE", true)
                arg.putInt("Arg_Holes_Count", course.holesCount)
                arg.putStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER", ArrayList(course.holeAlternativeNumbers.map { it.toString() }))
                NavHostFragment.findNavController(this).navigate(R.id.gpsGameFragment, arg)
            }
        }
    }

    /**
     * The subtitle is parsed as a float and turned back into text, so "2" is passed on as "2.0";
     * hole alternative numbers are passed as strings.
     */
    private fun openCourseDetail(gameState: GameState) {
        val course = gameState.payload ?: return
        val arg = Bundle()
        arg.putString("ARG_COURSE_NAME", course.courseName)
        arg.putString("ARG_COURSE_ID", course.objectId)
        arg.putString("ARG_GPS_IMAGE_VERSION", gameState.subtitle?.toFloat().toString())
        arg.putStringArrayList("ARG_GPS_COURSE_SERVICES", course.gpsWalkthroughServices)
        arg.putStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER", ArrayList(course.holeAlternativeNumbers.map { it.toString() }))
        NavHostFragment.findNavController(this).navigate(R.id.gpsGameFragment, arg)
    }

    /**
     * Must run while binding is still set, since it reaches the view tree through it.
     */
    private fun removeLayoutListener() {
        if (hasLayoutListener) {
            binding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            hasLayoutListener = false
        }
    }

    private fun onLocationPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            requestLastLocation()
        }
    }

    /**
     * Informational alert that reuses the shared dialog slot and won't replace one that is already
     * showing.
     */
    private fun showAlert(title: String?, message: String?) {
        if (dialog != null && dialog!!.isShowing) return
        dialog = MaterialAlertDialogBuilder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_i_see, null)
                .show()
    }

    private fun openLoginFromDialog(dialog: DialogInterface, which: Int) {
        LoginLauncher.launch(requireActivity(), "COME_FROM_WELNENIX_APP")
        requireActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
    }

    /**
     * Shown to logged-out users who pick the purchase menu item; the positive button opens login.
     */
    private fun showSubscribeMenu() {
        if (dialog != null && dialog!!.isShowing) return
        dialog = MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.welnenix_member)
                .setMessage(R.string.hint_open_score_without_login)
                .setNegativeButton(R.string.msg_not_yet, null)
                .setPositiveButton(R.string.alarm_go_to_login) { dialog, which -> openLoginFromDialog(dialog, which) }
                .show()
    }

    /**
     * When the course is not visible, the first entry of gps_download_options is dropped, so the
     * indexes shift by one. Index 0 of the short list is original entry 1, which is why
     * handleFirstOption maps 0 and 1 to clearing and re-downloading, the same actions
     * handleSecondOption maps to 1 and 2.
     */
    private fun showCourseOptionDialog(position: Int, gameState: GameState) {
        if (dialog != null && dialog!!.isShowing) return
        val builder = TextDialogBuilder.newInstance(activity)
        val course = gameState.payload
        builder.setMessage(course?.courseName)
        val options = resources.getStringArray(R.array.gps_download_options)
        if (!gameState.isVisible()) {
            val newOptions = options.copyOfRange(1, options.size)
            builder.setItems(newOptions) { dialog, which -> handleFirstOption(position, gameState, dialog, which) }
        } else {
            builder.setItems(options) { dialog, which -> handleSecondOption(position, gameState, dialog, which) }
        }
        dialog = builder.create()
        dialog?.show()
    }

    private fun handleFirstOption(position: Int, course: GameState, dialog: DialogInterface, which: Int) {
        Log.d(GPSHomeFragment.tag, "showOptionDialog: which = $which")
        when (which) {
            0 -> confirmClearDownloads()
            1 -> confirmDownload(position, course)
        }
    }

    private fun handleSecondOption(position: Int, course: GameState, dialog: DialogInterface, which: Int) {
        Log.d(GPSHomeFragment.tag, "showOptionDialog: which = $which")
        when (which) {
            0 -> startDownload(position)
            1 -> {
                confirmClearDownloads()
                courseAdapter?.notifyDataSetChanged()
            }
            2 -> confirmDownload(position, course)
        }
    }

    private fun showSubscribeHint() {
        if (dialog != null && dialog!!.isShowing) return
        dialog = MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.prompt)
                .setMessage(R.string.hint_goto_subscription)
                .setPositiveButton(R.string.ok, null)
                .show()
    }

    /**
     * Resuming requires a GPS purchase or an unexpired trial; otherwise the saved score is cleared
     * and an expiry alert names the saved date and course. The title includes date and course only
     * when both are stored. The dialog can't be cancelled, so one option must be picked. Once
     * built, later calls only show it again and don't recheck eligibility.
     */
    private fun showContinueDialog() {
        if (continueDialog == null) {
            var showContinue = false
            if (AppUtils.isGpsPurchased()) {
                showContinue = true
            } else if (AppUtils.hasGpsTrialDate() && !AppUtils.isGpsTrialExpired()) {
                showContinue = true
            }
            Log.d(GPSHomeFragment.tag, "showContinue = $showContinue")
            val tempDate = Preferences.getString("temp_gps_score_date", null)
            val tempCourseName = Preferences.getString("temp_gps_score_course_name", null)
            if (!showContinue) {
                clearTempScore()
                val title = getString(R.string.msg_membership_expired)
                val message = String.format(getString(R.string.prompt_membership_expired), tempDate, tempCourseName)
                showAlert(title, message)
                return
            }
            val title: String = if (tempDate != null && tempCourseName != null) {
                String.format(getString(R.string.prompt_continue_game), tempDate, tempCourseName)
            } else {
                getString(R.string.prompt_continue_last_game)
            }
            val options = resources.getStringArray(R.array.continue_dialog_options)
            continueDialog = MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(title)
                    .setItems(options, dialogListener)
                    .setCancelable(false)
                    .create()
        }
        val dialog = continueDialog ?: return
        if (!dialog.isShowing) dialog.show()
    }

    /**
     * A successful return from the subscription screen rebuilds the options menu so its title
     * reflects the new purchase state.
     */
    private fun onScoreResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            requireActivity().invalidateOptionsMenu()
        }
    }

    /**
     * Either fine or coarse permission is enough; a null last location is dropped in
     * reportLocation.
     */
    private fun requestLastLocation() {
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val task = fusedLocationClient.lastLocation
        task.addOnSuccessListener { location -> reportLocation(location) }
    }

    private fun reportLocation(location: Location?) {
        if (location != null) {
            val locationReporter = LocationReporter()
            locationReporter.report(location)
        }
    }

    /**
     * The same adapter is attached to each new RecyclerView, and search stays disabled until
     * handleCourseList reports success.
     */
    private fun initView() {
        binding!!.mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryLight, R.color.colorAccentDark)
        binding!!.mSwipeRefreshLayout.setOnRefreshListener { onRefreshCourses() }
        binding!!.layoutSearchField01.searchTextView.addTextChangedListener(searchWatcher)
        binding!!.layoutSearchField01.searchTextView.setEnabled(false)
        binding!!.layoutSearchField01.deleteIcon.setOnClickListener(searchClearListener)
        binding!!.holeViewPager.registerOnPageChangeCallback(pageChangeListener)
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding!!.holeScoreRecycle.setLayoutManager(layoutManager)
        val dividerItemDecoration = DividerItemDecoration(
                binding!!.holeScoreRecycle.getContext(),
                layoutManager.orientation)
        binding!!.holeScoreRecycle.addItemDecoration(dividerItemDecoration)
        if (courseAdapter == null) {
            courseAdapter = CourseAdapter(requireActivity(), courseItemListener)
        }
        binding!!.holeScoreRecycle.setAdapter(courseAdapter)
        binding!!.holeScoreRecycle.setItemAnimator(DefaultItemAnimator())
        binding!!.holeScoreRecycle.setHasFixedSize(true)
    }

    private fun addLayoutListener() {
        if (hasLayoutListener) return
        binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        hasLayoutListener = true
    }

    /**
     * Shows the network-error toast itself, so callers only need to return on false.
     */
    private fun checkNetwork(): Boolean {
        if (!AppUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Only fine permission is checked here. When it is missing and the user hasn't turned off the
     * reminder, the reminder dialog can trigger the permission request through
     * locationPermissionCallback.
     */
    private fun checkLocationPermission() {
        val fineLocationGranted = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (fineLocationGranted) {
            requestLastLocation()
        } else {
            val result = Preferences.getBoolean("pref_do_not_show_location_remind", false)
            if (result)
                return
            val activity = requireActivity()
            PermissionHelper.showLocationRemindDialog(activity, locationPermissionCallback)
        }
    }

    /**
     * A stored game id marks an unfinished game. If the list is already loaded, the dialog opens
     * now; otherwise it waits for the next successful load through courseDataListener.
     */
    private fun restoreTempGame() {
        val tempGameObjectId = Preferences.getString("temp_gps_game_object_id", null)
        Log.d(GPSHomeFragment.tag, "tempGameObjectId = $tempGameObjectId")
        if (tempGameObjectId == null) return
        val adapter = courseAdapter
        if (adapter != null && adapter.getItemCount() > 0) {
            showContinueDialog()
            return
        }
        if (courseDataListener == null) {
            setCourseDataListener(continueCallback)
        }
    }

    /**
     * Deleting is refused while downloads run; otherwise nothing is removed until the user
     * confirms.
     */
    private fun confirmClearDownloads() {
        if (gpsViewModel.downloadCount > 0) {
            Toast.makeText(activity, getString(R.string.msg_stop_all_before_delete_course), Toast.LENGTH_SHORT).show()
            return
        }
        MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.prompt)
                .setMessage(R.string.prompt_remove_all_downloads)
                .setNegativeButton(R.string.msg_not_yet, null)
                .setPositiveButton(R.string.ok) { dialog, which -> deleteDownloadedFiles(dialog, which) }
                .show()
    }

    /**
     * Every entry under the course image root is deleted recursively, then the adapter selection
     * is cleared; a missing or unreadable root leaves everything as it was.
     */
    private fun deleteDownloadedFiles(dialog: DialogInterface, which: Int) {
        val mainDir = AppUtils.getCourseImageRoot(activity) ?: return
        if (mainDir.exists()) {
            val files = mainDir.listFiles() ?: return
            for (file in files) {
                if (file?.exists() == true) {
                    AppUtils.deleteRecursively(file)
                }
            }
            courseAdapter?.clearSelection()
        }
    }

    private fun confirmDownload(position: Int, course: GameState) {
        MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.prompt)
                .setMessage(R.string.prompt_remove_and_download_again)
                .setNegativeButton(R.string.msg_not_yet, null)
                .setPositiveButton(R.string.ok) { dialog, which -> removeCourseDownload(course, position, dialog, which) }
                .show()
    }

    /**
     * Deletes this course's images and resets its finished and visible flags, so the row shows as
     * not downloaded again.
     */
    private fun removeCourseDownload(course: GameState, position: Int, dialog: DialogInterface, which: Int) {
        AppUtils.deleteCourseImages(activity, course.payload?.objectId)
        course.setFinished(false)
        course.setVisible(false)
        courseAdapter?.updateItem(position, course)
    }

    /**
     * The started flag is set and shown before the download begins, so repeated taps are rejected
     * above. Any earlier LiveData for the course is removed and replaced, and it is observed
     * before downloadCourse runs, so no progress update is missed; its current value is delivered
     * on observe.
     */
    private fun startDownload(position: Int) {
        if (!checkNetwork()) return
        val gameState = courseAdapter?.getItem(position) ?: return
        if (gameState.isStarted()) return
        gameState.setStarted(true)
        courseAdapter?.replaceItem(gameState)
        val objectId = gameState.payload?.objectId ?: return
        gpsViewModel.removeCourse(objectId)
        val courseStatus = MutableLiveData(gameState)
        gpsViewModel.courses.put(objectId, courseStatus)
        courseStatus.observe(getViewLifecycleOwner(), courseStatusObserver)
        gpsViewModel.downloadCourse(objectId)
    }

    /**
     * Clears the view model's course, the stored temp score and the pending continue callback
     * together, so no later list load reopens the dialog.
     */
    private fun clearTempScore() {
        gpsViewModel.clearGpsCourse()
        Preferences.clearTempScoreData()
        setCourseDataListener(null)
    }

    /**
     * Replaces the matching row with the latest state pushed for that course.
     */
    private fun onDownloadProgress(course: GameState) {
        Log.d(GPSHomeFragment.tag, "downloadProgress = " + course.getScore())
        courseAdapter?.replaceItem(course)
    }

    /**
     * A user refresh (true) passes false to both loaders. The first load (false) passes true to
     * loadCourses and passes whether the network is missing to fetchCourseList.
     */
    private fun setRefreshEnabled(enabled: Boolean) {
        if (enabled) {
            gpsViewModel.loadCourses(false)
            gpsViewModel.fetchCourseList(false)
        } else {
            gpsViewModel.loadCourses(true)
            if (AppUtils.isNetworkConnected(activity)) {
                gpsViewModel.fetchCourseList(false)
            } else {
                gpsViewModel.fetchCourseList(true)
            }
        }
    }

    private fun setCourseDataListener(listener: LoadCourseDataListener?) {
        courseDataListener = listener
    }

    /**
     * For purchasers who are offline, the first call records the time and shows the hint. Later
     * calls compare against that time plus one day: recorded Monday 10:00, Tuesday 09:00 shows the
     * hint again, while Tuesday 10:01 clears the trial state and temp date and invalidates the
     * menu, which runs this method again. Being online clears the trial state directly.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_course_download, menu)
        val item = menu.findItem(R.id.action_purchase)
        if (AppUtils.isGpsPurchased()) {
            item.setTitle(R.string.subscription_management)
            if (AppUtils.isNetworkConnected(activity)) {
                Preferences.clearTrialState()
            } else {
                val lastPromptTime = Preferences.getLastPromptTime()
                if (lastPromptTime == -1L) {
                    Preferences.setLastPromptTime(System.currentTimeMillis())
                    showSubscribeHint()
                } else {
                    val now = Date()
                    val calendar = GregorianCalendar()
                    calendar.setTimeInMillis(lastPromptTime)
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                    val hourLater = calendar.time
                    if (hourLater.before(now)) {
                        Preferences.setTempScoreDate(null)
                        Preferences.setGpsTrialMode(false)
                        Preferences.clearTrialState()
                        requireActivity().invalidateOptionsMenu()
                    } else {
                        showSubscribeHint()
                    }
                }
            }
        } else {
            if (AppUtils.isLoggedIn()) item.setTitle(R.string.subscribe_free_trial)
            else item.setTitle(R.string.watch_subscription_menu)
        }
    }

    /**
     * Logs a page-load analytics event each time a view is created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Analytics.logEvent(requireActivity().application, "GPS Home Page Loaded")
        binding = PagerRefreshBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Clearing the saved game id means later resumes find no game unless it is stored again; the
     * continue dialog is dismissed before the fragment goes away.
     */
    override fun onDestroy() {
        Preferences.setTempGameObjectId(null)
        if (continueDialog?.isShowing == true)
            continueDialog!!.dismiss()
        super.onDestroy()
    }

    /**
     * Listener removal comes first because it needs the binding; adapters are detached before the
     * binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        removeLayoutListener()
        binding!!.holeScoreRecycle.setAdapter(null)
        binding!!.holeViewPager.setAdapter(null)
        binding = null
    }

    /**
     * Logged-out users get the login prompt; others open subscription page 2, and the result
     * refreshes the menu.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_purchase) {
            if (!AppUtils.isLoggedIn()) {
                showSubscribeMenu()
            } else {
                val intent = Intent(activity, SubscriptionActivity::class.java)
                intent.putExtra("ARG_SUBSCRIPTION_PAGE", 2)
                subscriptionLauncher.launch(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Clearing the search restores the full list, the pan mode and the hidden keyboard take effect
     * while the fragment is paused, and the ticker stops.
     */
    override fun onPause() {
        super.onPause()
        binding!!.layoutSearchField01.searchTextView.setText("")
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        gpsViewModel.stopTickTimer()
        AppUtils.hideKeyboard(activity)
    }

    /**
     * The resize mode is restored and the ticker restarted; only logged-in users are offered to
     * resume a saved game.
     */
    override fun onResume() {
        super.onResume()
        SyncSubscriptionService.scheduleSubscriptionCheck(activity)
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        gpsViewModel.startTickTimer()
        TrialTimeSync().syncTime()
        if (AppUtils.isLoggedIn()) {
            restoreTempGame()
        }
    }

    /**
     * Download states are reset before the view is set up; initView must attach the adapter before
     * observers deliver data, and the first load follows those steps.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gpsViewModel.resetDownloadStates()
        addLayoutListener()
        initView()
        observeViewModels()
        setRefreshEnabled(false)
        checkLocationPermission()
        setHasOptionsMenu(true)
    }

    companion object {
        /**
         * Computed lazily as the fragment's fully qualified class name and used as the log tag.
         */
        private val tag: String by lazy { GPSHomeFragment::class.java.name }
    }
}
