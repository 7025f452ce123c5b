package tw.com.welnenix.android.tv.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Both holders are untyped, so producers and observers must agree on the payload type and cast it
 * themselves.
 */
class TVSearchResultViewModel : ViewModel() {
    private val searchLiveData by lazy { MutableLiveData<Any?>() }
    private val resultLiveData by lazy { MutableLiveData<Any?>() }

    fun getSearchLiveData(): MutableLiveData<Any?> {
        return searchLiveData
    }

    fun getResultLiveData(): MutableLiveData<Any?> {
        return resultLiveData
    }
}
