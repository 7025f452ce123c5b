/*
 * Shows the global and user search keywords for TV videos in a list, and turns a typed query or a
 * tapped keyword into a paged search whose result opens the search result screen. The view model's
 * network state drives the swipe-refresh spinner, and that spinner also gates searching: no new
 * search starts while it shows. A search stores its keyword in the view model's results holder
 * first, so that when the paged result arrives the observer can pass both the keyword and the
 * video list in a navigation bundle. The paged-result observer is removed in onStop and added
 * again in onStart, so one result leads to at most one navigation.
 */
package tw.com.welnenix.android.tv.ui

import adapter.KeywordAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.FragmentSearchVideoBinding
import network.ApiState
import result.CourseListResult
import tw.com.welnenix.android.R
import tw.com.welnenix.android.tv.viewmodel.TVSearchViewModel
import tw.com.welnenix.golfaceapi.api.media.data.KeywordList
import tw.com.welnenix.golfaceapi.api.media.data.VideoKeyword
import tw.com.welnenix.golfaceapi.api.media.data.VideoList
import tw.com.welnenix.golfaceapi.api.media.response.GetKeywordListResponse
import tw.com.welnenix.golfaceapi.api.media.response.GetVideoListResponse
import utils.AppUtils

class SearchVideoFragment : BaseFragment() {

    companion object {
        private val TAG: String by lazy { SearchVideoFragment::class.java.name }
    }

    private var _binding: FragmentSearchVideoBinding? = null
    private val viewModel: TVSearchViewModel by viewModels()
    /**
     * Kept as a field so the very same instance can be removed in onStop and added again in
     * onStart; LiveData accepts repeated registration of one observer with the same owner, so the
     * call in observeViewModel and the one in onStart do not clash.
     */
    private val searchResultObserver: Observer<CourseListResult?> =
        Observer<CourseListResult?> { result -> handleSearchResult(result) }

    private val queryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            Log.d(TAG, "onSearchClickListener: query = $query")
            search(query)

            // Returning false leaves the submit to the SearchView's default handling after the
            // search has been started.
            return false
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            return false
        }
    }
    /**
     * A tapped global keyword and a tapped user record run the same search.
     */
    private val keywordClickListener = object : KeywordAdapter.KeywordClickListener {
        override fun onKeywordClicked(keyword: String?) {
            Log.d(TAG, "onKeywordClicked: keyword = $keyword")
            search(keyword)
        }

        override fun onUserRecordClicked(keyword: String?) {
            Log.d(TAG, "onUserRecordClicked: keyword = $keyword")
            search(keyword)
        }
    }


    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why the handlers first check _binding.
     */
    private val binding: FragmentSearchVideoBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSearchVideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        AppUtils.hideKeyboard(activity)
    }

    override fun onStart() {
        super.onStart()
        // The paged-result observer is tied to the view's lifecycle, so results arriving after the
        // view is gone are not delivered.
        viewModel.getPagedResults().observe(viewLifecycleOwner, searchResultObserver)
    }

    override fun onStop() {
        super.onStop()
        // Detached here so a paged result still held by the view model cannot fire navigation
        // again when the screen returns; clearing it below keeps the stale value from being
        // delivered to the observer that onStart adds again.
        viewModel.getPagedResults().removeObserver(searchResultObserver)
        viewModel.clearPagedResults()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
        refreshData()
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_video_search, menu)

        val item: SearchView = menu.findItem(R.id.search_button).actionView as SearchView
        Log.d(TAG, "searchView = $item")
        item.queryHint = getString(R.string.tv_searchView_placeholder_searchVideo)
        item.setIconifiedByDefault(false)
        item.setOnQueryTextListener(queryTextListener)
    }

    private fun initView() {
        binding.swipeRefreshLayout.setColorSchemeResources(
            R.color.gf_loading_4,
            R.color.gf_loading_3,
            R.color.gf_loading_2,
            R.color.gf_loading_1,
        )
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }

        val mRVManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        val divider = DividerItemDecoration(requireActivity(), mRVManager.orientation)
        ContextCompat.getDrawable(requireActivity(), R.drawable.divider_vertical_gray)?.let {
            divider.setDrawable(it)
        }
        binding.recyclerView.layoutManager = mRVManager
        binding.recyclerView.addItemDecoration(divider)
    }

    private fun refreshData() {
        // Swipe-to-refresh and the first view creation both reload the keyword lists, passing the
        // current network state string from AppUtils.
        viewModel.fetchKeywordList(AppUtils.getNetworkState(activity))
    }

    private fun observeViewModel() {
        viewModel.getApiNetworkState().observe(viewLifecycleOwner) {
            handleNetworkState(it)
        }

        viewModel.getSearchResults().observe(viewLifecycleOwner) {
            handleKeywordResponse(it)
        }

        viewModel.getPagedResults().observe(viewLifecycleOwner, searchResultObserver)
    }

    private fun handleNetworkState(it: ApiState) {
        _binding ?: return
        dispatchNetworkState(it)
    }

    private fun handleKeywordResponse(it: CourseListResult?) {
        it ?: return
        _binding ?: return
        // The result data is cast to GetKeywordListResponse; any other payload type throws here.
        showKeywordList((it.data as GetKeywordListResponse).response)
    }

    /**
     * Loading turns the spinner on, Success turns it off, Error turns it off and shows the message
     * as a toast; any other state leaves the spinner as it is.
     */
    private fun dispatchNetworkState(state: ApiState) {
        when (state) {
            ApiState.Loading -> {
                binding.swipeRefreshLayout.isRefreshing = true
            }
            ApiState.Success -> {
                binding.swipeRefreshLayout.isRefreshing = false
            }
            is ApiState.Error -> {
                binding.swipeRefreshLayout.isRefreshing = false
                Toast.makeText(activity, state.message, Toast.LENGTH_SHORT).show()
            }
            else -> {
            }
        }
    }

    private fun showKeywordList(data: KeywordList?) {
        // A null keyword list leaves the previous adapter in place.
        data ?: return
        val globalKeyword: ArrayList<VideoKeyword> = data.global
        val userKeyword: ArrayList<VideoKeyword> = data.user
        // The adapter takes the user keywords first and the global ones second.
        val keywordAdapter = KeywordAdapter(userKeyword, globalKeyword)
        keywordAdapter.setListener(keywordClickListener)
        this.binding.recyclerView.adapter = keywordAdapter
    }

    private fun search(keyword: String?) {
        // The spinner doubles as a busy flag, so a submit or tap during keyword loading or a
        // pending search is dropped, not queued.
        if (binding.swipeRefreshLayout.isRefreshing) {
            Log.d(TAG, "networkState is loading, please wait")
            return
        }
        // Stored before the request so handleSearchResult can read the same keyword back into the
        // bundle.
        viewModel.getResultsHolder().value = keyword
        val mNetworkStates: String = AppUtils.getNetworkState(activity)
        viewModel.searchPaged(mNetworkStates, keyword)
    }

    private fun handleSearchResult(it: CourseListResult?) {
        Log.d(TAG, "in searchResultObserver it = $it")
        it ?: return
        _binding ?: return
        // The paged data is cast to GetVideoListResponse; its response list is sent whole to the
        // next screen as a Serializable.
        val mVideoList: VideoList = (it.data as GetVideoListResponse).response

        val bundle = Bundle()
        // These bundle keys must match the ones SearchVideoResultFragment reads in onCreate.
        bundle.putString("ARG_SEARCH_KEYWORD", viewModel.getResultsHolder().value)
        bundle.putSerializable("ARG_YANI_VIDEO_LIST", mVideoList)
        NavHostFragment.findNavController(this)
            .navigate(R.id.action_searchVideoFragment_to_searchVideoResultFragment, bundle)
    }
}
