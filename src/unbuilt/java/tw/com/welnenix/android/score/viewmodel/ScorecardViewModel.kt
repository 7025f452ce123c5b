/*
 * Holds three lazily created LiveData streams of JSON arrays, one for a game model and two for
 * scorecards, which callers set and observe.
 */
package tw.com.welnenix.android.score.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.json.JSONArray

class ScorecardViewModel : ViewModel() {
    val gameModel: MutableLiveData<JSONArray> by lazy {
        MutableLiveData<JSONArray>()
    }

    val scorecard: MutableLiveData<JSONArray> by lazy {
        MutableLiveData<JSONArray>()
    }
    val scorecard2: MutableLiveData<JSONArray> by lazy {
        MutableLiveData<JSONArray>()
    }
}
