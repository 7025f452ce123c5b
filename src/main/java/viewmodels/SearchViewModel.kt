package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiResult
import app.media.video.VideoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import network.NetworkState
import state.AdListState

/**
 * Runs keyword list loads and video searches on the IO dispatcher and reports progress through
 * apiNetworkState; the keyword list and the search results go to separate LiveData.
 */
class SearchViewModel(private val repository: VideoRepository) : ViewModel() {

  companion object {
    private val tag: String by lazy { SearchViewModel::class.java.name }
  }

  /**
   * The public view is read during construction, so this lazy builds its value at once.
   */
  private val _apiNetworkState: MutableLiveData<NetworkState> by lazy {
    MutableLiveData<NetworkState>()
  }
  val apiNetworkState: LiveData<NetworkState> = _apiNetworkState

  /**
   * As with the network state, the public view forces creation during construction.
   */
  private val searchResultsHolder: MutableLiveData<AdListState> by lazy {
    MutableLiveData<AdListState>()
  }
  val adListState: LiveData<AdListState> = searchResultsHolder

  private val pagedResultsHolder: MutableLiveData<AdListState?> by lazy {
    MutableLiveData<AdListState?>()
  }
  /**
   * After cancel, observers receive null and must handle it.
   */
  fun getSearchResult(): LiveData<AdListState?> = pagedResultsHolder

  val searchKeyword: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

  private var searchJob: Job? = null

  /**
   * Stops a search still running and empties the result stream, so that a result left from an
   * earlier keyword is not handed to the next observer.
   */
  fun cancel() {
    searchJob?.cancel()
    // postValue lets cancel run on any thread. The null is delivered later on the main thread.
    pagedResultsHolder.postValue(null)
  }

  /** Posts the current network state to its observers. */
  private fun setNetworkState(state: NetworkState) {
    // postValue is used because callers run on Dispatchers.IO; several quick posts may collapse so
    // observers see only the last state.
    _apiNetworkState.postValue(state)
  }

  fun fetchKeywords(userSession: String?) {
    viewModelScope.launch(Dispatchers.IO) {
      setNetworkState(NetworkState.Loading)
      // Loading is posted before the request, and Idle only after the results, so observers
      // reading results on Idle find them set.
      when (val result = repository.getKeywordList(userSession)) {
        is ApiResult.Success -> {
          searchResultsHolder.postValue(AdListState(result.data))
          setNetworkState(NetworkState.Idle)
        }
        /* General failure */
        else -> setNetworkState(NetworkState.Error(result.toString(), result.errorCode))
      }
    }
  }

  /** The results replace, not append to, any earlier search in the result stream. */
  fun search(userSession: String?, keyword: String?) {
    // Assigning only replaces the reference; a search already running keeps going. cancel() then
    // reaches only the newest search.
    searchJob = viewModelScope.launch(Dispatchers.IO) {
      setNetworkState(NetworkState.Loading)
      when (val result = repository.getVideoListByKeyword(userSession, keyword)) {
        is ApiResult.Success -> {
          pagedResultsHolder.postValue(AdListState(result.data))
          setNetworkState(NetworkState.Idle)
        }
        /* General failure */
        else -> setNetworkState(NetworkState.Error(result.toString(), result.errorCode))
      }
    }
  }

}
