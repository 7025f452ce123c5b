/*
 * Runs a course search on an IO thread and exposes its progress and results as read-only LiveData.
 * search sets Loading, then asks the repository for courses. It publishes the results and Success,
 * or an Error carrying the result's text and code.
 */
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

class TVViewModel(private val repository: Repository) : ViewModel() {

  companion object {
    private val tag: String by lazy { TVViewModel::class.java.name }
  }

  private val _apiNetworkState: MutableLiveData<ApiState> by lazy {
    MutableLiveData<ApiState>()
  }
  val apiNetworkState: LiveData<ApiState> = _apiNetworkState

  private val searchResultsHolder: MutableLiveData<CourseListResult> by lazy {
    MutableLiveData<CourseListResult>()
  }
  val searchResults: LiveData<CourseListResult> = searchResultsHolder

  /** Posts the current network state to its observers. */
  private fun setNetworkState(state: ApiState) {
    // postValue is used because callers run on an IO thread, not the main thread.
    _apiNetworkState.postValue(state)
  }

  fun search(query: String) {
    viewModelScope.launch(Dispatchers.IO) {
      setNetworkState(ApiState.Loading)
      when (val result = repository.fetchCourses(query)) {
        is RepositoryResult.SuccessResult -> {
          // Results are posted before Success, so their delivery is queued first.
          searchResultsHolder.postValue(CourseListResult(result.data))
          setNetworkState(ApiState.Success)
        }
        /* General failure */
        else -> setNetworkState(ApiState.Error(result.toString(), result.code))
      }
    }
  }

}
