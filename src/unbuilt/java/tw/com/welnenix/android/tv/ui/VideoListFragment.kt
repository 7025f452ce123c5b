/*
 * Shows two paged video lists, all videos and favorites, in a tabbed pager, each backed by its own
 * paging adapter fed from the view model. onCreate seeds the query holder. onViewCreated builds
 * the adapters and tabs, then observes counts and collects paging data in that order, because the
 * later steps use the adapters that initView assigns. Pull-to-refresh rebuilds the query and
 * refreshes both adapters, and each count update stops the spinner and updates the tab titles.
 * Clicking a video in either list opens the detail activity.
 */
package tw.com.welnenix.android.tv.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import databinding.VideoListBinding
import listener.VideoClickListener
import adapter.VideoAdapter
import adapter.VideoPagerAdapter
import tw.com.welnenix.android.R
import tw.com.welnenix.android.tv.viewmodel.TVVideoListViewModel
import tw.com.welnenix.golfaceapi.api.media.data.VideoData
import util.AppUtils

class VideoListFragment : BaseFragment() {

    private val viewModel by viewModels<TVVideoListViewModel>()
    private lateinit var videoAdapter: VideoAdapter
    private lateinit var favoriteVideoAdapter: VideoAdapter

    private var binding: VideoListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val requireBinding
        get() = binding!!

    /**
     * Both adapters share this listener. The activity check skips clicks that arrive after the
     * fragment is detached.
     */
    private val videoClickListener = VideoClickListener { item: VideoData ->
        if (activity != null) {
            val intent = Intent(activity, TVDetailActivity::class.java)
            intent.putExtra("ARG_YANI_VIDEO", item)
            detailLauncher.launch(intent)
            // Called right after launching so the detail screen enters with the bottom slide-in
            // animation.
            requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
        }
    }

    /**
     * Registered as a property initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. A successful result is only logged.
     */
    private val detailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "Activity Result OK")
        }
    }

    /**
     * Both allCount and favoriteCount feed this observer, so an emission from either one stops the
     * spinner and rebuilds the tabs.
     */
    private val stateObserver = Observer<Int> {
        // the view may already be destroyed when the count arrives
        if (binding == null) return@Observer
        requireBinding.refreshLayout.isRefreshing = false
        createTabs()
    }

    private fun collectVideoList() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished submitData when a newer PagingData arrives.
            viewModel.loadVideo().collectLatest {
                videoAdapter.submitData(it)
            }
        }
    }

    private fun collectFavoriteList() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadFavorite().collectLatest {
                favoriteVideoAdapter.submitData(it)
            }
        }
    }

    private fun collectFlows() {
        collectVideoList()
        collectFavoriteList()
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner, so both observations are removed when the view is destroyed.
        // The binding check in stateObserver covers late deliveries.
        viewModel.allCount.observe(viewLifecycleOwner,stateObserver)
        viewModel.favoriteCount.observe(viewLifecycleOwner,stateObserver)

        // binding refresh state
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The spinner follows the all-videos list only while its refresh is Loading; this
            // collector ends with the view.
            videoAdapter.loadStateFlow.collectLatest {
                requireBinding.refreshLayout.isRefreshing = it.refresh is LoadState.Loading
            }
            favoriteVideoAdapter.loadStateFlow.collectLatest {
                requireBinding.refreshLayout.isRefreshing = it.refresh is LoadState.Loading
            }
        }
    }

    private fun initView() {
        requireBinding.refreshLayout.setColorSchemeResources(
            R.color.gf_loading_4,
            R.color.gf_loading_3,
            R.color.gf_loading_2,
            R.color.gf_loading_1)
        requireBinding.refreshLayout.setOnRefreshListener {
            // The query is replaced before both adapters reload.
            viewModel.queryHolder.value = AppUtils.createQuery(activity)
            videoAdapter.refresh()
            favoriteVideoAdapter.refresh()
        }
        requireBinding.slidingTabs.setBackgroundColor(Color.TRANSPARENT)
        // Assigned here because observeViewModel and collectFlows read these lateinit fields right
        // after initView returns.
        videoAdapter = VideoAdapter(videoClickListener)
        favoriteVideoAdapter = VideoAdapter(videoClickListener)
        val viewPager2 = requireBinding.viewPager
        viewPager2.adapter = VideoPagerAdapter(videoAdapter, favoriteVideoAdapter)

        // Indexed by pager position, so it has one title per page: position 0 is the all-videos
        // tab, with a count of 0 until updateTabTitles replaces it, and position 1 is favorites.
        val tabTitleArray = arrayOf(
            String.format(getString(R.string.tv_videoDepot_segmented_all), 0),
            getString(R.string.tv_myFavorite_title_myFavorite)
        )

        TabLayoutMediator(requireBinding.slidingTabs, viewPager2) { tab, position ->
            tab.text = tabTitleArray[position]
        }.attach()
    }

    private fun createTabs() {
        (requireBinding.viewPager.adapter as VideoPagerAdapter).notifyDataSetChanged()
        viewModel.updateTabTitles(requireBinding.slidingTabs, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not again when only the view is recreated.
        viewModel.queryHolder.value = AppUtils.createQuery(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = VideoListBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here makes late callbacks see null instead of a destroyed view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
        collectFlows()
    }

    companion object {
        private val TAG: String by lazy {
            VideoListFragment::class.java.name
        }
    }

}
