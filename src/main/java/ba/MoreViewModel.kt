package ba

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the main activity and the More tab (both get it from the activity): the activity
 * asks for a page, and the More screen opens it and sets the request back to None. Nothing is
 * emitted before a page is asked for.
 */
class MoreViewModel : ViewModel() {
    private val mutablePageState = MutableLiveData<MorePage>()
    /**
     * A read-only view, so only setMorePage changes the request.
     */
    val pageState: LiveData<MorePage> = mutablePageState

    fun setMorePage(page: MorePage) {
        // Sets the value synchronously, so this must be called on the main thread.
        mutablePageState.value = page
    }
}
