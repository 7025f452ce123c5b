/*
 * Holds a video player screen's state and runs its network calls. Three loaders each launch a
 * coroutine on the IO dispatcher, call one repository method and post the wrapped success data to
 * their own LiveData. All of them report Loading, Idle or Error through the one shared
 * apiNetworkState. Plain var fields keep player values such as position, speed and subtitle choice
 * here, so the view can read them back. selectTrack works on the track selector and player that
 * the view places into two LiveData fields, and switches the preferred text language.
 */
package viewmodels

import app.media.video.VideoRepository
import state.AdListState
import api.ApiResult
import network.NetworkState
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import tw.com.welnenix.golfaceapi.api.media.data.SubtitlePath
import tw.com.welnenix.golfaceapi.api.media.data.VideoData

/**
 * 用于管理数据和业务逻辑的视图模型。
 * @param repository 视频数据的存储库
 */
class VideoPlayerViewModel(
    private val repository: VideoRepository
) : ViewModel() {

    companion object {
        private val TAG: String by lazy { VideoPlayerViewModel::class.java.name }
    }

    private val _apiNetworkState by lazy { MutableLiveData<NetworkState>() }
    val apiNetworkState: LiveData<NetworkState> = _apiNetworkState
    private fun setNetworkState(state: NetworkState) {
        // Posted rather than set, since the loaders call this from the IO dispatcher.
        _apiNetworkState.postValue(state)
    }

    /**
     * 更新后的视频媒体索引数据的实时数据。
     */
    private val videoLiveDataLazy by lazy { MutableLiveData<AdListState>() }
    val videoLiveData: LiveData<AdListState> = videoLiveDataLazy

    private val subtitleLiveDataLazy by lazy { MutableLiveData<AdListState>() }

    private val trackLiveDataLazy by lazy { MutableLiveData<AdListState>() }
    val trackLiveData: LiveData<AdListState> = trackLiveDataLazy

    private val errorLiveDataLazy by lazy { MutableLiveData<VideoData>() }
    val errorLiveData: LiveData<VideoData> get() = errorLiveDataLazy

    /**
     * Typed as Any?, but selectTrack casts it to MappingTrackSelector and to DefaultTrackSelector,
     * so a non-null value of another type makes that call throw ClassCastException.
     */
    val trackSelectorLiveData: MutableLiveData<Any?> by lazy { MutableLiveData<Any?>() }
    /**
     * selectTrack casts this to ExoPlayer to ask each renderer's type; while it is null, no
     * renderer matches a track type and nothing is changed.
     */
    val trackInfoLiveData: MutableLiveData<SimpleExoPlayer?> by lazy { MutableLiveData<SimpleExoPlayer?>() }

    /**
     * 保存videoPlayView需要用到的数据
     */
    var isInitialized = true
    var isPlaying = false
    var speed = 0F
    var isMuted = false
    var position = 0L

    var subtitleLanguage = SubtitlePath.LANG_ZH_TW
    var isSubtitleEnabled = false

    var videoWidth = 0
    var videoHeight = 0
    var currentIndex = 0
    var selectedTrackIndex = 0

    /**
     * The 2D player's state: paused by the user on the player's controls, and showing the
     * subscription prompt after a preview.
     */
    var isPaused = false
    var isSubscriptionRequired = false


    fun setPlayingAlt(flag : Boolean) {
        isPlaying = flag
    }

    /**
     * 更新视频资讯。
     */
    fun setVideoData(yaniVideo: VideoData) {
        // Uses value =, so it must be called on the main thread; observers of errorLiveData
        // receive the VideoData at once.
        errorLiveDataLazy.value = yaniVideo
    }

    /**
     * 更新视频资讯。
     */
    fun loadVideoInfo(userSession: String?, videoId: String) {
        // No job is kept, so repeated calls here and in the other loaders run side by side, and
        // the shared apiNetworkState shows whichever result posts last.
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(NetworkState.Loading)
            when (val result = repository.getVideoInfo(userSession, videoId)) {
                is ApiResult.Success -> {
                    videoLiveDataLazy.postValue(AdListState(result.data))
                    setNetworkState(NetworkState.Idle)
                }
                else -> {
                    setNetworkState(NetworkState.Error(result.toString(),result.errorCode))
                }
            }
        }
    }

    /**
     * 使用videoId 和user会话令牌加载视频的音频和字幕轨道。
     * @param userSession 用户会话令牌，用于 API 认证。
     * @param videoId 视频 ID 以获取数据进行处理。
     * @param isFavorite 用于表示是否收藏视频的标志.
     */
    fun loadTracks(userSession: String, videoId: String, isFavorite: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(NetworkState.Loading)
            // Sends the isFavorite flag for the video through updateVideoFavorite and posts the
            // success data to trackLiveData.
            when (val result = repository.updateVideoFavorite(userSession, videoId, isFavorite)) {
                is ApiResult.Success -> {
                    trackLiveDataLazy.postValue(AdListState(result.data))
                    setNetworkState(NetworkState.Idle)
                }
                else -> {
                    setNetworkState(NetworkState.Error(result.toString(),result.errorCode))
                }
            }
        }
    }

    /**
     * 添加视频调查问卷的函数。
     * @param userSession 用户会话令牌，用于 API 认证。
     * @param videoId 视频 ID 以获取数据进行处理。
     * @param assessUnderstanding 用于评估理解内容的布尔标志.
     * @param assessEnjoyment 用于评估观看体验的布尔标志.
     * @param other 其他内容.
     */
    fun loadSubtitles(userSession: String, videoId: String, assessUnderstanding: Boolean, assessEnjoyment: Boolean, other: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(NetworkState.Loading)
            // Sends the questionnaire answers through addVideoQuestionnaire and posts the success
            // data to subtitleLiveDataLazy.
            when (val result = repository.addVideoQuestionnaire(userSession, videoId, assessUnderstanding, assessEnjoyment, other)) {
                is ApiResult.Success -> {
                    subtitleLiveDataLazy.postValue(AdListState(result.data))
                    setNetworkState(NetworkState.Idle)
                }
                else -> {
                    setNetworkState(NetworkState.Error(result.toString(),result.errorCode))
                }
            }
        }
    }

    /**
     * 根据指定的索引选择字幕轨道语言的函数。
     * @param index 要选择的轨道组的索引。
     */
    fun selectTrack(index: Int) {
        Timber.tag(TAG).d("index = $index")
        trackSelectorLiveData.value?.let { selectorValue ->
            (selectorValue as MappingTrackSelector).currentMappedTrackInfo?.let { mappedTrackInfo ->
                Timber.tag(TAG).d("mappedTrackInfo.getRendererCount() = ${mappedTrackInfo.rendererCount}")
                // Every renderer index i is checked in turn; renderers with no track groups are
                // skipped, and only a text renderer changes anything, while the others are just
                // logged.
                for (i in 0 until mappedTrackInfo.rendererCount) {
                    val trackGroups = mappedTrackInfo.getTrackGroups(i)
                    if (trackGroups.length != 0) {
                        // The player is asked for the type of the same index i, because the mapped
                        // track info holds one entry per player renderer in the same order.
                        when (trackInfoLiveData.value?.let { (it as ExoPlayer).getRendererType(i) }) {
                            C.TRACK_TYPE_VIDEO -> {
                                Timber.tag(TAG).d("C.TRACK_TYPE_VIDEO")
                            }
                            C.TRACK_TYPE_AUDIO -> {
                                Timber.tag(TAG).d("C.TRACK_TYPE_AUDIO")
                            }
                            C.TRACK_TYPE_TEXT -> {
                                Timber.tag(TAG).d("C.TRACK_TYPE_TEXT")
                                // Starts from the selector's current parameters, so only the
                                // preferred text language changes when they are set back.
                                val ok = (trackSelectorLiveData.value as DefaultTrackSelector).buildUponParameters()
                                Timber.tag(TAG).d("trackGroups length = ${trackGroups.length}")
                                // index picks a track group of the text renderer, and that group's
                                // first format gives the language; index must be below
                                // trackGroups.length or this throws. For example, with one group
                                // for zh and one for en, index 1 makes en the preferred text
                                // language.
                                val language = trackGroups[index].getFormat(0).language
                                Timber.tag(TAG).d("language = $language")
                                ok.setPreferredTextLanguage(language)
                                (trackSelectorLiveData.value as DefaultTrackSelector).setParameters(ok)
                            }
                            else -> {
                                Timber.tag(TAG).d("其它TRACK_TYPE")
                            }
                        }
                    }
                }
            }
        }
    }

}
