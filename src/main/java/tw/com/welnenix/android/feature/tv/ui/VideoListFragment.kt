/*
 * Shows two paged video lists in a tabbed pager with pull-to-refresh, and opens a detail screen
 * when a video is tapped. onCreate puts the login token into the view model's session LiveData.
 * onViewCreated then builds the adapters and tabs, wires LiveData and load-state observers, and
 * starts feeding paging flows into the adapters. All observers and coroutines use the view's
 * lifecycle, so they stop when the view is destroyed. The binding only exists between onCreateView
 * and onDestroyView.
 */
package tw.com.welnenix.android.feature.tv.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.golf.ui.AppUtils
import app.ui.binding.TabPagerBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import listener.VideoClickListener
import androidx.paging.LoadState
import tw.com.welnenix.android.R
import app.tv.adapter.VideoDiffAdapter
import app.tv.adapter.HomeVideoAdapter
import tw.com.welnenix.golfaceapi.api.media.data.VideoData
import viewmodels.FavoritesViewModel

class VideoListFragment: VideoListFragmentBase() {

    companion object {
        private val TAG_LAZY: String by lazy { VideoListFragment::class.java.name }
    }

    /**
     * Created on first access and scoped to this fragment, so it survives view recreation.
     */
    private val viewModelLazy by viewModels<FavoritesViewModel>()

    /**
     * Assigned in initView; reading either adapter before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoAdapter: VideoDiffAdapter
    private lateinit var favoriteVideoAdapter: VideoDiffAdapter
    private var binding: TabPagerBinding? = null

    /**
     * collectLatest drops work on an older PagingData as soon as a newer one is emitted, and the
     * launch is cancelled with the view lifecycle.
     */
    private fun collectVideos() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModelLazy.favoritePager.collectLatest {
                videoAdapter.submitData(it)
            }
        }
    }

    /**
     * Throws NullPointerException outside the onCreateView to onDestroyView window.
     */
    private fun requireBinding(): TabPagerBinding {
        return binding!!
    }

    private fun collectFavoriteVideos() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModelLazy.otherPager.collectLatest {
                favoriteVideoAdapter.submitData(it)
            }
        }
    }

    /**
     * Shared by both list adapters, so a tap in either tab goes through openDetail.
     */
    private val onVideoClick = VideoClickListener {
        openDetail(it)
    }

    /**
     * Registered during construction, because the Activity Result API requires registration before
     * the fragment is created.
     */
    private val detailLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // a successful result only reads the lazily created tag
                TAG_LAZY
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The session is set once per fragment creation, before any view exists; onRefresh writes
        // it again.
        viewModelLazy.userSessionLiveData.value = AppUtils.getLoginToken()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = TabPagerBinding.inflate(inflater, container, false)
        return requireBinding().rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases view references while the fragment itself may stay alive, e.g. on the back
        // stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView must run first, since it assigns the adapters that observeState and
        // startCollectors read.
        initView()
        observeState()
        startCollectors()
    }

    private fun startCollectors() {
        collectVideos()
        collectFavoriteVideos()
    }

    private fun observeState() {
        // Both counts share one observer, so a change to either rebuilds the tab titles.
        viewModelLazy.otherListCount.observe(viewLifecycleOwner, onDataChanged)
        viewModelLazy.favoriteListCount.observe(viewLifecycleOwner, onDataChanged)

        // The block is suspended while the view is below STARTED; the spinner shows while a
        // refresh load is in progress.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            videoAdapter.loadStateFlow.collectLatest {
                requireBinding().refreshLayout.isRefreshing = it.refresh is LoadState.Loading
            }
            favoriteVideoAdapter.loadStateFlow.collectLatest {
                requireBinding().refreshLayout.isRefreshing = it.refresh is LoadState.Loading
            }
        }
    }

    /**
     * Re-posts the current token, then makes both adapters reload from their paging sources.
     */
    private fun onRefresh() {
        viewModelLazy.userSessionLiveData.value = AppUtils.getLoginToken()
        videoAdapter.refresh()
        favoriteVideoAdapter.refresh()
    }

    private fun setTabTitle(titles: Array<String>, tab: TabLayout.Tab, position: Int) {
        // A position past the end of the titles array throws ArrayIndexOutOfBoundsException.
        tab.text = titles[position]
    }

    private fun openDetail(video: VideoData?) {
        // The activity is null when the fragment is detached; the tap is then ignored.
        if(activity!=null){
            val intent = Intent(activity, TVDetailActivity::class.java).apply {
                putExtra("ARG_YANI_VIDEO", video)
            }
            detailLauncher.launch(intent)
            // Called right after launching, so it replaces the default transition for the new
            // activity.
            requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    private val onDataChanged = Observer<Int> {
        updateTabTitles(it)
    }

    /**
     * The cast relies on initView having set a HomeVideoAdapter. Refreshing the pager rebinds
     * every page before the view model rewrites the tab strip titles.
     */
    private fun refreshPager() {
        (requireBinding().viewPager.adapter as HomeVideoAdapter).notifyDataSetChanged()
        viewModelLazy.updateTabTitles(
            requireBinding().tabStrip,
            this

        )
    }

    private fun updateTabTitles(position: Int) {
        // Guards against a LiveData callback arriving after the binding was cleared.
        if (binding == null) return
        requireBinding().refreshLayout.isRefreshing = false
        refreshPager()
    }

    private fun initView() {
        requireBinding().refreshLayout.setColorSchemeResources(R.color.colorYellow, R.color.colorRed, R.color.colorGreen, R.color.colorBlue)
        requireBinding().refreshLayout.setOnRefreshListener {
            onRefresh()
        }

        requireBinding().tabStrip.setBackgroundColor(Color.TRANSPARENT)
        videoAdapter = VideoDiffAdapter(onVideoClick)
        favoriteVideoAdapter = VideoDiffAdapter(onVideoClick)
        val pagerAdapter = HomeVideoAdapter(videoAdapter,favoriteVideoAdapter)
        requireBinding().viewPager.adapter = pagerAdapter

        // The first title starts with a count of 0 formatted into the resource string.
        val tabTitles = arrayOf(String.format(getString(R.string.available), 0), getString(R.string.favorite))

        // attach() creates one tab per pager page and calls the strategy with each page's
        // position.
        TabLayoutMediator(
            requireBinding().tabStrip,
            requireBinding().viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                setTabTitle(tabTitles, tab, position)
            }).attach()
    }
}
