/*
 * Loads the media index for an id on the IO dispatcher, one request at a time, and exposes the
 * loading state and the result as two LiveData streams. Observers see Loading, then either the
 * wrapped data followed by Idle, or an Error carrying the result's text and code.
 */
package viewmodels

import app.media.video.VideoRepository
import state.AdListState
import api.ApiResult
import network.NetworkState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 用于管理数据和业务逻辑的视图模型。
 * @param repository 视频数据的存储库
 */
class NetworkStateViewModel(
    private val repository: VideoRepository
) : ViewModel() {

    companion object {
        private val MAX_RETRIES: String by lazy { NetworkStateViewModel::class.java.name }
    }

    private val _apiNetworkState by lazy { MutableLiveData<NetworkState>() }
    val apiNetworkState: LiveData<NetworkState> = _apiNetworkState
    private fun setNetworkState(state: NetworkState) {
        // postValue is used because callers run on the IO dispatcher, where setting value directly
        // is not allowed.
        _apiNetworkState.postValue(state)
    }

    /**
     * 更新后的视频媒体索引数据的实时数据。
     */
    private val resultLiveDataLazy by lazy { MutableLiveData<AdListState>() }
    val resultLiveData: LiveData<AdListState> = resultLiveDataLazy

    // 保存 Job 引用
    private var currentJob: Job? = null

    /**
     * 获取媒体索引数据的函数。
     */
    fun fetchData(mediaId: String?) {
        // 检查当前任务是否仍在运行
        currentJob?.let { job ->
            if (job.isActive) {
                // A call made while a fetch is still running is dropped, not queued, so its
                // mediaId is ignored.
                return
            }
        }

        // 如果当前任务不活跃，启动一个新的任务
        currentJob = viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(NetworkState.Loading)
            when (val result = repository.getMediaIndex(mediaId)) {
                is ApiResult.Success -> {
                    resultLiveDataLazy.postValue(AdListState(result.data))
                    setNetworkState(NetworkState.Idle)
                }
                else -> {
                    // Any result that is not Success, whatever its subtype, ends as Error with the
                    // result's toString text and its errorCode.
                    setNetworkState(NetworkState.Error(result.toString(),result.errorCode))
                }
            }
        }
    }
}
