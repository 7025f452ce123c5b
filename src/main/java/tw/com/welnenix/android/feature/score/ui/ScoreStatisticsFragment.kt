/*
 * Shows the signed-in player's score summaries grouped by course, with total and favorite counts
 * in the header, and routes taps to the score list screen with a category and course details in a
 * Bundle. Data comes from the activity-scoped ScoreViewModel. onViewCreated decides whether to
 * fetch and then registers observers. The gamesSummaryList observer fills the adapter and toggles
 * the empty state. A course pre-selected in HomeViewModel is opened once the summaries are loaded,
 * from onResume, the scroll-to-top event or the observer, and is cleared after use. The view
 * binding exists only between onCreateView and onDestroyView, so callbacks that can run later
 * check _binding first.
 */
package tw.com.welnenix.android.feature.score.ui

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.binding.DetailPageBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dto.GameSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.core.view.MenuItemCompat
import navigation.AppNavigator
import com.google.zxing.integration.android.IntentIntegrator
import score.HomeViewModel
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.golfaceplusad.WelnenixPlusAdActivity
import tw.com.welnenix.android.feature.score.adapter.PersonalCourseScoreAdapter
import tw.com.welnenix.android.feature.score.data.PersonalGamesSummary
import tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel
import tw.com.welnenix.android.feature.scoreinput.ScoreInputActivity
import tw.com.welnenix.android.infrastructure.helpers.CustomGridLayoutManager
import tw.com.welnenix.android.infrastructure.notification.SyncScoreService
import app.golf.ui.AppUtils
import app.golf.ui.Preferences
import app.golf.ui.UiHelper

@AndroidEntryPoint
class ScoreStatisticsFragment : Hilt_ScoreStatisticsFragment() {

  companion object {
    const val RECEIVER_SYNC_SCORE_RESULT = "RECEIVER_SYNC_SCORE_RESULT"

    private val TAG by lazy { ScoreStatisticsFragment::class.java.name }
  }

  /**
   * Scoped to the activity, so it keeps the loaded summaries when this fragment's view is
   * recreated; onViewCreated relies on that through the adapter's item count.
   */
  private val viewModel: ScoreViewModel by activityViewModels()

  private val navigationViewModel: HomeViewModel by activityViewModels()

  /**
   * Lives as long as the fragment, not the view. onDestroyView detaches it from the RecyclerView,
   * and its item count is read again when the next view is created.
   */
  private val adapter: PersonalCourseScoreAdapter = PersonalCourseScoreAdapter()

  /**
   * The title shows the total game count and opens the ALL category. The subtitle shows the
   * favorite count and opens the COLLECTED category.
   */
  private val onClickListener = View.OnClickListener { v ->
    when (v.id) {
      R.id.subtitle_text -> dispatchClickFavoriteScore()
      R.id.title_text -> dispatchClickAllScore()
    }
  }

  /**
   * Reads the row's values back from its TextViews instead of from the data list. The course id
   * must be stored as a String tag on course_name, or the cast throws, and requireViewById throws
   * if a view id is missing from the row layout.
   */
  private val onItemClickListener = PersonalCourseScoreAdapter.OnClickListener { itemView, imageUrl ->
    val courseNameView = itemView.requireViewById<TextView>(R.id.course_name)
    val courseId = courseNameView.tag as String
    val courseSumAverage = itemView.requireViewById<TextView>(R.id.sumAverage).text.toString()
    val coursePuttingAverage = itemView.requireViewById<TextView>(R.id.puttingAverage).text.toString()
    val countView = itemView.requireViewById<TextView>(R.id.count)
    val count = countView.text.toString()

    // Writes a Crashlytics breadcrumb so a later crash report shows which course row was tapped.
    FirebaseCrashlytics.getInstance().log("courseObjectId = $courseId , courseName.text = ${courseNameView.text} , imageUrl = $imageUrl, sumAverage = $courseSumAverage + puttingAverage = " +
      "$coursePuttingAverage + count = ${countView.text}")

    dispatchClickCourseItem(
      courseId = courseId,
      courseName = courseNameView.text.toString(),
      courseImageUrl = imageUrl,
      sumAverage = courseSumAverage,
      puttingAverage = coursePuttingAverage,
      count = count
    )
  }

  private val onScrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)

      // Offsets and visible positions are meaningless with no children, so there is nothing to
      // enlarge.
      if (recyclerView.childCount < 1) {
        return
      }

      // At the very top the enlarged position is 0. Otherwise it is the last visible position plus
      // one, so a last visible item at 5 gives 6. The adapter is only asked to recheck when the
      // value changes, which avoids work on every scroll frame.
      val isScrollToTop = recyclerView.computeVerticalScrollOffset() == 0
      if (isScrollToTop) {
        if (adapter.enlargedPosition == 0) {
          return
        } else {
          adapter.enlargedPosition = 0
          adapter.checkItemsEnlarge(recyclerView)
        }
      } else {
        // The cast depends on initUI having installed a CustomGridLayoutManager.
        val layoutManager = binding.recyclerView.layoutManager as CustomGridLayoutManager
        val visibleRange = (layoutManager.findLastVisibleItemPosition() + 1)

        if (adapter.enlargedPosition == visibleRange) {
          return
        } else {
          adapter.enlargedPosition = visibleRange
          adapter.checkItemsEnlarge(recyclerView)
        }
      }
    }
  }

  private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
    viewModel.fetchAllScore()
  }

  private var _binding: DetailPageBinding? = null
  /**
   * Throws a NullPointerException outside the view lifecycle, which is why observers test _binding
   * before touching views.
   */
  private val binding get() = _binding!!

  /**
   * Registered during property initialization because the Activity Result API requires
   * registration before the fragment is started. Scores are refetched only when the input screen
   * returns RESULT_OK.
   */
  private val newScoreCardLauncher =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
      if (it.resultCode == Activity.RESULT_OK) {
        viewModel.fetchAllScore()
      }
    }

  /**
   * Handles a course selected elsewhere in HomeViewModel. If no summaries are loaded yet, it only
   * fetches, and the gamesSummaryList observer finishes the jump. Otherwise it jumps at once.
   */
  private fun checkHasAlreadySyncedGameModelFromMain() {
    if (navigationViewModel.getSelectedCourse() != null) {
      binding.loadingImage.visibility = View.VISIBLE
      if (viewModel.gamesSummaryList.value == null) {
        viewModel.fetchAllScore()
      } else {
        doSyncScoreBehavior()
      }
    }
  }

  /**
   * Refetches all scores when a QR code sync is pending.
   */
  private fun checkQrCodeSync() {
    // The flag is cleared after the fetch, so the next resume does not fetch again.
    if (Preferences.isQrSyncPending) {
      viewModel.fetchAllScore()
      Preferences.setQrSyncPending(false)
    }
  }

  private fun dispatchAddNewScoreCard() {
    Analytics.logEvent(requireActivity().application, "Add New Score Card")

    val context: Context = requireContext()
    val intent: Intent = ScoreInputActivity.createBaseIntent(context)
    newScoreCardLauncher.launch(intent)
    // Called right after the launch so the fade animations apply to the new activity's transition.
    requireActivity().overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out)
  }

  private fun dispatchClickAllScore() {
    Analytics.logEvent(requireActivity().application, "Enter All Score Page")

    // The category travels as an enum ordinal, so the receiving screen depends on
    // ScoreCardCategory keeping its order.
    val bundle = Bundle()
    bundle.putInt(
      "ARG_SCORE_CARD_CATEGORY",
      ScoreViewModel.Companion.ScoreCardCategory.ALL.ordinal
    )

    NavHostFragment.findNavController(this).navigate(R.id.nav_score_list_fragment, bundle)
  }

  /**
   * gameObjectId defaults to an empty string for plain row taps. doSyncScoreBehavior passes a real
   * id.
   */
  private fun dispatchClickCourseItem(courseId: String?, courseName: String?, courseImageUrl: String?, sumAverage: String?, puttingAverage: String?,
                                      count: String?, gameObjectId: String? = "" ){
    Analytics.logEventWithParam(requireActivity().application, "Enter Course Score Page", "course", courseName)

    try {
      val bundle = Bundle()
      bundle.apply {
        putInt("ARG_SCORE_CARD_CATEGORY", ScoreViewModel.Companion.ScoreCardCategory.COURSE.ordinal)
        putString("ARG_SCORE_CARD_FROM_COURSE_ID", courseId)
        putString("ARG_SCORE_CARD_FROM_COURSE_NAME",courseName)
        putString("ARG_SCORE_CARD_FROM_COURSE_IMAGE_URL",courseImageUrl)
        putString("ARG_SCORE_CARD_FROM_COURSE_SUM_AVERAGE",sumAverage)
        putString("ARG_SCORE_CARD_FROM_COURSE_PUTTING_AVERAGE", puttingAverage)
        putString("ARG_SCORE_CARD_FROM_COURSE_COUNT", count)
        putString("ARG_SCORE_CARD_FROM_GAME_OBJECT_ID", gameObjectId)
      }

      // Navigation is posted to a coroutine after a 1 ms delay, so it runs on a later dispatch
      // instead of inside the calling click or observer callback. It is tied to lifecycleScope, so
      // it is dropped if the fragment is destroyed first.
      lifecycleScope.launch {
        delay(1L)
        NavHostFragment.findNavController(this@ScoreStatisticsFragment).navigate(R.id.nav_score_list_fragment, bundle)
      }

    }catch (e: Exception){
      e.printStackTrace()
    }
  }

  private fun dispatchClickFavoriteScore() {
    Analytics.logEvent(requireActivity().application, "Enter Favorite Score Page")

    val bundle = Bundle()
    bundle.putInt(
      "ARG_SCORE_CARD_CATEGORY",
      ScoreViewModel.Companion.ScoreCardCategory.COLLECTED.ordinal
    )

    NavHostFragment.findNavController(this).navigate(R.id.nav_score_list_fragment, bundle)
  }

  /**
   * Only the spinner update is deferred by the delay. The fetch starts immediately, and the
   * pending QR flag is cleared as well because this fetch covers it.
   */
  private fun dispatchGetAllScore() {
    lifecycleScope.launch {
      delay(1)
      binding.refreshLayout.isRefreshing = true
    }
    viewModel.fetchAllScore()
    Preferences.setQrSyncPending(false)
  }

  private fun dispatchObserve() {
    viewModel.gamesSummaryList.observe(viewLifecycleOwner) {
      Log.d(TAG, "Test dispatchObserve binding = $binding")

      // The spinner and loading image are hidden before any null or error check, so they stop even
      // when a load fails or yields nothing.
      if(_binding == null) return@observe
      // 1. stop refreshing and hide the loading image.
      binding.refreshLayout.isRefreshing = false
      binding.loadingImage.isVisible = false

      it ?: return@observe

      // 2. show the error message, if exist.
      val errorMessage: String? = it.error

      if (errorMessage != null) {
        Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_SHORT)
          .show()
        return@observe
      }

      // 3. if not loading successfully, return directly.
      it.data ?: return@observe

      // Unchecked cast: data must be an ArrayList, or this throws.
      val summaries = it.data as ArrayList<PersonalGamesSummary>

      Log.d(TAG, "gamesSummaryList.size = ${summaries.size}")
      // 4. check the games is empty or not.

      val isEmptyGameList = summaries.isEmpty()
      // With no games, the footer and card background are removed. Logged-in users get add and
      // scan buttons; others get only the login button.
      if (isEmptyGameList) {
        binding.footerLayout.visibility = View.GONE
        binding.contentLayout.background = null
        binding.emptyState.root.visibility = View.VISIBLE

        if (AppUtils.isLoggedIn()) {
          binding.emptyState.loginButton.visibility = View.GONE
          binding.emptyState.addScoreButton.visibility = View.VISIBLE
          binding.emptyState.scanQrButton.visibility = View.VISIBLE
        } else {
          binding.emptyState.loginButton.visibility = View.VISIBLE
          binding.emptyState.addScoreButton.visibility = View.GONE
          binding.emptyState.scanQrButton.visibility = View.GONE
        }
      } else {
        binding.footerLayout.visibility = View.VISIBLE
        binding.contentLayout.setBackgroundResource(R.drawable.white_and_black_round_corner_background)
        // The empty-state layout is found by id on the root view, not through the emptyState
        // binding.
        binding.rootView.requireViewById<LinearLayout>(R.id.emptyStateLayout).visibility = View.GONE
      }

      // 5. update adapter.
      adapter.setDataSource(summaries)
      // A full rebind. Row positions are not diffed.
      adapter.notifyDataSetChanged()

      // 6. check has already synced from main activity.
      if (navigationViewModel.getSelectedCourse() != null) {
        doSyncScoreBehavior()
      }
    }

    // A separate game list drives the header counts, independently of the per-course summaries.
    viewModel.allGameList.observe(viewLifecycleOwner) {
      it ?: return@observe
      if(_binding == null) return@observe
      setScoreCount(ArrayList(it))
    }

    // observe scrollToTopEvents.
    navigationViewModel.scrollToTopEvents.observe(viewLifecycleOwner) {
      if(_binding == null) return@observe
      // scroll recyclerView to top
      UiHelper.scrollRecyclerToTop(binding.recyclerView)

      checkHasAlreadySyncedGameModelFromMain()
    }
  }

  private fun dispatchScanQRCode() {
    Analytics.logEvent(requireActivity().application, "Tap on Scan QR Code")
    // Created for the support fragment, so the scan result is delivered to this fragment's
    // onActivityResult. The beep is turned off.
    val scanner = IntentIntegrator.forSupportFragment(this)
    scanner.setBeepEnabled(false)
    scanner.initiateScan()
  }

  private fun doSyncScoreBehavior() {
    // The selected course's second component is read as a String game id, falling back to an empty
    // string when absent. Its first component is matched against each summary's courseObjectId.
    val gameObjectId = navigationViewModel.getSelectedCourse()?.second as String? ?: ""

    // When the summary list or its items are not loaded, no course is found.
    val course =
      (viewModel.gamesSummaryList.value?.data as ArrayList<PersonalGamesSummary>?)?.find {
        it.courseObjectId == navigationViewModel.getSelectedCourse()?.first
      }

    if (course != null) {
      val courseName: String = course.courseName
      val courseId: String = course.courseObjectId
      // Builds the same formatted strings a list row shows: averages to one decimal place, with
      // the sum average and count wrapped in their display strings, so the destination receives
      // the same format as a row tap.
      val courseSumAverage =
        (getString(R.string.scoreCardAverageCount, AppUtils.formatDecimal(course.getSumAverage().toDouble(), 1)))
      val coursePuttingAverage = AppUtils.formatDecimal(course.getPuttingAverage().toDouble(), 1)
      val courseImageUrl = course.getCourseImageUrl()
      val count = (getString(R.string.scoreCardCountScore, course.count.toString()))

      dispatchClickCourseItem(courseId = courseId, courseName = courseName,
        courseImageUrl = courseImageUrl, sumAverage = courseSumAverage,
        puttingAverage = coursePuttingAverage!!, count = count, gameObjectId = gameObjectId)
    }

    // The selection is cleared whether or not a matching course was found, so it is handled at
    // most once. A course missing from the list is dropped silently.
    navigationViewModel.setSelectedCourse(null)
  }

  private fun initTopButtonHeight() {
    val tv = TypedValue()
    // The footer takes the theme's action bar height in pixels. If the attribute cannot be
    // resolved, its layout height stays as inflated.
    if (requireActivity().theme.resolveAttribute(
        android.R.attr.actionBarSize,
        tv,
        true
      )
    ) {
      val actionBarHeight = TypedValue.complexToDimensionPixelSize(
        tv.data,
        resources.displayMetrics
      )
      val params = binding.footerLayout.layoutParams
      params.height = actionBarHeight


      binding.footerLayout.layoutParams = params
    }
  }

  private fun initUI() {
    binding.refreshLayout.setColorSchemeResources(
      R.color.green,
      R.color.darkBlue,
      R.color.orange,
      R.color.error
    )
    binding.refreshLayout.setOnRefreshListener(onRefreshListener)
    initTopButtonHeight()
    this.resizeLoadingView()
    

    binding.titleText.setOnClickListener(onClickListener)
    binding.subtitleText.setOnClickListener(onClickListener)

    AppUtils.clampTextSize(binding.titleText, resources)
    AppUtils.clampTextSize(binding.subtitleText, resources)

    // Each new view gets a fresh layout manager. The adapter and its click listener are attached
    // only when the RecyclerView has none.
    binding.recyclerView.layoutManager = CustomGridLayoutManager(activity)
    if (binding.recyclerView.adapter == null) {
      binding.recyclerView.adapter = adapter
      adapter.setListener(onItemClickListener)
      binding.recyclerView.itemAnimator = DefaultItemAnimator()
      binding.recyclerView.setHasFixedSize(true)
    }

    // Added to each newly created RecyclerView, which keeps listeners from piling up across view
    // recreations.
    binding.recyclerView.addOnScrollListener(onScrollListener)
    
    binding.emptyState.addScoreButton.setOnClickListener {
      dispatchAddNewScoreCard()
    }
    binding.emptyState.scanQrButton.setOnClickListener {
      dispatchScanQRCode()
    }
  }

  private fun maybeShowWelnenixPlusAd() {
    // The flag is written before the activity starts, so the ad opens only once for as long as the
    // stored preference lasts.
    val hasShowed: Boolean = Preferences.getBoolean("pref_has_showed_welnenix_plus_ad", false)
    if (hasShowed) {
      return
    }
    Preferences.putBoolean("pref_has_showed_welnenix_plus_ad", true)

    val context: Context = requireContext()
    val intent: Intent = WelnenixPlusAdActivity.newIntent(context)
    startActivity(intent)
  }

  private fun resizeLoadingView() {
    val screenWidth = AppUtils.getScreenWidth(activity)
    //長寬比例為1080:930
    val layoutWidth = screenWidth
    // Keeps a 1080:930 aspect ratio. Multiplying before the integer division keeps precision: a
    // width of 720 gives 720 * 930 / 1080 = 620.
    val layoutHeight = (screenWidth * 930 / 1080)
    
    val params = binding.loadingImage.layoutParams
    params.width = layoutWidth
    params.height = layoutHeight
    binding.loadingImage.layoutParams = params
  }

  private fun setScoreCount(summaries: ArrayList<GameSnapshot>) {
    binding.titleText.text =
      (String.format(getString(R.string.scoreCardCountText), summaries.size.toString()))

    //設定我的最愛的數量
    val favoriteCount = summaries.filter { it.isFavoriteByViewer }.size
    binding.subtitleText.text =
      (String.format(getString(R.string.scoreCardFavoriteCountText), favoriteCount.toString()))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Returns null for results that did not come from the scanner. A cancelled scan has null
    // contents and is ignored, and any other content is queued for syncing.
    val scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
    // handle scan result
    if (scanningResult != null) {
      scanningResult.contents?.let {
        SyncScoreService.enqueueUrl(requireActivity(), it)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val requestKey = "requestKey"
    // Listens on the parent fragment manager under "requestKey", bound to this fragment's
    // lifecycle. Any result triggers a spinner, a full refetch and a reset of the view model's
    // delete result.
    parentFragmentManager.setFragmentResultListener(requestKey, this) { _, _ ->
      GlobalScope.launch(Dispatchers.Main) {
        binding.refreshLayout.isRefreshing = true
      }
      viewModel.fetchAllScore()
      viewModel.clearDeleteResult()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.score_menu, menu)
    val addNewScoreCardMenuItem = menu.findItem(R.id.addNewScoreCardMenuItem)
    // Adding and scanning score cards are offered only to logged-in users.
    addNewScoreCardMenuItem.isVisible = AppUtils.isLoggedIn()
    MenuItemCompat.setContentDescription(addNewScoreCardMenuItem, getString(R.string.title_add_new_score_card))
    val scanQrMenuItem = menu.findItem(R.id.scanQrMenuItem)
    scanQrMenuItem.isVisible = AppUtils.isLoggedIn()
    MenuItemCompat.setContentDescription(scanQrMenuItem, getString(R.string.scan_qr_code))
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = DetailPageBinding.inflate(inflater, container, false)
    return binding.rootView
  }

  override fun onDestroyView() {
    super.onDestroyView()

    // The adapter outlives the view, so it is detached here to drop its hold on the old
    // RecyclerView before the binding is released.
    binding.recyclerView.adapter = null
    _binding = null
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // When logged out, every menu item opens the login prompt instead, and the event is consumed.
    if (!AppUtils.isLoggedIn()) {
      MaterialAlertDialogBuilder(requireActivity())
        .setTitle(R.string.txHintTitle)
        .setMessage(R.string.txScoreRequireLogin)
        .setNegativeButton(R.string.txCompetitionJoinAsGuest, null)
        .setPositiveButton(R.string.scoreHomeLoginTo) { _, _ ->
          val activity: FragmentActivity = requireActivity()
          val origin = "COME_FROM_WELNENIX_APP"
          AppNavigator.openWelnenixApp(activity, origin)
          requireActivity().overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out)
        }
        .show()
        return true
    }

    if (item.itemId == R.id.addNewScoreCardMenuItem) {
      dispatchAddNewScoreCard()
      return true
    } else if (item.itemId == R.id.scanQrMenuItem) {
      // The scan item falls through to the superclass result instead of returning true.
      dispatchScanQRCode()
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onResume() {
    super.onResume()
    // The order matters: a pending QR refetch starts first, then any selected course is handled,
    // then the one-time ad is shown.
    checkQrCodeSync()
    checkHasAlreadySyncedGameModelFromMain()
    maybeShowWelnenixPlusAd()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setHasOptionsMenu(true)

    initUI()

    // Logged-out users get a static empty state with pull-to-refresh disabled, and no observers
    // are registered.
    if (!AppUtils.isLoggedIn()) {
      binding.refreshLayout.isEnabled = false
      binding.recyclerView.visibility = View.GONE
      binding.emptyState.scanQrButton.visibility = View.GONE
      binding.emptyState.root.visibility = View.VISIBLE
      binding.emptyState.loginButton.setOnClickListener {
        val activity: FragmentActivity = requireActivity()
        val origin: String = "COME_FROM_WELNENIX_APP"
        AppNavigator.openWelnenixApp(activity, origin)
        requireActivity().overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out)
      }
      binding.loadingImage.isVisible = false
    } else {
      Log.d(TAG, "adapter.itemCount = ${adapter.itemCount}")
      // With no cached rows, a first load runs behind the loading image.
      if (adapter.itemCount == 0) {
        binding.loadingImage.isVisible = true
        viewModel.fetchAllScore()
      } else if (adapter.itemCount == 1) {
        when (adapter.getItemViewType(0)) {
          // A single cached row of view type 2 triggers a full refresh with the spinner. Other
          // single-row types leave the list as it is.
          2 -> dispatchGetAllScore()
        }
      } else {
        // if a score sync is pending, reload all scores.
        if (Preferences.isQrSyncPending) {
          dispatchGetAllScore()
        } else {
          binding.footerLayout.visibility = View.VISIBLE
        }
      }
      // Observers are registered after the fetch decision. LiveData delivers any value it already
      // holds, so cached summaries are rendered right away.
      dispatchObserve()
    }
  }
}
