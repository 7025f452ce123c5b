/*
 * Shows a signed-in user's score statistics grouped by course in a grid list, with two header
 * buttons whose labels carry the total and favourite score counts. The activity-scoped
 * ScoreViewModel is asked to fetch scores on first view, on pull-to-refresh, on a fragment result
 * and after a new score card is saved. Its LiveData results drive the list, the empty view and the
 * button labels through the observers set up in dispatchObserve. Taps on a course or header button
 * open the score list fragment with a category ordinal in a Bundle, and the menu starts
 * AddScoreCardActivity or a QR scan whose text goes to SyncScoreService. Views exist only between
 * onCreateView and onDestroyView, so the observers check _binding before touching them.
 */
package tw.com.welnenix.android.score.ui

import android.app.Activity
import android.content.DialogInterface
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
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.zxing.integration.android.IntentIntegrator
import com.parse.ParseUser

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import model.CourseListResult

import utils.AppUtils
import utils.FragmentNavigator
import utils.PrefsHelper

import account.SettingsHelper

import databinding.FragmentScoreStatisticsBinding

import tw.com.welnenix.android.R
import tw.com.welnenix.android.activity.BottomNavigationViewModel
import tw.com.welnenix.android.parseobject.GameModel
import tw.com.welnenix.android.score.adapter.PersonalCourseScoreAdapter
import tw.com.welnenix.android.score.data.PersonalGamesSummary
import tw.com.welnenix.android.score.viewmodel.ScoreViewModel
import tw.com.welnenix.android.service.SyncScoreService
import tw.com.welnenix.android.utility.CustomGridLayoutManager

/**
 * Both view models come from activityViewModels, so their data lives as long as the host activity,
 * outlasting this fragment's view, and other fragments of that activity can reach the same
 * instances.
 */
@AndroidEntryPoint
class ScoreStatisticsFragment : Fragment() {

    /**
     * Holds the view binding only while a view exists; it is set in onCreateView and cleared in
     * onDestroyView.
     */
    private var _binding: FragmentScoreStatisticsBinding? = null
    /**
     * Throws a NullPointerException when read before onCreateView or after onDestroyView, so
     * callbacks that may run late test _binding first.
     */
    private val binding get() = _binding!!

    private val viewModel: ScoreViewModel by activityViewModels()
    private val navigationViewModel: BottomNavigationViewModel by activityViewModels()

    /**
     * Created once per fragment instance, so it keeps its items when the view is destroyed and
     * rebuilt; onViewCreated reads its itemCount to decide whether a fetch is needed.
     */
    private val adapter = PersonalCourseScoreAdapter()

    /**
     * Serves both header buttons, telling them apart by view id; clicks only arrive while the view
     * exists, so reading binding here is valid.
     */
    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.allScoreButton -> {
                dispatchClickAllScore()
            }
            binding.favoriteButton.id -> {
                dispatchClickFavoriteScore()
            }
        }
    }

    /**
     * Rebuilds the course data from the tapped item's own views instead of from the adapter's
     * list, logs it to Crashlytics, then opens that course's score list.
     */
    private val onItemClickListener = object : PersonalCourseScoreAdapter.OnClickListener {
        override fun onClick(view: View, courseImage: String?) {
            val courseName = view.findViewById<TextView>(R.id.courseName)
            // Requires the adapter to have stored the course object id as a String tag on the name
            // view; a null or non-String tag throws here.
            val courseObjectId = courseName.tag as String
            val sumAverage = view.findViewById<TextView>(R.id.sumAverage).text.toString()
            val puttingAverage =
                view.findViewById<TextView>(R.id.puttingAverage).text.toString()
            val count = view.findViewById<TextView>(R.id.count)

            FirebaseCrashlytics.getInstance()
                .log(
                    "courseObjectId = " + courseObjectId + " , courseName.text = " + courseName.text +
                            " , imageUrl = " + courseImage + ", sumAverage = " + sumAverage + " + puttingAverage = " + puttingAverage + " + count = " + count.text
                )

            dispatchClickCourseItem(
                courseObjectId,
                courseName.text.toString(),
                courseImage,
                sumAverage,
                puttingAverage,
                count.text.toString()
            )
        }
    }

    /**
     * Keeps the adapter's enlarged position in step with the scroll, then asks the adapter to
     * re-check the visible items against it.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // With no child views there is nothing to enlarge, and the layout manager has no
            // visible positions to report.
            if (recyclerView.childCount < 1) {
                return
            }

            // An offset of 0 means the list is at its very top.
            if (recyclerView.computeVerticalScrollOffset() == 0) {
                if (adapter.enlargedPosition != 0) {
                    adapter.enlargedPosition = 0
                    adapter.checkItemsEnlarge(recyclerView)
                }
            } else {
                val layoutManager =
                    binding.courseListView.layoutManager
                            as CustomGridLayoutManager

                // While scrolled, the enlarged item is one past the last visible position of the layout manager. At
                // offset 0 it resets to 0. checkItemsEnlarge runs only when the position actually
                // changes, so repeated scroll events for the same position do no extra work.
                val enlargedPosition = layoutManager.findLastVisibleItemPosition() + 1
                // For example, with items 0 to 4 on screen, findLastVisibleItemPosition returns 4
                // and position 5 becomes the enlarged one.
                if (adapter.enlargedPosition != enlargedPosition) {
                    adapter.enlargedPosition = enlargedPosition
                    adapter.checkItemsEnlarge(recyclerView)
                }
            }
        }
    }

    /**
     * Only starts a fetch; the spinner the user pulled down is switched off by the
     * gamesSummaryList observer when results arrive.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        viewModel.fetchAllScore()
    }

    /**
     * Registered in a property initializer so that registration happens while the fragment is
     * being created, which the Activity Result API requires. On RESULT_OK the scores are always
     * refetched. The share prompt appears only if data was returned, the user has not opted out,
     * the created-success extra is true and a game object id is present.
     */
    private val newScoreCardLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                viewModel.fetchAllScore()
                if (intent != null && !PrefsHelper.getBoolean(
                        "pref_no_not_show_share_new_score",
                        false
                    )
                ) {
                    if (intent.getBooleanExtra(
                            "ARG_NEW_GAME_CREATED_SUCCESS",
                            false
                        )
                    ) {
                        intent.getStringExtra("ARG_NEW_GAME_OBJECT_ID")?.let {
                            showShareAfterCreatedScoreDialog(
                                it
                            )
                        }
                    }
                }
            }
        }

    /**
     * Launches through the result launcher so the saved card's outcome comes back to the callback
     * above. The transition override applies to this activity start.
     */
    private fun dispatchAddNewScoreCard() {
        val intent = Intent(activity, AddScoreCardActivity::class.java)
        newScoreCardLauncher.launch(intent)

        requireActivity().overridePendingTransition(
            R.anim.translate_bottom_in,
            R.anim.always_show
        )
    }

    /**
     * The category travels as an enum ordinal, so the receiving fragment must map it back with the
     * same ScoreCardCategory order.
     */
    private fun dispatchClickAllScore() {
        val bundle = Bundle()
        bundle.putInt(
            "ARG_SCORE_CARD_CATEGORY",
            ScoreViewModel.Companion.ScoreCardCategory.ALL.ordinal
        )

        NavHostFragment.findNavController(this@ScoreStatisticsFragment).navigate(
            R.id.action_scoreStatisticsFragment_to_scoreListFragment,
            bundle
        )
    }

    /**
     * Adds the course id, name, image URL and the displayed averages and count to the COURSE
     * category. Any exception from building the bundle or from navigate is printed, and the tap
     * then does nothing.
     */
    private fun dispatchClickCourseItem(
        courseObjectId: String?,
        courseName: String?,
        courseImage: String?,
        sumAverage: String?,
        puttingAverage: String?,
        count: String?
    ) {
        try {
            val bundle = Bundle()
            bundle.putInt(
                "ARG_SCORE_CARD_CATEGORY",
                ScoreViewModel.Companion.ScoreCardCategory.COURSE.ordinal
            )

            bundle.putString("ARG_SCORE_CARD_FROM_COURSE_ID", courseObjectId)
            bundle.putString("ARG_SCORE_CARD_FROM_COURSE_NAME", courseName)
            bundle.putString("ARG_SCORE_CARD_FROM_COURSE_IMAGE_URL", courseImage)
            bundle.putString("ARG_SCORE_CARD_FROM_COURSE_SUM_AVERAGE", sumAverage)
            bundle.putString("ARG_SCORE_CARD_FROM_COURSE_PUTTING_AVERAGE", puttingAverage)
            bundle.putString("ARG_SCORE_CARD_FROM_COURSE_COUNT", count)

            val navController = NavHostFragment.findNavController(this)
            navController.navigate(R.id.action_scoreStatisticsFragment_to_scoreListFragment, bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    private fun dispatchClickFavoriteScore() {
        val bundle = Bundle()
        bundle.putInt(
            "ARG_SCORE_CARD_CATEGORY",
            ScoreViewModel.Companion.ScoreCardCategory.COLLECTED.ordinal
        )

        NavHostFragment.findNavController(this@ScoreStatisticsFragment).navigate(
            R.id.action_scoreStatisticsFragment_to_scoreListFragment,
            bundle
        )
    }

    /**
     * The spinner is turned on inside a coroutine after a 1 ms delay, so it is set after this call
     * returns, while the fetch starts at once. Clearing the refresh flag stops later view
     * creations from refetching until the flag is set again.
     */
    private fun dispatchGetAllScore() {
        lifecycleScope.launch {
            delay(1)
            binding.swipeRefresh.isRefreshing = true
        }
        viewModel.fetchAllScore()
        PrefsHelper.setScoreRefreshFlag(false)
    }

    /**
     * All three observers use viewLifecycleOwner, so they are removed when the view is destroyed
     * and added again on each onViewCreated.
     */
    private fun dispatchObserve() {
        viewModel.gamesSummaryList.observe(viewLifecycleOwner) { result: CourseListResult? ->
            Log.d(TAG, "Test dispatchObserve binding = $binding")
            if (_binding == null) {
                return@observe
            }

            // Runs before the null and error checks, so every emission stops the spinner and hides
            // the loading view, even one that brings no data.
            binding.swipeRefresh.isRefreshing = false
            binding.loadingView.visibility = View.GONE

            if (result == null) {
                return@observe
            }

            // On error only a toast is shown; the list keeps its previous items.
            if (result.error != null) {
                Toast.makeText(requireActivity(), result.error, Toast.LENGTH_SHORT).show()
                return@observe
            }

            if (result.data == null) {
                return@observe
            }
            // Assumes the view model delivers an ArrayList of PersonalGamesSummary; any other type
            // throws here.
            val list = result.data as ArrayList<PersonalGamesSummary>

            Log.d(TAG, "gamesSummaryList.size = " + list.size)

            // A non-empty list shows the header buttons and the course background. An empty one
            // hides them and shows the empty-state view instead.
            if (list.size > 0) {
                binding.topButtonLayout.visibility = View.VISIBLE
                binding.contentLayout.setBackgroundResource(R.drawable.course_score_background)
                binding.root.findViewById<LinearLayout>(R.id.empty_include_view).visibility =
                    View.GONE
            } else {
                binding.topButtonLayout.visibility = View.GONE
                binding.contentLayout.background = null
                binding.root.findViewById<LinearLayout>(R.id.empty_include_view).visibility =
                    View.VISIBLE
            }

            // Replaces the whole data set and redraws every item rather than applying per-item
            // changes.
            adapter.setDataSource(list)
            adapter.notifyDataSetChanged()
        }

        // The full game list only feeds the counts on the two header buttons.
        viewModel.allGameList.observe(viewLifecycleOwner) { list ->
            if (list == null) {
                return@observe
            }

            if (_binding == null) {
                return@observe
            }

            setScoreCount(list as ArrayList<GameModel>)
        }

        // Any emission, whatever its value, scrolls the course list back to the top.
        navigationViewModel.linkingStatus.observe(viewLifecycleOwner) {
            if (_binding == null) {
                return@observe
            }

            FragmentNavigator.scrollToTop(binding.courseListView)
        }
    }

    /**
     * forSupportFragment routes the scanner's result to this fragment's onActivityResult, where
     * its text is handled.
     */
    private fun dispatchScanQRCode() {
        val integrator = IntentIntegrator.forSupportFragment(this)
        integrator.setOrientationLocked(false)
        integrator.initiateScan()
    }

    /**
     * Shares a text link whose only variable part is the game object id.
     */
    private fun dispatchShareScore(gameObjectId: String) {
        AppUtils.shareText(
            requireActivity(),
            R.string.score_scoreList_dialog_listItem_shareYourRecord,
            "https://www.share-host.example/games/score_share.php?h=$gameObjectId"
        )
    }

    /**
     * Makes the header row exactly as tall as the theme's actionBarSize, converted to pixels. If
     * the attribute does not resolve, the height from the layout stays.
     */
    private fun initTopButtonHeight() {
        val typedValue = TypedValue()
        if (requireActivity().theme.resolveAttribute(
                android.R.attr.actionBarSize,
                typedValue,
                true
            )
        ) {
            val actionBarHeight = TypedValue.complexToDimensionPixelSize(
                typedValue.data,
                resources.displayMetrics
            )
            val layoutParams = binding.topButtonLayout.layoutParams
            layoutParams.height = actionBarHeight
            binding.topButtonLayout.layoutParams = layoutParams
        }
    }

    /**
     * Runs on every new view. The layout manager and scroll listener are attached to each new
     * RecyclerView, and the color scheme sets the order of the refresh spinner's colors.
     */
    private fun initUI() {
        binding.swipeRefresh.setColorSchemeResources(
            R.color.gf_loading_4,
            R.color.gf_loading_3,
            R.color.gf_loading_2,
            R.color.gf_loading_1
        )
        binding.swipeRefresh.setOnRefreshListener(onRefreshListener)

        initTopButtonHeight()
        resizeLoadingView()

        binding.allScoreButton.setOnClickListener(onClickListener)
        binding.favoriteButton.setOnClickListener(onClickListener)
        AppUtils.adjustButtonDrawable(binding.allScoreButton, resources)
        AppUtils.adjustButtonDrawable(binding.favoriteButton, resources)
        binding.courseListView.layoutManager = CustomGridLayoutManager(activity)
        // A freshly inflated RecyclerView has no adapter, so this normally runs and re-attaches
        // the retained adapter with its existing items.
        if (binding.courseListView.adapter == null) {
            binding.courseListView.adapter = adapter
            adapter.setListener(onItemClickListener)
            binding.courseListView.itemAnimator = DefaultItemAnimator()
            binding.courseListView.setHasFixedSize(true)
        }

        binding.courseListView.addOnScrollListener(onScrollListener)
    }

    /**
     * Sizes the loading view to the full screen width and 930/1080 of it in height. Multiplying
     * before dividing keeps integer precision: a width of 720 gives 720 * 930 / 1080 = 620 px, and
     * 1080 gives 930.
     */
    private fun resizeLoadingView() {
        val screenWidth = AppUtils.getScreenWidth(activity)
        val heightPx = screenWidth * 930 / 1080
        val params = binding.loadingView.layoutParams
        params.width = screenWidth
        params.height = heightPx
        binding.loadingView.layoutParams = params
    }

    /**
     * The total is the list size and the favourite count tallies games with isFavoriteGame. For
     * example, 10 games with 3 favourites put "10" and "3" into the two format strings.
     */
    private fun setScoreCount(list: ArrayList<GameModel>) {
        binding.allScoreButton.text = String.format(
            getString(R.string.score_mainPage_button_allScoreCard),
            list.size.toString()
        )
        var collectedCnt = 0

        if (list.size > 0) {
            for (i in list.indices) {
                val model = list[i]
                if (model.isFavoriteGame) {
                    collectedCnt++
                }
            }
        }

        binding.favoriteButton.text = String.format(
            getString(R.string.score_mainPage_button_favoriteScoreCard),
            collectedCnt.toString()
        )
    }

    /**
     * Builds the dialog with a padded "do not remind me" checkbox. The choice is saved on dismiss,
     * so it sticks whether the user shares, cancels or backs out, and the launcher callback reads
     * it on the next saved card.
     */
    private fun showShareAfterCreatedScoreDialog(gameObjectId: String) {
        // Create CheckBox.
        val layout = RelativeLayout(requireActivity())
        val padding: Int = AppUtils.dpToPx(requireActivity(), 10f).toInt()
        layout.setPadding(padding, padding, padding, padding)
        val box = CheckBox(requireActivity())
        box.setText(R.string.score_mainPage_dialog_checkbox_doNotRemindMe)
        layout.addView(box)

        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.score_mainPage_dialog_title_shareRecord)
            .setMessage(R.string.score_mainPage_dialog_label_shareNewRecordMessage)
            .setView(layout)
            .setNegativeButton(R.string.general_cancel, null)
            .setPositiveButton(
                R.string.score_mainPage_dialog_button_share
            ) { _: DialogInterface?, _: Int ->
                dispatchShareScore(gameObjectId)
            }
            .setOnDismissListener { _: DialogInterface? ->
                if (box.isChecked) {
                    PrefsHelper.putBoolean(
                        "pref_no_not_show_share_new_score",
                        true
                    )
                }
            }
            .show()
    }

    /**
     * parseActivityResult returns null for results that are not the scanner's, and contents is
     * null when the scan was cancelled. Only scanned text starts a sync.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            result.contents?.let { SyncScoreService.startSync(requireActivity(), it) }
        }
    }

    /**
     * Listens on the parent fragment manager for the "requestKey" result, tied to this fragment's
     * lifecycle. Each result turns the spinner on, refetches all scores and clears the view
     * model's delete result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        parentFragmentManager.setFragmentResultListener(
            "requestKey",
            this
        ) { _: String, _: Bundle ->
            GlobalScope.launch(Dispatchers.Main) {
                binding.swipeRefresh.isRefreshing = true
            }
            viewModel.fetchAllScore()
            viewModel.clearDeleteResult()
        }
    }

    /**
     * The QR scan item is shown only to a logged-in user.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_score_card, menu)
        menu.findItem(R.id.qrcode_button).isVisible =
            AppUtils.isUserLoggedIn(requireActivity())
    }

    /**
     * Inflates without attaching to the container; the fragment manager adds the returned root
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentScoreStatisticsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Detaching the adapter lets the destroyed view's RecyclerView release the adapter, which this
     * fragment keeps for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding.courseListView.adapter = null

        // Consider not storing the binding instance in a field
        // if not needed.
        _binding = null
    }

    /**
     * With no current Parse user, or one without an objectId, every menu item shows a login prompt
     * and the event is consumed. Otherwise add-new starts a card and is consumed, while the QR
     * item starts a scan and then falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (ParseUser.getCurrentUser() == null || ParseUser.getCurrentUser().objectId == null) {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.login_loginWelnenix)
                .setMessage(R.string.score_exampleScoreCard_dialog_loginToUseScoreCard)
                .setNegativeButton(R.string.cancel_button, null)
                .setPositiveButton(R.string.login_login) { _: DialogInterface?, _: Int ->
                    SettingsHelper.openLogin(requireActivity(), "COME_FROM_WELNENIX_APP")
                    requireActivity().overridePendingTransition(
                        R.anim.translate_bottom_in,
                        R.anim.always_show
                    )
                }
                .show()
            return true
        }
        if (item.itemId == R.id.add_new_button) {
            dispatchAddNewScoreCard()
            return true
        }

        if (item.itemId == R.id.qrcode_button) {
            dispatchScanQRCode()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * When logged out, refresh is disabled, the list is hidden, only the empty view shows, and no
     * observers are registered. When logged in, the retained adapter's contents decide what
     * happens. An empty adapter shows the loading view and fetches. A single item of view type 2
     * refetches with the spinner. More items refetch only when the refresh flag is set, and
     * otherwise just show the header buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        initUI()

        if (!AppUtils.isUserLoggedIn(requireActivity())) {
            binding.swipeRefresh.isEnabled = false
            binding.courseListView.visibility = View.GONE
            binding.root.findViewById<LinearLayout>(R.id.empty_include_view).visibility =
                View.VISIBLE
            binding.loadingView.visibility = View.GONE
        } else {
            Log.d(TAG, "adapter.itemCount = " + adapter.itemCount)
            if (adapter.itemCount == 0) {
                binding.loadingView.visibility = View.VISIBLE
                viewModel.fetchAllScore()
            } else if (adapter.itemCount == 1) {
                if (adapter.getItemViewType(0) == 2) {
                    dispatchGetAllScore()
                }
            } else {
                if (PrefsHelper.isScoreRefreshFlag()) {
                    dispatchGetAllScore()
                } else {
                    binding.topButtonLayout.visibility = View.VISIBLE
                }
            }

            dispatchObserve()
        }
    }

    /**
     * TAG is resolved lazily to the class's fully qualified name and is used only for logging.
     */
    companion object {

        const val RECEIVER_SYNC_SCORE_RESULT = "RECEIVER_SYNC_SCORE_RESULT"

        private val TAG: String by lazy { ScoreStatisticsFragment::class.java.name }
    }
}
