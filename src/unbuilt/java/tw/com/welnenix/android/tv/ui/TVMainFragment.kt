package tw.com.welnenix.android.tv.ui

import android.app.Activity
import android.app.AlertDialog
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

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapter.OptionsDialogAdapter
import adapter.TVMainAdapter

import com.parse.LogOutCallback
import com.parse.ParseUser

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult

import databinding.TVMainBinding

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import helper.SettingsHelper

import listener.OnBannerClickListener
import listener.OnVideoClickListener

import network.ApiState

import org.greenrobot.eventbus.ThreadMode

import tw.com.welnenix.android.R
import tw.com.welnenix.android.activity.BottomNavigationViewModel
import tw.com.welnenix.android.subscription.SubscriptionActivity
import tw.com.welnenix.android.tv.viewmodel.TVViewModel
import tw.com.welnenix.golfaceapi.api.media.data.Ads
import tw.com.welnenix.golfaceapi.api.media.data.Banner
import tw.com.welnenix.golfaceapi.api.media.data.MediaIndex
import tw.com.welnenix.golfaceapi.api.media.data.VideoData
import tw.com.welnenix.golfaceapi.api.media.response.GetMediaIndexResponse
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

import util.AnalyticsTracker
import util.AppUtils
import util.FragmentNavigator
import util.MessageEvent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class TVMainFragment : BaseFragment() {

    private val navigationViewModel: BottomNavigationViewModel by activityViewModels()
    private val tvViewModel: TVViewModel by activityViewModels()

    private var binding: TVMainBinding? = null
    private var menuDialog: AlertDialog? = null

    private var mTVMainAdapter: TVMainAdapter? = null

    private val mHeaderListener: OnBannerClickListener = object : OnBannerClickListener{
        override fun onBannerClick(yaniBanner: Banner?) {
            if(yaniBanner != null){
                val linkType = yaniBanner.linkType
                if("WEB" == linkType){
                    val targetUrl = yaniBanner.targetId
                    AppUtils.openWebPage(requireActivity(), targetUrl)
                }else if("VIDEO" == linkType){
                    val yaniVideo = yaniBanner.videoInfo
                    val tvDetailIntent = Intent(requireActivity(), TVDetailActivity::class.java)
                    tvDetailIntent.putExtra("ARG_YANI_VIDEO", yaniVideo)
                    startActivity(tvDetailIntent)
                    activity?.overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
                }
            }
        }
    }

    private val mItemListener: OnVideoClickListener = OnVideoClickListener { yaniVideo ->
        openVideoDetail(yaniVideo)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = TVMainBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    private fun initView() {
        with(binding!!) {
            swpTVMain.apply {
                setColorSchemeResources(
                    R.color.gf_loading_4,
                    R.color.gf_loading_3,
                    R.color.gf_loading_2,
                    R.color.gf_loading_1
                )

                setOnRefreshListener {
                    reloadOnRefresh()
                }
            }

            mainVerticalList.apply {
                layoutManager = LinearLayoutManager(activity)

                // The adapter is created once per fragment instance and kept, so its items and its
                // start/stop state survive view recreation.
                if(mTVMainAdapter == null){
                    mTVMainAdapter = TVMainAdapter(mItemListener, mHeaderListener)
                }

                if(adapter == null){
                    adapter = mTVMainAdapter!!
                }

                // The listener only acts on a tap that lands while a fling is still settling.
                // Returning false keeps the tap from being consumed, so child views still receive
                // the touch.
                n(object : RecyclerView.OnItemTouchListener {

                    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

                    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                        if (e.action == MotionEvent.ACTION_DOWN &&
                            rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                            //Tap on the RecyclerView while it's scrolling. Maybe stop the scrolling here.
                            rv.z1()
                        }
                        return false
                    }

                    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
                })
            }
        }
    }

    private fun dispatchObserve() {
        navigationViewModel.run {
            // All observers use viewLifecycleOwner, so they stop with the view. The binding null
            // check still guards any delivery that comes after onDestroyView.
            linkingStatus.observe(viewLifecycleOwner) { position ->
                if(binding == null){
                    return@observe
                }

                FragmentNavigator.scrollToTop(binding!!.mainVerticalList)
            }
        }

        tvViewModel.run {
            apiNetworkState.observe(viewLifecycleOwner) { state ->
                if(binding == null){
                    return@observe
                }

                dispatchNetworkState(state)
            }

            videoList.observe(viewLifecycleOwner){ response ->
                if (response == null || binding == null) return@observe

                // The cast assumes videoList only ever carries a GetMediaIndexResponse; any other
                // payload throws here.
                val mediaIndex = (response.data as GetMediaIndexResponse).response
                if (mediaIndex != null) {
                    dispatchVideoList(mediaIndex)
                }
            }
        }
    }

    private fun dispatchNetworkState(state: ApiState){

        if(state == ApiState.Loading){
            binding!!.run {
                swpTVMain.isRefreshing = true
            }
        }else if(state == ApiState.Success
            || state is ApiState.Error
            ){
            binding!!.run {
                swpTVMain.isRefreshing = false
            }

            if(state is ApiState.Error){
                // Code "605" is treated as an expired session. The analytics event is always
                // logged, but the logout only runs when the app still records a logged-in user, so
                // repeated 605 errors do not log out twice.
                if(state.code == "605"){
                    AnalyticsTracker.logEvent(activity?.application, "INVALID_SESSION_TOKEN")

                    if(AppUtils.isLoggedIn(activity)){
                        logOutUser()
                    }
                }

                Toast.makeText(activity, state.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun dispatchVideoList(index: MediaIndex){
        val bannerGroup = index.bannerList
        val adsGroups = index.adsList

        val adsYani = ArrayList<Ads>()
        val adsList = ArrayList<Ads>()
        adsGroups.forEach { ads ->
            val adsType = ads.type
            if("YANI_BAG" == adsType){
                adsYani.add(ads)
            }else if("VIDEO_LIST" == adsType){
                adsList.add(ads)
            }
        }

        // Both lists are built and then ignored; the adapter gets the unsplit adsGroups, so every
        // ad type, not just the two matched here, reaches setData.
        mTVMainAdapter?.setData(bannerGroup, adsGroups)
    }

    private fun openVideoDetail(yaniVideo: VideoData?) {
        if(activity == null) return

        val tvDetailIntent = Intent(activity, TVDetailActivity::class.java)
        tvDetailIntent.putExtra("ARG_YANI_VIDEO", yaniVideo)
        detailVideoLauncher.launch(tvDetailIntent)
        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
    }

    /**
     * Declared as a property so the launcher is registered when the fragment is constructed;
     * registerForActivityResult must be called before the fragment reaches STARTED, so it cannot
     * be moved into a click handler.
     */
    private val detailVideoLauncher = registerForActivityResult(
        StartActivityForResult()
    ){ result ->
        if(result.resultCode == Activity.RESULT_OK){
            // Only RESULT_OK with a non-null data intent and a non-null action is handled;
            // anything else leaves the list as it is.
            val data = result.data ?: return@registerForActivityResult

            val action = data.action
            action?.let{
                val videoId = data.getStringExtra("ARG_VIDEO_ID")

                if("Action_Login" == action){
                    val loginUserInfo = data.getSerializableExtra("LOGIN_USER_INFO_RESPONSE")
                    // The extra must hold a UserInfo. The cast throws if some other Serializable
                    // arrives under the same key.
                    loginUserInfo?.let{ serializable ->
                        val userInfo = serializable as UserInfo

                        AppUtils.saveUserInfo(activity, userInfo)

                        reloadMedia()
                    }
                }else if("Action_Favorite" == action){
                    // The favorite state is patched in the adapter in place; no reload is made for
                    // this action.
                    if(mTVMainAdapter == null){
                        return@registerForActivityResult
                    }

                    val isFavorite: Boolean = data.getBooleanExtra("ARG_IS_FAVORITE", false)
                    mTVMainAdapter?.updateFavorite(videoId, isFavorite)
                }
            }
        }
    }

    private fun logOutUser(){
        // This callback can arrive after the view is gone. The stored user data is cleared first,
        // whatever the view state is, and only the toast and the broadcast are skipped once
        // binding is null.
        ParseUser.logOutInBackground(LogOutCallback { error ->
            if(error == null){
                AppUtils.clearUserInfo(activity)
                AppUtils.setCurrentUser(null)
                AppUtils.setLoggedIn(activity, false)

                if(binding == null){
                    return@LogOutCallback
                }

                if(activity != null){
                    Toast.makeText(activity, getString(R.string.error_pleaseLoginAgain), Toast.LENGTH_SHORT).show()

                    // Other screens are told through the "LOG_OUT_NOTIFY" broadcast action; the
                    // sender and its receivers must use the same string.
                    val logoutIntent = Intent("LOG_OUT_NOTIFY")
                    val broadcastManager = LocalBroadcastManager.getInstance(requireActivity())
                    broadcastManager.sendBroadcast(logoutIntent)
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_tv_index, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.setTitle(R.string.tv_home_title_myGolfLife)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_video_list -> {
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_tvMainFragment_to_videoListFragment)

                AnalyticsTracker.logEvent(requireActivity().application, "Open TV Video List")
            }
            R.id.action_search -> {
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_tvMainFragment_to_searchVideoFragment)
            }
            R.id.action_more -> {
                showOptionsDialog()
            }
        }

        // The super call's result is returned even for handled items, so other menu handlers may
        // still see the selection.
        return super.onOptionsItemSelected(item)
    }

    private fun reloadOnRefresh(){
        reloadMedia()
    }

    private fun reloadMedia(){
        val locale = AppUtils.getLocale(activity)
        tvViewModel.search(locale)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val title = event.message
        if(title != null && "PLAY_MEDIA_ENDED" == title) {
            (binding!!.mainVerticalList.adapter as TVMainAdapter).onMediaEnded()
        }
    }

    private fun showOptionsDialog(){
        if(menuDialog == null){
            val settingDialogBuilder = AlertDialog.Builder(activity)

            val optionsDialogAdapter = OptionsDialogAdapter(activity)
            optionsDialogAdapter.setFlagClickListener(mFlagClickListener)

            settingDialogBuilder.setAdapter(optionsDialogAdapter
            ) { _, which ->
                if(which == 0){
                    if(!AppUtils.isLoggedIn(activity)){
                        SettingsHelper.showLogin(requireActivity(), "COME_FROM_WELNENIX_APP")
                    }else{
                        val subscribeIntent = Intent(activity, SubscriptionActivity::class.java)
                        subscribeIntent.putExtra("ARG_SUBSCRIPTION_PAGE", 2)
                        subscriptionLauncher.launch(subscribeIntent)
                    }

                    requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
                }
            }
            menuDialog = settingDialogBuilder.create()
        }

        // The dialog is built once and reused. Checking isShowing stops a second tap on the menu
        // from calling show again on the same dialog.
        if(menuDialog!!.isShowing){
            return
        }

        menuDialog!!.show()

        // Clearing the reference on dismiss makes the next open build a fresh dialog, so the
        // adapter's login state is read again.
        menuDialog!!.setOnDismissListener {
            menuDialog = null
        }
    }

    private val mFlagClickListener = OptionsDialogAdapter.FlagClickListener {


    }

    private val subscriptionLauncher = registerForActivityResult(
        StartActivityForResult()
    ){ result ->
        if(result.resultCode == Activity.RESULT_OK){
            // The spinner is turned on before the reload so it shows at once; the Loading state
            // from the view model may set it again.
            binding!!.swpTVMain.isRefreshing = true
            reloadMedia()
        }
    }

    override fun onStart() {
        super.onStart()
        // The event-bus registration is paired with the unregister in onStop, so onMessageEvent
        // only runs while the fragment is started.
        EventBus.getDefault().register(this)

        mTVMainAdapter?.start()
    }

    override fun onStop() {

        EventBus.getDefault().unregister(this)

        // Stopping the adapter before super.onStop mirrors onStart, where start runs after
        // super.onStart.
        mTVMainAdapter?.stop()

        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter before the binding is dropped lets the old RecyclerView be freed.
        // The adapter instance outlives the view and is reused by initView.
        binding!!.mainVerticalList.adapter = null
        binding = null
    }

    override fun onDestroy() {
        // The adapter is released in onDestroy rather than onDestroyView because it is kept across
        // view recreation.
        mTVMainAdapter?.release()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        dispatchObserve()

        // Data is fetched only when the adapter kept from an earlier view is empty. After
        // recreation, the data already held is reused without a new request.
        if(mTVMainAdapter != null && mTVMainAdapter!!.itemCount == 0){
            reloadMedia()
        }

        setHasOptionsMenu(true)
    }

    companion object{
        private val tag: String by lazy { TVMainFragment::class.java.name }
    }
}
