/*
 * Gives the swing screen its data and actions: saving and renaming go to the repository on the IO
 * dispatcher with no status reported, while loading reports progress through apiNetworkState and
 * the fetched list through networkState. Both LiveData holders are lazy, so each MutableLiveData
 * is created on its first read or first post. A successful load is also pinned to the Parse local
 * datastore.
 */
package tw.com.welnenix.android.more.swing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import bf.SwingRepository
import com.parse.ParseObject
import fg.ApiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import le.CourseListResult
import tw.com.welnenix.android.R
import tw.com.welnenix.android.parseobject.SwingEntity

class SwingViewModel(
    private val repository: SwingRepository, application: Application
) : AndroidViewModel(application) {

    //for result
    private val apiNetworkStateHolder = lazy {
        MutableLiveData<ApiState>()
    }
    val apiNetworkState: LiveData<ApiState> get() = apiNetworkStateHolder.value

    private val networkStateHolder =
        lazy { MutableLiveData<CourseListResult>() }

    val networkState: LiveData<CourseListResult> get() = networkStateHolder.value

    /**
     * postValue may merge quick updates, so an observer can miss Loading when Success follows at
     * once.
     */
    private fun setNetworkState(state: ApiState) {
        apiNetworkStateHolder.value.postValue(state)
    }

    private fun peekNetworkState() = networkStateHolder.value

    /**
     * Fire-and-forget: neither this nor renameSwing posts any state, so the UI learns nothing of
     * failures.
     */
    fun saveSwing(swingEntity: SwingEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.saveSwing(swingEntity)
        }
    }

    fun loadSwings() {
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(ApiState.Loading)
            // Only a null result counts as an error; an empty list still posts Success and an
            // empty CourseListResult.
            repository.getSwings()?.let { profileData ->
                //store to Local Datastore
                setNetworkState(ApiState.Success)
                // The status is posted before the list, so observers of both may see Success while
                // networkState still holds the old value.
                peekNetworkState().postValue(CourseListResult(profileData))
                // The pin runs on the main dispatcher under the "MySwings" label, after both
                // LiveData posts.
                withContext(Dispatchers.Main) {
                    ParseObject.pinAllInBackground("MySwings", profileData)
                }
            } ?: run {
                // The message comes from a string resource through the application context, with
                // no second detail value.
                setNetworkState(
                    ApiState.Error(
                        getApplication<Application>().applicationContext.getString(R.string.result_someErrorHappenedPleaseTryAgain),
                        null
                    )
                )
            }
        }
    }

    fun renameSwing(newName: String, swingEntity: SwingEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.renameSwing(newName, swingEntity)
        }
    }
}
