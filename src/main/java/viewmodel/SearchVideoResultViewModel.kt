package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tw.com.welnenix.golfaceapi.api.media.data.VideoList

/**
 * Holds the searched keyword and the videos found for it, as the search screen hands them to the
 * result screen.
 */
class SearchVideoResultViewModel : ViewModel() {
    /**
     * The getters below return these same instances, so both screens share one LiveData for each
     * value.
     */
    val keyword by lazy { MutableLiveData<String?>() }
    val videoList by lazy { MutableLiveData<VideoList?>() }

    fun getSearchLiveData(): MutableLiveData<String?> {
        return keyword
    }

    fun getResultLiveData(): MutableLiveData<VideoList?> {
        return videoList
    }
}
