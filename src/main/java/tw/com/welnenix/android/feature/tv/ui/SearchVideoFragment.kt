/*
 * Shows a list of saved user keywords and global keywords, and runs a video search when a keyword
 * is tapped or a query is submitted in the app-bar search box. On view creation it sets up the
 * list, subscribes to the view model and requests keywords. Network state drives the swipe-refresh
 * spinner, keyword results rebuild the adapter, and a search result opens the result list with the
 * keyword and videos as arguments. The binding exists only between onCreateView and onDestroyView,
 * so each handler returns early without it. The search-result observer is attached only while the
 * fragment is started.
 */
package tw.com.welnenix.android.feature.tv.ui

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
import app.ui.binding.FrameRecyclerBinding
import network.NetworkState
import state.AdListState
import tw.com.welnenix.android.R
import tw.com.welnenix.golfaceapi.api.media.data.KeywordList
import tw.com.welnenix.golfaceapi.api.media.response.GetKeywordListResponse
import tw.com.welnenix.golfaceapi.api.media.response.GetVideoListResponse
import app.golf.ui.AppUtils
import viewmodels.SearchViewModel

class SearchVideoFragment : SearchVideoFragmentBase() {
    companion object {
        private val logTag: String by lazy {
            SearchVideoFragment::class.java.name
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; mBinding uses !! and throws while this is
     * null, so callbacks check binding before touching views.
     */
    private var binding: FrameRecyclerBinding? = null
    private val viewModel: SearchViewModel by viewModels()
    private val mBinding: FrameRecyclerBinding
        get() = binding!!
    private val mViewModel: SearchViewModel
        get() = viewModel

    private fun loadKeywords() {
        val loginToken: String? = AppUtils.getLoginToken()
        mViewModel.fetchKeywords(loginToken)
    }

    private fun observeViewModel() {
        mViewModel.apiNetworkState.observe(viewLifecycleOwner) { networkState: NetworkState? ->
            handleNetworkState(networkState)
        }
        mViewModel.adListState.observe(viewLifecycleOwner) { adListState: AdListState? ->
            handleKeywordResult(adListState)
        }
        // removed again in onStop
        mViewModel.getSearchResult().observe(viewLifecycleOwner, searchResultObserver)
    }

    private fun handleNetworkState(networkState: NetworkState?) {
        networkState ?: return
        // Observers can still deliver after the view is gone, and returning here keeps the later
        // mBinding access from failing.
        binding ?: return
        dispatchNetworkState(networkState)
    }

    private fun handleKeywordResult(state: AdListState?) {
        state ?: return
        binding ?: return
        // The cast assumes this state always carries a GetKeywordListResponse; any other data type
        // throws ClassCastException.
        val response = state.data as GetKeywordListResponse
        val keywords = response.response
        showKeywords(keywords)
    }

    private fun showKeywords(keywords: KeywordList?) {
        keywords ?: return
        val globalKeywords = keywords.global
        val userKeywords = keywords.user
        // A new adapter replaces the previous one on each keyword result, so a refresh shows fresh
        // lists rather than appending to them.
        val adapter = KeywordAdapter(userKeywords, globalKeywords)
        adapter.setOnKeywordClickListener(keywordClickListener)
        mBinding.recyclerView.adapter = adapter
    }

    private fun onRefresh() {
        loadKeywords()
    }

    private fun performSearch(keyword: String?) {
        // The spinner is on only between Loading and Error or Idle, so a search requested while
        // keywords or an earlier search are still loading is dropped.
        if (mBinding.refreshLayout.isRefreshing) {
            Log.d(logTag, "performSearch: still refreshing")
            return
        }
        // The keyword is stored before the request so onSearchResult can read it back for the
        // navigation arguments.
        mViewModel.searchKeyword.value = keyword
        val loginToken: String? = AppUtils.getLoginToken()
        mViewModel.search(loginToken, keyword)
    }

    private fun onSearchResult(state: AdListState?) {
        Log.d(logTag, "in searchResultObserver it = $state")
        state ?: return
        binding ?: return
        // The cast assumes the search result always carries a GetVideoListResponse, and it throws
        // otherwise.
        val response = state.data as GetVideoListResponse
        val results = response.response
        val arguments = Bundle()
        arguments.putString("ARG_SEARCH_KEYWORD", mViewModel.searchKeyword.value as String?)
        arguments.putSerializable("ARG_YANI_VIDEO_LIST", results)
        // Navigation happens for every delivered result, which is why the observer is removed
        // while the fragment is stopped.
        NavHostFragment.findNavController(this).navigate(R.id.open_searchVideoListFragment, arguments)
    }

    private fun dispatchNetworkState(networkState: NetworkState) {
        when (networkState) {
            // Loading shows the spinner, and Error and Idle hide it. Only Error also shows a short
            // toast.
            NetworkState.Loading -> mBinding.refreshLayout.isRefreshing = true
            is NetworkState.Error, NetworkState.Idle -> {
                mBinding.refreshLayout.isRefreshing = false
                if (networkState is NetworkState.Error) {
                    val message = getString(R.string.error_request_data)
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private val queryListener: SearchView.OnQueryTextListener =
        object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                Log.d(logTag, "onSearchClickListener: query = $query")
                performSearch(query)
                // Returning false leaves the SearchView's default submit handling in place after
                // the search starts.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Typing alone never searches; only submit does.
                return false
            }
        }

    // Define the listener
    private val keywordClickListener: KeywordAdapter.OnKeywordClickListener =
        object : KeywordAdapter.OnKeywordClickListener {
            override fun onUserRecordClicked(item: String?) {
                Log.d(logTag, "onUserRecordClicked: keyword = $item")
                // User-record and keyword taps both end in the same search path, including the
                // refresh guard.
                performSearch(item)
            }

            override fun onKeywordClicked(item: String?) {
                Log.d(logTag, "onKeywordClicked: keyword = $item")
                performSearch(item)
            }
        }

    private fun initView() {
        // swipe_refresh_layout color
        mBinding.refreshLayout.setColorSchemeResources(
            R.color.rainbow_01_to_03,
            R.color.rainbow_04_to_06, R.color.rainbow_07_to_09, R.color.rainbow_10_to_12
        )
        // add swipe_refresh_layout refresh listener
        mBinding.refreshLayout.setOnRefreshListener { onRefresh() }
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // If the drawable is missing, divider is null and the decoration keeps its default
        // divider.
        val divider = ContextCompat.getDrawable(requireActivity(), R.drawable.divider_horizontal)
        val decoration =
            DividerItemDecoration(requireActivity(), layoutManager.orientation)
        divider?.let { decoration.setDrawable(it) }
        mBinding.recyclerView.layoutManager = layoutManager
        mBinding.recyclerView.addItemDecoration(decoration)
    }

    /**
     * This is kept as a single instance so onStop can remove exactly the observer that onStart and
     * observeViewModel added.
     */
    private val searchResultObserver = Observer<AdListState?> { adListState: AdListState? ->
        onSearchResult(adListState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.activity_video_app_bar, menu)

        val searchMenuItem = menu.findItem(R.id.action_search)
        // This assumes the menu item's action view is the appcompat SearchView, and the cast
        // throws for any other view.
        val searchView = searchMenuItem.actionView as SearchView
        Log.d(logTag, "searchView = $searchView")
        searchView.queryHint = getString(R.string.hint_input_keyword)
        // With this set, the search field is shown expanded at once instead of as an icon.
        searchView.setIconifiedByDefault(false)
        searchView.setOnQueryTextListener(queryListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        binding = FrameRecyclerBinding.inflate(inflater, container, false)
        return mBinding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases view references that the fragment would otherwise hold
        // past the view's lifetime.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        AppUtils.hideKeyboard(activity)
    }

    override fun onStart() {
        super.onStart()
        mViewModel.getSearchResult().observe(viewLifecycleOwner, searchResultObserver)
    }

    override fun onStop() {
        super.onStop()
        // The search-result observer is dropped here so that a result delivered while the fragment
        // is stopped cannot trigger navigation; it is re-attached in onStart.
        mViewModel.getSearchResult().removeObserver(searchResultObserver)
        // Any request still running is cancelled when the fragment stops, alongside detaching the
        // result observer.
        mViewModel.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
        loadKeywords()
        // This makes the host call onCreateOptionsMenu, where the search box and its query
        // listener are set up.
        setHasOptionsMenu(true)
    }
}
