/*
 * Shows a home screen with a swipe-to-refresh, searchable list of courses and an auto-scrolling ad
 * pager above it. Each course can be downloaded, updated, deleted or opened in a hole walkthrough.
 * Course lists, ad lists, ad-scroll ticks and bottom-navigation events come from activity-scoped
 * view models as LiveData and are observed against the view lifecycle. They feed CourseAdapter and
 * the ViewPager2, while row taps and dialog choices go back to the view model or delete files
 * directly. The binding exists only between onCreateView and onDestroyView, so callbacks that can
 * fire outside that window check it for null first. On resume, a logged-in user with an
 * interrupted game stored in preferences is asked to end or continue it, and the options menu
 * title and offline subscription grace period follow the stored subscription state.
 */
package tw.com.welnenix.android.gps.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Rect
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.location.LocationServices
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.GpsHomeBinding
import location.LocationSaver
import model.CourseDownloadState
import settings.SettingsHelper
import state.CourseListResult
import state.CourseViewState
import tw.com.welnenix.android.R
import tw.com.welnenix.android.activity.BottomNavigationViewModel
import tw.com.welnenix.android.activity.VideoViewActivity
import tw.com.welnenix.android.custom_view.ChoiceDialogBuilder
import tw.com.welnenix.android.dao.LoadCourseDataListener
import tw.com.welnenix.android.gps.adapter.AdPagerAdapter
import tw.com.welnenix.android.gps.adapter.CourseAdapter
import tw.com.welnenix.android.gps.viewmodel.GPSHomeViewModel
import tw.com.welnenix.android.parseobject.CourseAds
import tw.com.welnenix.android.parseobject.CourseModel
import tw.com.welnenix.android.service.SyncSubscriptionService
import tw.com.welnenix.android.subscription.SubscriptionActivity
import util.AnalyticsTracker
import util.AppUtils
import util.FirebaseHelper
import util.FragmentNavigator
import util.LocationReminderListener
import util.PermissionHelper
import util.PrefsHelper
import util.ProgressAnimator
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Fragment that owns the view binding, the course adapter and the dialogs of the home screen, and
 * hands data loading and downloads to GPSHomeViewModel.
 */
class GPSHomeFragment : BaseFragment() {

    companion object {
        /**
         * Fully qualified class name, computed the first time it is read.
         */
        private val TAG: String by lazy { GPSHomeFragment::class.java.name }
    }

    /**
     * Non-null only from onCreateView until onDestroyView; requireBinding throws outside that
     * window, so callbacks that may arrive late test this field first.
     */
    private var binding: GpsHomeBinding? = null
    /**
     * Called by handleCourseListState after each course list arrives; resumeTempGame sets it while
     * a stored game waits for course data, and endScoreCard clears it.
     */
    private var courseDataListener: LoadCourseDataListener? = null
    /**
     * Held by the fragment rather than the view, so the loaded list survives view recreation;
     * initView builds it only when it is still null.
     */
    private var courseAdapter: CourseAdapter? = null

    private var layoutListenerAttached = false // whether the GlobalLayoutListener is registered

    /**
     * Holds whichever message, promotion, course options or internet dialog was shown last; each
     * of those returns early while it is showing, so only one of them is up at a time.
     */
    private var currentDialog: AlertDialog? = null
    /**
     * Built once by showContinueDialog and reused on later calls; kept apart from currentDialog so
     * the other dialogs never block it.
     */
    private var continueDialog: AlertDialog? = null

    /**
     * Activity-scoped, so this state is shared with the activity's other fragments and outlives
     * this fragment's view.
     */
    private val bottomNavViewModel by activityViewModels<BottomNavigationViewModel>()
    private val gpsViewModel by activityViewModels<GPSHomeViewModel>()
    /**
     * From Android 13 (TIRAMISU) reading images needs READ_MEDIA_IMAGES; older versions use
     * READ_EXTERNAL_STORAGE.
     */
    private val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * On RESULT_OK the options menu is rebuilt so its title follows the new subscription state;
     * cancelled and other results change nothing.
     */
    private val subscriptionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        when (activityResult.resultCode) {
            Activity.RESULT_OK -> requireActivity().invalidateOptionsMenu()
            Activity.RESULT_CANCELED -> Unit
            else -> Unit
        }
    }
    /**
     * Registered while the fragment is constructed, as the Activity Result API requires; the
     * result is handled by onStoragePermissionResult.
     */
    private val storagePermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
        onStoragePermissionResult(this, isGranted)
    }
    /**
     * Launched only from the location reminder's confirm button; a grant leads to requestLocation.
     */
    private val locationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
        onLocationPermissionResult(this, isGranted)
    }

    private val locationReminderListener = object : LocationReminderListener {
        override fun confirmClicked() {
            locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
    /**
     * Redraws the matching adapter row each time a course's download-state LiveData emits;
     * downloadCourse attaches it to each new download.
     */
    private val downloadProgressObserver = Observer<CourseDownloadState> {
        courseAdapter?.refreshItem(it)
    }

    private val searchWatcher = object : TextWatcher {
        // Runs the adapter's filter on every change; the text box stays disabled until the first
        // course list arrives.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (binding == null) {
                return
            }
            courseAdapter?.filter?.filter(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * Delegates to onSearchClear, which checks the view id and the current text.
     */
    private val clearSearchClickListener = View.OnClickListener { onSearchClear(this, it) }

    /**
     * Row callbacks from CourseAdapter; each looks up the row's state by position and returns
     * quietly when the adapter or the course is missing.
     */
    private val courseActionListener = object : CourseAdapter.Listener {
        override fun onDownloadClicked(i: Int) {
            downloadCourseAt(this@GPSHomeFragment, i)
        }

        override fun onOptionsClicked(position: Int) {
            val courseStatus = courseAdapter?.getCourseStatus(position) ?: return
            showCourseOptionsAt(this@GPSHomeFragment, position, courseStatus)
        }

        // A row whose course has no objectId cannot be stopped and is ignored.
        override fun onStopDownloadClicked(i: Int) {
            val courseStatus = courseAdapter?.getCourseStatus(i) ?: return
            val courseObjectId = courseStatus.course?.objectId ?: return
            gpsViewModel.stopDownload(courseObjectId)
        }

        // Taps on a row that is downloading are ignored; a downloaded course opens its
        // walkthrough, and any other course starts downloading.
        override fun onItemClicked(i: Int) {
            val courseStatus = courseAdapter?.getCourseStatus(i) ?: return
            if (courseStatus.isDownloading) {
                return
            }
            if (courseStatus.isDownloaded) {
                startWalkthroughFor(this@GPSHomeFragment, courseStatus)
            } else {
                downloadCourseAt(this@GPSHomeFragment, i)
            }
        }
    }

    private val adClickListener = object : AdPagerAdapter.Listener {
        override fun onImageSizeReady(width: Int, height: Int) {
            // scale the pager height to the screen width, keeping the ad's aspect ratio:
            // newHeight = screenWidth * height / width
            binding?.let {
                // The tag marks the pager as sized, so only the first image report resizes it and
                // starts auto-scroll; a recreated view is untagged and sizes again. Example:
                // screen width 1080 and an ad of 1200 by 600 give a pager height of 540, with -1
                // (MATCH_PARENT) as the width.
                if (it.adPager.tag == null) {
                    val screenWidth = AppUtils.getScreenWidth(activity)
                    val pagerHeight = (screenWidth.toFloat() * height / width).toInt()
                    val pagerParams = LinearLayout.LayoutParams(-1, pagerHeight)
                    it.adPager.layoutParams = pagerParams
                    it.adPager.tag = true
                    gpsViewModel.startAdScroll()
                }
            }
        }

        // Null URLs are ignored; while offline a toast is shown instead of opening the video
        // screen.
        override fun onVideoClicked(url: String?) {
            url?.let {
                if (!AppUtils.isNetworkConnected(activity)) {
                    Toast.makeText(activity, R.string.general_checkNetwork, Toast.LENGTH_SHORT).show()
                    return
                }
                val detailVideo = Intent(activity, VideoViewActivity::class.java)
                detailVideo.putExtra("ARG_VIDEO_URL", it)
                startActivity(detailVideo)
            }
        }
    }
    /**
     * Pauses auto-scroll while the user drags and restarts it once the pager settles, so the timer
     * doesn't move the page under the finger.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                gpsViewModel.stopAdScroll()
            }// 開始滑動
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                gpsViewModel.startAdScroll()
            }// 滑動完
        }
    }

    /**
     * Hides the ad pager while the soft keyboard takes space: it compares the root view height
     * with the visible frame plus the status and navigation bar heights.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (binding == null) {
            return@OnGlobalLayoutListener
        }

        if (context == null) {
            // the listener may be called after the fragment is detached from its context
            return@OnGlobalLayoutListener
        }
        //calculation navigation height
        val resources: Resources = resources
        var navigationBarHeight = 0
        // The dimension is looked up by name in the android package; an id of 0 means no such
        // resource, and the height stays 0.
        var resourceId = resources.getIdentifier(
                "navigation_bar_height",
                "dimen", "android")
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        }

        //calculation status bar height
        var statusBarHeight = 0
        resourceId = resources.getIdentifier(
                "status_bar_height",
                "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        val r = Rect()
        val window = activity?.window ?: return@OnGlobalLayoutListener
        window.decorView.getWindowVisibleDisplayFrame(r)
        // Example: root 2400, status bar 80, navigation bar 130 and visible frame 2190 give 0, so
        // the pager shows; with a keyboard the frame drops to 1300, giving 890, and the pager is
        // hidden.
        val heightDifference = binding!!.root.rootView!!.height - (statusBarHeight + navigationBarHeight + r.height())
        if (heightDifference <= 0) {
            binding!!.adPager.visibility = View.VISIBLE
        } else {
            // the keyboard is shown, hide the ad pager
            binding!!.adPager.visibility = View.GONE
        }
    }
    /**
     * Handles the continue dialog's list taps through onContinueOptionSelected.
     */
    private val continueOptionsListener = DialogInterface.OnClickListener { dialog, which ->
        onContinueOptionSelected(this, dialog, which)
    }
    /**
     * Used by resumeTempGame while course data is not loaded yet, so the continue dialog appears
     * once handleCourseListState reports a list.
     */
    private val pendingCourseDataListener: LoadCourseDataListener = LoadCourseDataListener { showContinueDialogLater(this) }

    private fun addLayoutListener() {
        if (layoutListenerAttached) {
            // already added
            return
        }
        // The same layoutListener instance is later passed to removeOnGlobalLayoutListener, which
        // removes only that exact reference.
        requireBinding().root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        layoutListenerAttached = true
    }

    /**
     * Returns false, and the caller stops, when storage access is not granted (a request is
     * launched) or the device is offline (a toast is shown).
     */
    private fun checkDownloadReady(): Boolean {
        if (!checkStoragePermission()) {
            return false
        }

        if (!AppUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.general_checkNetwork, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * When not granted, this launches the request and returns false; a later grant does not rerun
     * the action, so the user must tap again.
     */
    private fun checkStoragePermission(): Boolean {
        if (ContextCompat.checkSelfPermission(requireActivity(), storagePermission) != PackageManager.PERMISSION_GRANTED) {
            storagePermissionLauncher.launch(storagePermission)
            return false
        }
        return true
    }

    /**
     * Without permission, the reminder is shown unless the stored preference turns it off; its
     * confirm button launches the system request.
     */
    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation()
        } else {
            val doNotShowRemind = PrefsHelper.getBoolean("pref_do_not_show_location_remind", false)
            if (doNotShowRemind) {
                return
            }
            PermissionHelper.showLocationReminder(requireActivity(), locationReminderListener)
        }
    }

    private fun requestLocation() {
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        // The lint warning is suppressed because the permission check at the top of this local
        // function guards the lastLocation call.
        @SuppressLint("MissingPermission")
        fun saveLastLocation() {
            // Either fine or coarse location is enough to read the last location.
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // No necessary location permission was granted.
                return
            }

            //最後已知位置 FusedLocation SDK 接口
            fusedLocationClient.lastLocation.addOnSuccessListener { saveLocation(it) }
        }

        saveLastLocation()
    }

    /**
     * A pull-to-refresh passes false to both loads; the first load passes true for ads, and for
     * courses only when offline. Example: first load while offline gives loadAds(true) and
     * loadCourses(true).
     */
    private fun setLoadingState(isRefresh: Boolean) {
        if (isRefresh) {
            gpsViewModel.loadAds(false)
            gpsViewModel.loadCourses(false)
        } else {
            gpsViewModel.loadAds(true)

            if (AppUtils.isNetworkConnected(activity)) {
                gpsViewModel.loadCourses(false)
            } else {
                gpsViewModel.loadCourses(true)
            }
        }
    }

    private fun requireBinding() = binding!!

    /**
     * Every observer is bound to viewLifecycleOwner, so it stops at onDestroyView; each handler
     * still checks the binding.
     */
    private fun observeViewModels() {
        bottomNavViewModel.pageToLoad.observe(
                viewLifecycleOwner, this::handleBottomNav)
        gpsViewModel.adList.observe(
                viewLifecycleOwner) { this.onAdListLoaded(this, it) }
        gpsViewModel.courseListState.observe(
                viewLifecycleOwner) { state -> handleCourseListState(this, state) }
        gpsViewModel.nextAdEvent.observe(
                viewLifecycleOwner) { this.scrollToNextAd(this, it) }
    }

    /**
     * Any bottom-navigation page event replays the course list layout animation, whatever page
     * number it carries.
     */
    private fun handleBottomNav(pageToLoad: Int?) {
        if (binding == null) {
            return
        }
        animateCourseList(this, pageToLoad)
    }

    /**
     * Loading turns the refresh spinner on; a list turns it off, fills the adapter, enables search
     * and notifies courseDataListener; an error turns it off and toasts the message. The list
     * branch expects an ArrayList of CourseModel and the error branch expects a String.
     */
    private fun handleCourseListState(binding: GPSHomeFragment, state: CourseViewState?) {
        if (binding.binding == null) {
            return
        }

        if (state == null) return
        when (state) {
            is CourseViewState.CourseLoadingState -> {
                requireBinding().swipeRefreshLayout.isRefreshing = true
            }
            is CourseViewState.CourseListState -> {
                requireBinding().swipeRefreshLayout.isRefreshing = false

                @Suppress("UNCHECKED_CAST")
                val allCourseList = state.data as ArrayList<CourseModel>
                courseAdapter?.setDataSource(allCourseList)
                requireBinding().searchBar.searchEditText.isEnabled = true
                // The listener stays set, so while a stored game is pending each later list load
                // calls showContinueDialog again until endScoreCard clears it.
                courseDataListener?.onLoadedCourseData()

            }
            is CourseViewState.CourseErrorState -> {
                requireBinding().swipeRefreshLayout.isRefreshing = false
                Toast.makeText(activity, state.data as String, Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Scroll to the next advertise item
     */
    private fun scrollToNextAd(binding: GPSHomeFragment, t: Boolean?) {
        if (binding.binding == null) {
            return
        }

        val currentIndex = binding.requireBinding().adPager.currentItem
        // An ad event that arrives before onAdListLoaded has set the pager adapter finds no adapter
        // and is ignored.
        val pagerAdapter = binding.requireBinding().adPager.adapter as? AdPagerAdapter ?: return
        val pageCount = pagerAdapter.itemCount
        // Wraps around: with 3 pages, index 2 goes to 0 and index 1 goes to 2.
        if (currentIndex == pageCount - 1) {
            binding.requireBinding().adPager.currentItem = 0
        } else {
            binding.requireBinding().adPager.currentItem = currentIndex + 1
        }
    }

    private fun animateCourseList(binding: GPSHomeFragment, pageToLoad: Int?) {
        if (binding.binding == null) {
            return
        }
        val recyclerView = binding.requireBinding().courseList
        ProgressAnimator.runLayoutAnimation(recyclerView)
    }

    private fun onAdListLoaded(binding: GPSHomeFragment, response: CourseListResult?) {
        if (binding.binding == null) {
            return
        }
        // Each ad list builds a new pager adapter; a null response or null data leaves the pager
        // unchanged.
        response?.data?.let {
            @Suppress("UNCHECKED_CAST")
            val adPagerAdapter = AdPagerAdapter(it as ArrayList<CourseAds>, adClickListener)
            binding.requireBinding().adPager.adapter = adPagerAdapter
        }
    }

    /**
     * A refresh is refused while any course is downloading; the spinner that SwipeRefreshLayout
     * started is stopped by hand.
     */
    private fun onRefreshRequested(binding: GPSHomeFragment) {
        val fairwayDownloadCount: Int = binding.gpsViewModel.downloadingCount
        if (fairwayDownloadCount > 0) {
            Toast.makeText(binding.activity, R.string.gps_courseHoles_holeDetail_dialog_fairwayDownloadingWarning, Toast.LENGTH_SHORT).show()
            binding.requireBinding().swipeRefreshLayout.isRefreshing = false
            return
        }

        // clear the search text before reloading
        binding.requireBinding().searchBar.searchEditText.setText("")
        // True here is the refresh path of setLoadingState, which reloads ads and courses with
        // false.
        binding.setLoadingState(true)
    }

    private fun onSearchClear(fragment: GPSHomeFragment, view: View) {
        // Clearing the text fires searchWatcher, which refilters with an empty string.
        if (view.id == R.id.clear_search_button && fragment.requireBinding().searchBar.searchEditText.length() > 0) {
            fragment.requireBinding().searchBar.searchEditText.setText("")
        }
    }

    private fun showContinueDialogLater(fragment: GPSHomeFragment) {
        fragment.showContinueDialog()
    }

    private fun initView() {
        // The spinner cycles through these four colours.
        requireBinding().swipeRefreshLayout.setColorSchemeResources(
                R.color.gf_loading_4,
                R.color.gf_loading_3,
                R.color.gf_loading_2,
                R.color.gf_loading_1
        )
        requireBinding().swipeRefreshLayout.setOnRefreshListener { onRefreshRequested(this) }

        requireBinding().searchBar.searchEditText.addTextChangedListener(searchWatcher)
        // Enabled again by handleCourseListState once the first course list arrives, so search
        // never runs against an empty adapter.
        requireBinding().searchBar.searchEditText.isEnabled = false
        requireBinding().searchBar.clearSearchButton.setOnClickListener(clearSearchClickListener)

        requireBinding().adPager.registerOnPageChangeCallback(pageChangeCallback)

        // RecyclerView setup
        val linearLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireBinding().courseList.layoutManager = linearLayoutManager
        // Add line between items
        val dividerItemDecoration = DividerItemDecoration(requireBinding().courseList.context,
                (linearLayoutManager as LinearLayoutManager).orientation)
        requireBinding().courseList.addItemDecoration(dividerItemDecoration)
        // The existing adapter is reused across view recreation, so a recreated view shows the
        // list at once.
        if (courseAdapter == null) {
            courseAdapter = CourseAdapter(requireActivity(), courseActionListener)
        }
        requireBinding().courseList.adapter = courseAdapter

        // item animator
        requireBinding().courseList.itemAnimator = DefaultItemAnimator()
        // Item changes don't change the RecyclerView's own size, so it can skip a full relayout.
        requireBinding().courseList.setHasFixedSize(true)
    }

    /**
     * A null location, which lastLocation may deliver, is skipped.
     */
    private fun saveLocation(mLastLocation: Location?) {
        if (mLastLocation != null) {
            LocationSaver().save(mLastLocation)
        }
    }

    /**
     * Checking the flag keeps removal in step with addLayoutListener.
     */
    private fun removeLayoutListener() {
        if (layoutListenerAttached) {
            requireBinding().root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            layoutListenerAttached = false
        }
    }

    /**
     * Only a denial is handled, with the helper's explanation dialog; a grant does nothing
     * further.
     */
    private fun onStoragePermissionResult(fragment: GPSHomeFragment, isGranted: Boolean) {
        if (!isGranted) {
            PermissionHelper.showPermissionDeniedDialog(fragment.storagePermission, fragment.requireActivity(),
                    "Permission_Function_GPS")
        }
    }

    private fun onLocationPermissionResult(fragment: GPSHomeFragment, isGranted: Boolean) {
        if (isGranted) {
            fragment.requestLocation()
        }
    }

    /**
     * When another currentDialog is already showing, this message is dropped rather than queued;
     * the single button only closes the dialog.
     */
    private fun showMessageDialog(title: String?, message: String?) {
        if (currentDialog?.isShowing == true) {
            return
        }

        currentDialog = MaterialAlertDialogBuilder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.general_iGotIt, null)
                .show()
    }

    /**
     * Shown to users who are not logged in when they tap the menu entry; both buttons go to the
     * top-level handlers at the end of this file.
     */
    private fun showRegisterPromotion() {
        if (currentDialog?.isShowing == true) {
            return
        }

        AnalyticsTracker.logEvent(requireActivity().application, "GPS Register Promotion Dialog Shown")
        currentDialog = MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.gps_dialog_freeService)
                .setMessage(R.string.gps_dialog_freeServiceDesc)
                .setNegativeButton(R.string.general_cancel) { dialog: DialogInterface, which: Int -> onRegisterPromotionCancel(this, dialog, which) }
                .setPositiveButton(R.string.gps_dialog_registerForFreeService) { dialog: DialogInterface, which: Int -> onRegisterPromotionConfirm(this, dialog, which) }
                .show()
    }

    /**
     * Shows a choice dialog titled with the course name; the list of options depends on whether
     * the course has an update.
     */
    private fun showCourseOptions(position: Int, courseStatus: CourseDownloadState) {
        if (currentDialog?.isShowing == true) {
            return
        }

        val builder = ChoiceDialogBuilder.newInstance(activity)

        builder.setCourseName(courseStatus.course?.courseName)

        val courseOptions = resources.getStringArray(R.array.course_walkthrough_options)
        if (!courseStatus.hasUpdate) {
            // without an update the first option is dropped
            val deleteOptions = arrayOfNulls<String>(courseOptions.size - 1)
            System.arraycopy(courseOptions, 1, deleteOptions, 0, courseOptions.size - 1)
            builder.setItems(deleteOptions) { dialog: DialogInterface, which: Int -> onShortCourseOptionSelected(this, position, courseStatus, dialog, which) }
        } else {
            builder.setItems(courseOptions) { dialog: DialogInterface, which: Int -> onCourseOptionSelected(this, position, courseStatus, dialog, which) }
        }

        currentDialog = builder.create()
        currentDialog?.show()
    }

    /**
     * Plain forwarder used by courseActionListener.
     */
    private fun showCourseOptionsAt(binding: GPSHomeFragment, position: Int, courseStatus: CourseDownloadState) {
        binding.showCourseOptions(position, courseStatus)
    }

    private fun onShortCourseOptionSelected(fragment: GPSHomeFragment, position: Int, courseStatus: CourseDownloadState, dialog: DialogInterface, which: Int) {
        if (which == 0) {
            fragment.confirmCleanAllCourses()
        } else if (which == 1) {
            fragment.confirmDeleteCourse(position, courseStatus)
        } else if (which == 2) {
            // cancel option, nothing to do
        }
    }

    private fun onCourseOptionSelected(fragment: GPSHomeFragment, position: Int, courseStatus: CourseDownloadState, dialog: DialogInterface, which: Int) {
        if (which == 0) {
            fragment.downloadCourse(position)
        } else if (which == 1) {
            fragment.confirmCleanAllCourses()
            fragment.courseAdapter?.notifyDataSetChanged()
        } else if (which == 2) {
            fragment.confirmDeleteCourse(position, courseStatus)
        } else if (which == 3) {
            // cancel option, nothing to do
        }
    }

    private fun downloadCourseAt(binding: GPSHomeFragment, i: Int) {
        binding.downloadCourse(i)
    }

    /**
     * Only the OK button deletes; cancel just closes the dialog.
     */
    private fun confirmDeleteCourse(position: Int, courseStatus: CourseDownloadState) {
        MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.general_alert)
                .setMessage(R.string.gps_courseHoles_dialog_cleanThisCourseWarning)
                .setNegativeButton(R.string.general_cancel, null)
                .setPositiveButton(R.string.general_ok) { dialog: DialogInterface?, which: Int ->
                    deleteCourseData(this, courseStatus, position, dialog, which)
                }
                .show()
    }

    /**
     * Asks the user to confirm deleting all downloaded course data.
     */
    private fun confirmCleanAllCourses() {
        // Deleting everything is refused while any download is running, so no download writes into
        // a folder being removed.
        val fairwayDownloadCount: Int = gpsViewModel.downloadingCount
        if (fairwayDownloadCount > 0) {
            Toast.makeText(activity, getString(R.string.gps_courseHoles_dialog_cleanBusyWarning), Toast.LENGTH_SHORT).show()
            return
        }
        MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.general_alert)
                .setMessage(R.string.gps_courseHoles_dialog_cleanAllCourseWarning)
                .setNegativeButton(R.string.general_cancel, null)
                .setPositiveButton(R.string.general_ok) { dialog: DialogInterface, which: Int -> deleteAllCourseData(dialog, which) }
                .show()
    }

    private fun showInternetRequiredDialog() {

        if (currentDialog?.isShowing == true) {
            return
        }

        currentDialog = MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.general_alert)
                .setMessage(R.string.gps_courseHoles_dialog_connectInternetToValidateSubscription)
                .setPositiveButton(R.string.general_ok, null)
                .show()
    }

    /**
     * Deletes every entry in the GPS directory, then empties the adapter and logs the event.
     */
    private fun deleteAllCourseData(dialog: DialogInterface, which: Int) {
        // With no GPS directory, or none on disk, nothing is deleted and the list is left as it
        // is.
        val gpsDir = AppUtils.getGpsDirectory(activity) ?: return
        if (!gpsDir.exists()) return  // there are no data to delete
        // listFiles returns null when the path isn't a readable directory, which also ends here.
        val coursesFolders = gpsDir.listFiles() ?: return
        // 1. delete all extracted files
        for (file in coursesFolders) {
            if (file == null) continue

            if (file.exists()) {
                AppUtils.deleteRecursive(file)
            }
        }

        // 2. clean UI
        courseAdapter?.clearAll()

        // 3. track event
        AnalyticsTracker.logEvent(activity?.application, "GPS Course Data All Deleted")
    }

    /**
     * Removes one course's files, resets its downloaded and update flags so the row offers a
     * download again, and replaces the row at the same position.
     */
    private fun deleteCourseData(fragment: GPSHomeFragment, courseStatus: CourseDownloadState, position: Int, dialog: DialogInterface?, which: Int) {
        AppUtils.deleteCourseFiles(fragment.activity, courseStatus.course?.objectId)
        courseStatus.isDownloaded = false
        courseStatus.hasUpdate = false
        fragment.courseAdapter?.replaceItem(position, courseStatus)
        AnalyticsTracker.logEventWithParam(fragment.activity?.application, "GPS Course Data Deleted", "Course Name", courseStatus.course?.courseName)
    }

    /**
     * Refuses without storage permission or network; an already downloading row is left alone.
     */
    private fun downloadCourse(i: Int) {
        if (!checkDownloadReady()) {
            return
        }

        val courseStatus = courseAdapter?.getCourseStatus(i) ?: return
        if (courseStatus.isDownloading) {
            // course is downloading, nothing to do here
            return
        }

        // update view state
        courseStatus.isDownloading = true
        courseAdapter?.refreshItem(courseStatus)

        val courseObjectID = courseStatus.course?.objectId
        courseObjectID?.also {
            // Any earlier entry for this course is cleared before a fresh LiveData, seeded with
            // the current state, is stored under its objectId.
            gpsViewModel.clearDownload(it)
            val data: LiveData<CourseDownloadState> = MutableLiveData(courseStatus)
            gpsViewModel.downloadStates[it] = data
            // Observing with viewLifecycleOwner delivers the seeded value once the view is active
            // and detaches the observer when the view is destroyed.
            data.observe(viewLifecycleOwner, downloadProgressObserver)
            gpsViewModel.downloadCourse(it)
        }
    }

    /**
     * Opens the walkthrough for a downloaded course once storage permission is granted; a state
     * without a course does nothing.
     */
    private fun startWalkthroughFor(fragment: GPSHomeFragment, courseStatus: CourseDownloadState) {
        if (!fragment.checkStoragePermission()) {
            return
        }
        val course = courseStatus.course ?: return
        // A null gpsImageVersion is passed as the text null, because toString on a nullable value
        // gives that.
        val bundle = bundleOf(
                "ARG_COURSE_NAME" to course.courseName,
                "ARG_COURSE_ID" to course.objectId,
                "ARG_GPS_IMAGE_VERSION" to courseStatus.gpsImageVersion?.toFloat().toString())
        bundle.putStringArrayList("ARG_GPS_COURSE_SERVICES", course.gpsWalkthroughServices)

        // Alternative hole numbers, in holesArray order.
        val numbers = ArrayList<String>().apply {
            course.holesArray.forEach { h -> add(h.alternativeNumber) }
        }
        bundle.putStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER", numbers)

        NavHostFragment.findNavController(fragment).navigate(R.id.action_gpsHomeFragment_to_holeListWalkthroughFragment, bundle)
    }

    /**
     * Offers the stored game only when its id is in preferences; otherwise nothing happens.
     */
    private fun resumeTempGame() {
        // check the interrupted game to show user appropriated dialog
        val tempGameObjectId = PrefsHelper.getString("temp_gps_game_object_id", null)
        if (tempGameObjectId != null) {
            // With a non-empty list the dialog can be shown at once; otherwise the pending
            // listener waits for the next list load.
            if (courseAdapter != null && courseAdapter!!.itemCount > 0) {
                // course data is ready for temporary game
                showContinueDialog()
                return
            }
            // Set only when no listener exists yet, so repeated resumes don't replace it.
            if (courseDataListener == null) {
                // course data is NOT ready for temporary game
                setCourseDataListener(pendingCourseDataListener)
            }
        }
    }

    /**
     * Clears the view model's game, the stored score and the navigator state, and drops the
     * listener so later list loads don't prompt again.
     */
    private fun endScoreCard() {
        gpsViewModel.clearTempGame()
        PrefsHelper.clearTempScore()
        FragmentNavigator(activity).reset()
        setCourseDataListener(null)
    }

    private fun setCourseDataListener(listener: LoadCourseDataListener?) {
        courseDataListener = listener
    }

    private fun showContinueDialog() {
        if (continueDialog == null) {
            // Continuing requires a subscription or a trial that has started and not expired.
            val showContinue: Boolean = AppUtils.isSubscriber() || (AppUtils.isTrialStarted() && !AppUtils.isTrialExpired())

            val tempGPSDate = PrefsHelper.getString("temp_gps_score_date", null)
            val tempCourseName = PrefsHelper.getString("temp_gps_score_course_name", null)

            if (showContinue) {
                val title: String
                // The title includes the date and course name only when both are stored.
                if (tempGPSDate != null && tempCourseName != null) {
                    title = String.format(getString(R.string.gps_dialog_askScoreCardActionWith), tempGPSDate, tempCourseName)
                } else {
                    title = getString(R.string.gps_dialog_askScoreCardAction)
                }

                val items = resources.getStringArray(R.array.temp_gps_score_items)
                continueDialog = MaterialAlertDialogBuilder(requireActivity())
                        .setTitle(title)
                        .setItems(items, continueOptionsListener)
                        .setCancelable(false)
                        .create()
            } else {
                // a user without subscription or active trial can't continue the temporary game
                endScoreCard()
                AnalyticsTracker.logEvent(requireActivity().application, "End Last GPS Personal Record")
                val trialTitle = getString(R.string.gps_dialog_endScoreCardTrail)
                val trialMessage = String.format(getString(R.string.gps_dialog_endScoreCardTrailDescWith), tempGPSDate, tempCourseName)
                showMessageDialog(trialTitle, trialMessage)
            }
        }

        // the dialog may already exist, show it again if it is hidden
        continueDialog?.let {
            if (!it.isShowing) {
                it.show()
                AnalyticsTracker.logEvent(requireActivity().application, "Continue Last GPS Personal Record Dialog Shown")
            }
        }
    }

    /**
     * Item 0 ends the stored game and confirms it; item 1 reopens that game's course with the
     * stored score; other items do nothing.
     */
    private fun onContinueOptionSelected(fragment: GPSHomeFragment, dialog: DialogInterface, which: Int) {
        if (which == 0) {
            fragment.endScoreCard()
            AnalyticsTracker.logEvent(fragment.requireActivity().application, "End Last GPS Personal Record")
            val title = fragment.getString(R.string.gps_dialog_gameFinished)
            val message = fragment.getString(R.string.gps_dialog_gameFinishedDesc)
            fragment.showMessageDialog(title, message)
        } else if (which == 1) {
            // check course data
            if (fragment.courseAdapter == null) {
                return
            }

            val courseName = PrefsHelper.getString("temp_gps_score_course_name", null)
            // The course is found by the stored course name; when the adapter is missing or the
            // name isn't in the list, nothing happens.
            val courseIndex = fragment.courseAdapter!!.indexOfCourse(courseName)
            if (courseIndex == -1) {
                return
            }

            AnalyticsTracker.logEvent(fragment.requireActivity().application, "Continue Last GPS Personal Record")

            // create Bundle to open HoleListWalkthroughFragment
            val course = fragment.courseAdapter!!.getCourseStatus(courseIndex).course ?: return
            val bundle = bundleOf(
                    "ARG_COURSE_NAME" to course.courseName,
                    "ARG_COURSE_ID" to course.objectId,
                    "ARG_GPS_IMAGE_VERSION" to course.gpsImageVersion?.toFloat().toString(),
                    "ARG_GPS_FETCH_TEMP_SCORE" to true,
                    "Arg_Holes_Count" to course.holesCount)

            val numbers = ArrayList<String>().apply {
                course.holesArray.forEach { h -> add(h.alternativeNumber) }
            }
            bundle.putStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER", numbers)

            NavHostFragment.findNavController(fragment).navigate(R.id.action_gpsHomeFragment_to_holeListWalkthroughFragment, bundle)
        }
    }

    /**
     * Sets the shopping entry title by subscription and login state; for subscribers who are
     * offline, it also applies the one-day offline grace.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_shopping_platform, menu)

        // update menu item per user subscription state
        val item = menu.findItem(R.id.item_shopping_platform)
        if (AppUtils.isSubscriber()) {
            item.setTitle(R.string.tv_subscriptionRecord_title_manageSubscription)

            // while offline, keep the subscription for one day after the latest online time
            if (!AppUtils.isNetworkConnected(activity)) {
                val latestOnlineTime = PrefsHelper.getLastOnlineTime()
                // -1 means no offline start is recorded, so now becomes the start and the user is
                // asked to go online.
                if (latestOnlineTime == -1L) {
                    // record the current time as the latest online time
                    PrefsHelper.setLastOnlineTime(System.currentTimeMillis())
                    showInternetRequiredDialog()
                } else {
                    // check if more than one day has passed since the latest online time
                    val now: Date = Date()
                    val calendar: Calendar = GregorianCalendar()
                    calendar.timeInMillis = latestOnlineTime
                    // Example: last online Monday 10:00 gives a deadline of Tuesday 10:00; at
                    // Tuesday 11:00 the deadline is before now, so the stored subscription is
                    // cleared.
                    calendar.add(Calendar.DATE, 1)

                    if (calendar.time.before(now)) {
                        // remove subscription state
                        PrefsHelper.setSubscriptionInfo(null)
                        PrefsHelper.setSubscribed(false)
                        PrefsHelper.resetLastOnlineTime()
                        // Rebuilds the menu so its title is set again from the cleared state.
                        requireActivity().invalidateOptionsMenu()
                    } else {
                        showInternetRequiredDialog()
                    }
                }
            } else {
                // Any online visit resets the stamp, so the next offline period starts a new day.
                PrefsHelper.resetLastOnlineTime()
            }
        } else {
            if (AppUtils.isLoggedIn(activity)) {
                item.setTitle(R.string.gps_topBar_purchasePlatform)
            } else {
                item.setTitle(R.string.gps_topBar_freeService)
            }
        }
    }

    /**
     * Not logged in shows the register promotion; otherwise SubscriptionActivity opens at page 2
     * and its result comes back through subscriptionLauncher. The result of super is always
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_shopping_platform) {
            if (!AppUtils.isLoggedIn(activity)) {
                showRegisterPromotion()
            } else {
                val intent = Intent(activity, SubscriptionActivity::class.java)
                intent.putExtra("ARG_SUBSCRIPTION_PAGE", 2)
                subscriptionLauncher.launch(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // log firebase event
        AnalyticsTracker.logEvent(requireActivity().application, "GPS Home Page Loaded")

        // Inflated without attaching to the container, as fragments require; the root is returned
        // below.
        binding = GpsHomeBinding.inflate(inflater, container, false)

        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bind emitter
        gpsViewModel.bindAdEmitter()

        // bind listener
        addLayoutListener()
        // initialize view
        initView()
        // initView runs first, so the adapter and the pager callback exist before any observer
        // fires.
        observeViewModels()
        // update view state
        setLoadingState(false)

        requestLocationPermission()

        // Lets onCreateOptionsMenu and onOptionsItemSelected run for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Runs while the binding is still set, because removal reads the root view.
        removeLayoutListener()

        // Adapters are detached from the views; courseAdapter itself stays on the fragment for the
        // next view.
        requireBinding().courseList.adapter = null
        requireBinding().adPager.adapter = null

        // From here on, late callbacks see null and return early.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Clearing the text also resets the adapter filter through searchWatcher.
        requireBinding().searchBar.searchEditText.setText("")

        // Pan mode applies while the fragment is away; onResume sets resize again.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // stop scrolling pager event
        gpsViewModel.stopAdScroll()

        AppUtils.hideKeyboard(activity)
    }

    /**
     * Queues a subscription sync on every resume and restarts the ad scroll stopped in onPause.
     */
    override fun onResume() {
        super.onResume()
        SyncSubscriptionService.enqueueSync(activity)

        // Resize mode while visible, so the window shrinks for the keyboard and the layout
        // listener hides the ads.
        requireActivity().window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        gpsViewModel.startAdScroll()

        FirebaseHelper().trackScreenView()

        // resume interrupted game for a logged in user
        if (AppUtils.isLoggedIn(activity)) {
            // A stored game is offered only to logged-in users.
            resumeTempGame()
        }
    }

    /**
     * Clears the stored notification content and closes the continue dialog if it is showing, so
     * it doesn't outlive the fragment.
     */
    override fun onDestroy() {
        PrefsHelper.setNotificationContent(null)

        continueDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        super.onDestroy()
    }
}

/**
 * Confirm handler of the register promotion: logs the click, opens settings with the
 * COME_FROM_WELNENIX_APP source, and slides the new screen in from the bottom.
 */
private fun onRegisterPromotionConfirm(fragment: GPSHomeFragment, dialog: DialogInterface, which: Int) {
    AnalyticsTracker.logEvent(fragment.requireActivity().application, "GPS Register Promotion Dialog OK Clicked")
    SettingsHelper.launch(fragment.requireActivity(), "COME_FROM_WELNENIX_APP")
    fragment.requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
}

/**
 * Cancel handler of the register promotion; it only logs the click, and the dialog closes itself.
 */
private fun onRegisterPromotionCancel(fragment: GPSHomeFragment, dialog: DialogInterface, which: Int) {
    AnalyticsTracker.logEvent(fragment.requireActivity().application, "GPS Register Promotion Dialog Cancel Clicked")
}
