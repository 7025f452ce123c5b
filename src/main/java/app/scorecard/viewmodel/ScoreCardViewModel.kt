/*
 * Exposes a list state and a network state to the UI as LiveData, and forwards swing record
 * actions to SwingVideoManager inside viewModelScope. refreshScores reports Loading, then either
 * Idle with a fresh list that is then cached, or Error with a string resource message.
 */
package app.scorecard.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dto.SwingRecord
import network.NetworkState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import state.AdListState
import swing.data.SwingVideoManager
import tw.com.welnenix.android.R

/**
 * スコア一覧の ViewModel。
 *
 *  - 一覧は [AdListState] 型で返す
 *  - [refreshScores] は再入防止付きの非同期処理で実装
 */
class ScoreCardViewModel(
    private val api: SwingVideoManager,
    application: Application,
) : AndroidViewModel(application) {

    private val _apiNetworkState by lazy { MutableLiveData<NetworkState>() }
    val apiNetworkState: LiveData<NetworkState> = _apiNetworkState

    private val scoresLazy = lazy { MutableLiveData<AdListState?>() }
    /**
     * Reading scoresMutable here forces scoresLazy, so the backing MutableLiveData exists from
     * construction and scores always exposes that same instance.
     */
    val scores: LiveData<AdListState?> = scoresMutable

    private val scoresMutable: MutableLiveData<AdListState?>
        get() = scoresLazy.value

    private var loadJob: Job? = null

    private fun setNetworkState(state: NetworkState) {
        _apiNetworkState.value = state
    }

    fun loadCourses(swing: SwingRecord) {
        // The call's result is not observed, and neither apiNetworkState nor scores changes here.
        viewModelScope.launch { api.deleteSwingVideo(swing) }
    }

    fun refreshScores() {
        // Repeated calls return at once while an earlier refresh is still active.
        if (loadJob?.isActive == true) return
        loadJob = viewModelScope.launch {
            setNetworkState(NetworkState.Loading)
            val result = api.fetchSwingVideos()
            if (result.isSuccess) {
                val all = result.getOrThrow()
                setNetworkState(NetworkState.Idle)
                // The fetched list is copied into a new ArrayList before wrapping, and caching
                // runs only after the UI value is set.
                scoresMutable.value = AdListState(ArrayList(all))
                api.cacheSwings(all)
            }
            if (result.isFailure) {
                val msg = getApplication<Application>()
                    .getString(R.string.result_someErrorHappenedPleaseTryAgain)
                setNetworkState(NetworkState.Error(msg, null))
            }
        }
    }

    fun rename(newName: String, swing: SwingRecord) {
        // As with loadCourses, no LiveData is updated by this call.
        viewModelScope.launch { api.renameSwingVideo(newName, swing) }
    }
}
