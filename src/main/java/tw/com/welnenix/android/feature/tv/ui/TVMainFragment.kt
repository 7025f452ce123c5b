/*
 * Shows the TV home screen as a pull-to-refresh list whose adapter is filled with banners and ads
 * from a media index response. Every resume, pull-to-refresh or successful subscription result
 * runs validateSession, which asks the session validator for a status and then has the shared
 * NetworkStateViewModel fetch, with the login token or with null when the session is invalid.
 * Observers registered in onViewCreated turn the view model's network state into the refresh
 * spinner, a single retry on code 605 or an error toast, and turn its result into adapter content.
 * Banner and video clicks open TVDetailActivity, and results from video clicks can log a user in
 * or update a favorite flag. The binding exists only between onCreateView and onDestroyView, so
 * most callbacks check it before use.
 */
package tw.com.welnenix.android.feature.tv.ui

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.OptionAdapter
import app.tv.adapter.TVMainAdapter
import analytics.Analytics
import app.ui.binding.RecyclerListBinding
import event.EventMessage
import listener.BannerClickListener
import listener.VideoClickListener
import login.LoginLauncher
import network.NetworkState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import session.SessionStatus
import session.SessionValidator
import state.AdListState
import tw.com.welnenix.android.R
import tw.com.welnenix.android.activity.BottomNavigationViewModel
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionActivity
import tw.com.welnenix.golfaceapi.api.media.data.Ads
import tw.com.welnenix.golfaceapi.api.media.data.Banner
import tw.com.welnenix.golfaceapi.api.media.data.MediaIndex
import tw.com.welnenix.golfaceapi.api.media.data.VideoData
import tw.com.welnenix.golfaceapi.api.media.response.GetMediaIndexResponse
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo
import app.golf.ui.AppUtils
import app.golf.ui.UiHelper
import viewmodels.NetworkStateViewModel

class TVMainFragment : TVMainFragmentBase() {
    /**
     * Must be assigned before onResume, because validateSession calls it there; reading an
     * unassigned lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var sessionValidator: SessionValidator

    /**
     * Scoped to the hosting activity, so this view model is shared with it and survives this
     * fragment's view being recreated.
     */
    private val navigationViewModel: BottomNavigationViewModel by activityViewModels()

    /**
     * Cached options dialog; the dismiss listener sets it back to null, so the next
     * showOptionsDialog call builds a fresh one.
     */
    private var dialog: AlertDialog? = null

    private var binding: RecyclerListBinding? = null

    /**
     * Kept after onDestroyView, so initView reuses the same adapter and its content when the view
     * is recreated.
     */
    private var adapter: TVMainAdapter? = null

    private var forceRefresh: Boolean = false // 用來決定是否彈出錯誤提示
    /**
     * Cleared by each validateSession call and set by retryApiCall, so each validation allows at
     * most one retry: a first 605 error refetches, and a second 605 before the next validation
     * does nothing.
     */
    private var sessionRequested: Boolean = false

    /**
     * Also activity-scoped; its state and result LiveData drive both the spinner and the list
     * content.
     */
    private val apiViewModel: NetworkStateViewModel by activityViewModels()

    companion object {
        private val CLASS_NAME: String by lazy { TVMainFragment::class.java.name }
    }

    private val bannerClickListener: BannerClickListener = object : BannerClickListener {
        override fun onBannerClick(yaniBanner: Banner?) {
            // A null banner is ignored, and link types other than WEB and VIDEO fall through the
            // when and do nothing.
            yaniBanner ?: return
            CLASS_NAME.logd("yaniBanner.linkType = ${yaniBanner.linkType}")

            when (yaniBanner.linkType) {
                "WEB" -> {
                    val targetId: String? = yaniBanner.targetId
                    CLASS_NAME.logd("targetId = $targetId")

                    // The banner's targetId is used directly as the URL to open.
                    AppUtils.openUrl(requireActivity(), targetId)
                }
                "VIDEO" -> {
                    val media: VideoData? = yaniBanner.videoInfo

                    val intent = Intent(requireActivity(), TVDetailActivity::class.java)
                    intent.putExtra("ARG_YANI_VIDEO", media)
                    // Unlike videoClickListener, this uses plain startActivity, so login or
                    // favorite results from this detail screen never reach detailVideoLauncher.
                    startActivity(intent)
                    activity?.overridePendingTransition(
                        R.anim.activity_slide_in_left,
                        R.anim.activity_slide_reverse_in_right
                    )
                }
            }
        }
    }

    private val videoClickListener = VideoClickListener { media ->
        activity ?: return@VideoClickListener
        val intent = Intent(activity, TVDetailActivity::class.java)
        intent.putExtra("ARG_YANI_VIDEO", media)
        detailVideoLauncher.launch(intent)
        requireActivity().overridePendingTransition(
            R.anim.activity_slide_in_left,
            R.anim.activity_slide_reverse_in_right
        )
    }

    /**
     * Registering in a field initializer keeps the call before the fragment is created, which the
     * Activity Result API requires.
     */
    private val detailVideoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode != RESULT_OK) {
                return@registerForActivityResult
            }

            // Results without data or without an action are ignored, so only explicit login or
            // favorite actions have any effect.
            val intent = result.data ?: return@registerForActivityResult

            val action: String? = intent.action
            action ?: return@registerForActivityResult

            val videoId: String? = intent.getStringExtra("ARG_VIDEO_ID")
            CLASS_NAME.logd("detailVideoLauncher videoId = $videoId")

            when (action) {
                "Action_Login" -> {
                    // 測試登入
                    val userInfo: UserInfo = intent.getSerializableExtra("LOGIN_USER_INFO_RESPONSE") as UserInfo? ?: return@registerForActivityResult
                    CLASS_NAME.logd("detailVideoLauncher test login $userInfo ${userInfo.username}")
                    // Stores the returned user, then revalidates with force false so the list
                    // refetches with the new token and a failure shows no toast.
                    AppUtils.loginUser(activity, userInfo)
                    validateSession(force = false)
                }
                "Action_Favorite" -> {
                    // Skips the update if no adapter has been created yet.
                    adapter ?: return@registerForActivityResult
                    // A missing extra counts as not favorite.
                    val isFavorite: Boolean = intent.getBooleanExtra("ARG_IS_FAVORITE", false)
                    adapter?.updateFavorite(videoId, isFavorite)
                }
            }
        }

    private val subscriptionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode != RESULT_OK) {
            return@registerForActivityResult
        }
        binding!!.refreshLayout.isRefreshing = true
        // Shows the spinner at once, then revalidates so the list is fetched again after a
        // successful subscription.
        validateSession(force = false)
    }

    /**
     * Option changes are intentionally ignored.
     */
    private val optionSelectListener = OptionAdapter.OptionSelectListener { _: Boolean ->
        // 選項變更不需處理
    }

    private fun showMediaIndex(mediaIndex: MediaIndex) {
        val bannerList = mediaIndex.bannerList
        val adsList = mediaIndex.adsList
        val yaniAdsList: MutableList<Ads> = ArrayList()
        val videoAdsList: MutableList<Ads> = ArrayList()
        adsList.forEach { ads ->
            when (ads.type) {
                "YANI_BAG" -> yaniAdsList.add(ads)
                "VIDEO_LIST" -> videoAdsList.add(ads)
            }
        }
        // Only the banner list and the full ads list reach the adapter.
        adapter?.setAds(bannerList, adsList)
    }

    private fun dispatchNetworkState(networkState: NetworkState) {
        when (networkState) {
            // Idle and Error both stop the spinner. Code 605 retries whatever force was; any other
            // error code toasts only if the last validation was forced. For example, error 500
            // after pull-to-refresh shows a toast, but the same error after onResume stays silent.
            NetworkState.Idle,
            is NetworkState.Error -> {
                binding!!.refreshLayout.isRefreshing = false
                if (networkState is NetworkState.Error) {
                    val force: Boolean = forceRefresh
                    val code: String? = networkState.code
                    when (code) {
                        "605" -> retryApiCall()
                        else -> if (force) showErrorToast()
                    }
                }
            }
            NetworkState.Loading -> {
                binding!!.refreshLayout.isRefreshing = true
            }
        }
    }

    private fun dispatchObserve() {
        // Any emission scrolls the list back to the top; the emitted item id is not used.
        navigationViewModel.linkingStatus.observe(viewLifecycleOwner) { itemId ->
            if (binding == null) return@observe
            UiHelper.scrollRecyclerToTop(binding!!.recyclerView)
        }
        apiViewModel.apiNetworkState.observe(viewLifecycleOwner) { networkState ->
            if (binding == null) return@observe
            dispatchNetworkState(networkState)
        }
        // Assumes the result data is a GetMediaIndexResponse; a null inner response leaves the
        // list unchanged.
        apiViewModel.resultLiveData.observe(viewLifecycleOwner) { state: AdListState? ->
            if (state == null || binding == null) return@observe
            (state.data as GetMediaIndexResponse)
                .response
                ?.let { showMediaIndex(it) }
        }
    }

    private fun retryApiCall() {
        if (sessionRequested) return
        sessionRequested = true
        // The retry fetches with a null token, i.e. the same request as for an invalid session.
        apiViewModel.fetchData(null)
    }

    private fun validateSession(force: Boolean) {
        forceRefresh = force
        // Both flags are reset before the asynchronous validation, so a retry or toast refers to
        // this validation only.
        sessionRequested = false
        sessionValidator.validate { status: SessionStatus ->
            if (binding == null) return@validate
            // INVALID sends a null token; any other status sends the stored login token.
            val token: String? = if (status == SessionStatus.INVALID) null else AppUtils.getLoginToken()
            apiViewModel.fetchData(token)
        }
    }

    /**
     * Throws NullPointerException if called outside the view's lifetime.
     */
    private fun getBinding() = binding!!

    private fun initView() {
        binding!!.refreshLayout.setColorSchemeResources(R.color.light_blue_A200, R.color.green_500, R.color.yellow_700, R.color.red_A400)
        binding!!.refreshLayout.setOnRefreshListener {
            validateSession(force = true)
        }

        getBinding().recyclerView.layoutManager = LinearLayoutManager(activity)
        if (adapter == null) adapter = TVMainAdapter(videoClickListener, bannerClickListener)
        // Attaches the adapter only when the RecyclerView has none, which avoids resetting an
        // already bound list.
        if (getBinding().recyclerView.adapter == null) {
            getBinding().recyclerView.adapter = adapter
        }
        getBinding().recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // A touch down during a fling stops the scroll so the tap halts the list;
                // returning false means the event is not intercepted, so child views still receive
                // it.
                if (e.action == MotionEvent.ACTION_DOWN && rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) rv.stopScroll()
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        })
    }

    private fun showErrorToast() {
        Toast.makeText(activity, getString(R.string.common_error_message), Toast.LENGTH_SHORT).show()
    }

    private fun showOptionsDialog() {
        if (dialog == null) {
            val builder = AlertDialog.Builder(activity)
            val adapter = OptionAdapter(activity)
            adapter.setOptionSelectListener(optionSelectListener)
            builder.setAdapter(adapter) { dialog: DialogInterface?, which: Int ->
                when (which) {
                    0 -> {
                        if (!AppUtils.isLoggedIn()) {
                            LoginLauncher.launch(
                                requireActivity(),
                                "COME_FROM_WELNENIX_APP"
                            )
                        } else {
                            // 訂閱
                            val intent = Intent(activity, SubscriptionActivity::class.java)
                            intent.putExtra("ARG_SUBSCRIPTION_PAGE", 2)
                            subscriptionLauncher.launch(intent)
                        }
                        // Applied after either branch, so both login and subscription open with
                        // the slide transition.
                        requireActivity().overridePendingTransition(
                            R.anim.activity_slide_in_left,
                            R.anim.activity_slide_reverse_in_right
                        )
                    }
                }
            }
            dialog = builder.create()
        }
        // Avoids stacking a second show call on an already visible dialog.
        if (dialog!!.isShowing) return
        dialog!!.show()
        // Set after showing, on every call; dismissing clears the cache so the dialog and its
        // adapter are rebuilt next time.
        dialog!!.setOnDismissListener { dialog: DialogInterface? ->
            this@TVMainFragment.dialog = null
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_in_main_fragment_2, menu) // 加上 items to the action bar.
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = RecyclerListBinding.inflate(inflater, container, false)
        return getBinding().rootView
    }

    override fun onDestroy() {
        CLASS_NAME.logd("onDestroy mTVMainAdapter = $adapter")
        adapter?.startBannerPlay()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CLASS_NAME.logd()
        // Detaching lets the retained adapter drop its link to the destroyed RecyclerView; nulling
        // the binding makes late observers and callbacks see the view as gone.
        getBinding().recyclerView.adapter = null
        binding = null
    }

    /**
     * Delivered on the main thread and only while registered, i.e. between onStart and onStop,
     * when the binding exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        val message = event.message
        if (message == "PLAY_MEDIA_ENDED") {
            val adapter = getBinding().recyclerView.adapter as TVMainAdapter
            // When media playback reports its end, the banner advances to its next page.
            adapter.nextBannerPage()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle presses on the action bar items.
        when (item.itemId) {
            R.id.action_main_more_option -> {
                showOptionsDialog()
                // The dialog is shown, but the return value still comes from super.
                return super.onOptionsItemSelected(item)
            }
            R.id.tv_list -> {
                // Moves to the TV video list through the navigation graph and records analytics
                // events.
                NavHostFragment.findNavController(this).navigate(R.id.action_main_tv_to_list)
                Analytics.logEvent(requireActivity().application, "Open TV Video List")
                Analytics.logEvent(
                    requireActivity().application,
                    "Open My Favorite TV Video"
                )
                return super.onOptionsItemSelected(item)
            }
            R.id.favorite -> {
                NavHostFragment.findNavController(this).navigate(R.id.action_main_tv_to_favorite)
                return super.onOptionsItemSelected(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The cast assumes the host is an AppCompatActivity; it throws otherwise.
        val actionBar = (activity as AppCompatActivity).supportActionBar

        // Set the action bar title.
        if (actionBar != null) {
            actionBar.setTitle(R.string.tv_feature)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches every time the fragment returns to the foreground, without forcing error
        // toasts.
        validateSession(force = false)
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, so this registration is paired
        // with the unregister in onStop.
        EventBus.getDefault().register(this)
        adapter?.stopBannerPlay()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        adapter?.resetBanner()
        super.onStop()
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first so the adapter and refresh layout exist before any observer delivers
        // data.
        initView()
        dispatchObserve()
        setHasOptionsMenu(true) // 告訴 system 此 fragment 有自己的 menu item
    }
}

// Debug logging hook; this build writes nothing.
@Suppress("UNUSED_PARAMETER")
private fun String.logd(message: String = "") {
}
