package tw.com.welnenix.android.tv.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import fg.ApiState
import fg.RepositoryResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import le.CourseListResult
import sf.Repository

/**
 * Runs course searches on the IO dispatcher and reports progress through apiNetworkState; full and
 * paged results go to separate LiveData.
 */
class TVSearchViewModel(private val repository: Repository) : ViewModel() {

  companion object {
    private val tag: String by lazy { TVSearchViewModel::class.java.name }
  }

  private val _apiNetworkState: MutableLiveData<ApiState> by lazy {
    MutableLiveData<ApiState>()
  }
  val apiNetworkState: LiveData<ApiState> = _apiNetworkState

  private val searchResultsHolder: MutableLiveData<CourseListResult> by lazy {
    MutableLiveData<CourseListResult>()
  }
  val searchResults: LiveData<CourseListResult> = searchResultsHolder

  private val pagedResultsHolder: MutableLiveData<CourseListResult?> by lazy {
    MutableLiveData<CourseListResult?>()
  }
  val pagedResults: LiveData<CourseListResult?> = pagedResultsHolder
  /**
   * Posting null lets observers treat the paged stream as empty, for example before a new keyword
   * starts again from its first page.
   */
  fun clearPagedResults() { pagedResultsHolder.postValue(null) }

  val loadPoint: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

  /** Posts the current network state to its observers. */
  private fun setNetworkState(state: ApiState) {
    // postValue is used because callers run on Dispatchers.IO; several quick posts may collapse so
    // observers see only the last state.
    _apiNetworkState.postValue(state)
  }

  fun search(query: String) {
    viewModelScope.launch(Dispatchers.IO) {
      setNetworkState(ApiState.Loading)
      // Loading is posted before the request, and Success only after the results, so observers
      // reading results on Success find them set.
      when (val result = repository.searchCourses(query)) {
        is RepositoryResult.SuccessResult -> {
          searchResultsHolder.postValue(CourseListResult(result.data))
          setNetworkState(ApiState.Success)
        }
        /* General failure */
        else -> setNetworkState(ApiState.Error(result.toString(), result.code))
      }
    }
  }

  /**
   * The page is passed through as a string; the results replace, not append to, any earlier page
   * in pagedResults.
   */
  fun searchPaged(keyword: String, page: String) {
    viewModelScope.launch(Dispatchers.IO) {
      setNetworkState(ApiState.Loading)
      when (val result = repository.searchCoursesPaged(keyword, page)) {
        is RepositoryResult.SuccessResult -> {
          pagedResultsHolder.postValue(CourseListResult(result.data))
          setNetworkState(ApiState.Success)
        }
        /* General failure */
        else -> setNetworkState(ApiState.Error(result.toString(), result.code))
      }
    }
  }

}
