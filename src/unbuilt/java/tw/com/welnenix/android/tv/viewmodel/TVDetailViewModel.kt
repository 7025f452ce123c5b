/*
 * Keeps a TV video-detail screen's playback settings and fetched course data in a ViewModel. The
 * plain getter/setter fields let the UI store player settings and read them back. loadVideoDetail,
 * fetchRelatedVideos and fetchVideoInfo each start an IO coroutine that calls VideoRepository,
 * post a success to its own LiveData and post progress to one shared network-state LiveData.
 * selectTrack works only once the caller has put a MappingTrackSelector and a SimpleExoPlayer into
 * the LiveData returned by getTrackSelector and getPlayerState.
 */
package tw.com.welnenix.android.tv.viewmodel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import model.CourseListResult

import network.ApiState
import network.RepositoryResult

import repo.VideoRepository

import tw.com.welnenix.golfaceapi.api.media.data.SubtitlePath
import tw.com.welnenix.golfaceapi.api.media.data.VideoData

class TVDetailViewModel(private val repository: VideoRepository) : ViewModel() {
    companion object {
        /**
         * Built lazily from the class name on first use and serves as the log tag for every Log
         * call in selectTrack.
         */
        private val tagLazy by lazy {
            TVDetailViewModel::class.java.name
        }
    }
    /**
     * All three fetch methods write to this one holder, so its last value belongs to whichever
     * request posted most recently, not to any particular request.
     */
    private val _apiNetworkState by lazy { MutableLiveData<ApiState>() }
    private val apiNetworkState: LiveData<ApiState> = _apiNetworkState
    private val videoInfoLiveData by lazy { MutableLiveData<CourseListResult>() }
    /**
     * Holds the same object as videoInfoLiveData, so values posted by fetchVideoInfo appear
     * through getVideoInfo.
     */
    private val videoInfo = videoInfoLiveData
    private val relatedLiveData by lazy { MutableLiveData<CourseListResult>() }
    private val detailLiveData by lazy { MutableLiveData<CourseListResult>() }
    /**
     * Holds the same object as detailLiveData, so values posted by loadVideoDetail reach observers
     * of getDetailLive.
     */
    private val detailLive = detailLiveData
    private val yaniVideoLiveData by lazy { MutableLiveData<VideoData>() }
    /**
     * Holds nothing until a caller sets it through getTrackSelector, and while it is empty
     * selectTrack returns without doing anything.
     */
    private val trackSelector by lazy { MutableLiveData<MappingTrackSelector>() }
    /**
     * selectTrack reads renderer types from this player; if it is empty, every renderer falls into
     * the "Other renderer" branch and no subtitle language is applied.
     */
    private val playerState by lazy { MutableLiveData<SimpleExoPlayer>() }

    private var selectedTrack: Int = 0
    private var languageCode: String = SubtitlePath.LANG_ZH_TW
    private var position: Long = 0
    private var paused: Boolean = false
    private var loaded: Boolean = false
    private var playbackSpeed: Float = 0f
    private var quality: Int = 0
    private var volume: Int = 0
    /**
     * Starts true, while loaded and paused start false and the numeric settings start at zero
     * until a setter runs.
     */
    private var ready: Boolean = true
    private var fullscreen: Boolean = false
    private var subtitleIndex: Int = 0

    /**
     * postValue can be called from the IO coroutines, but several posts made before the main
     * thread runs may merge, so an observer can see Success without ever seeing Loading.
     */
    private fun setNetworkState(state: ApiState) {
        _apiNetworkState.postValue(state)
    }

    fun getSelectedTrack(): Int {
        return selectedTrack
    }

    fun setSelectedTrack(index: Int) {
        selectedTrack = index
    }

    fun getLanguageCode(): String {
        return languageCode
    }

    fun setLanguageCode(language: String) {
        languageCode = language
    }

    fun getPosition(): Long {
        return position
    }

    fun setPosition(position: Long) {
        this.position = position
    }

    fun isPaused(): Boolean {
        return paused
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun isLoaded(): Boolean {
        return loaded
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun getPlayerState(): MutableLiveData<SimpleExoPlayer> {
        return playerState
    }

    /**
     * Writes the same paused field as setPaused, so the two setters are interchangeable.
     */
    fun setPausedFlag(paused: Boolean) {
        this.paused = paused
    }

    fun getPlaybackSpeed(): Float {
        return playbackSpeed
    }

    fun setPlaybackSpeed(playbackSpeed: Float) {
        this.playbackSpeed = playbackSpeed
    }

    fun getQuality(): Int {
        return quality
    }

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    fun getVolume(): Int {
        return volume
    }

    fun setVolume(volume: Int) {
        this.volume = volume
    }

    fun isReady(): Boolean {
        return ready
    }

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun isFullscreen(): Boolean {
        return fullscreen
    }

    fun setFullscreen(fullscreen: Boolean) {
        this.fullscreen = fullscreen
    }

    fun getTrackSelector(): MutableLiveData<MappingTrackSelector> {
        return trackSelector
    }

    fun getDetailLive(): LiveData<CourseListResult> {
        return detailLive
    }

    fun getRelatedLive(): LiveData<CourseListResult> {
        return relatedLiveData
    }

    fun getYaniVideoLive(): LiveData<VideoData> {
        return yaniVideoLiveData
    }

    /**
     * Unlike the fetch methods, this assigns value directly, which LiveData permits only on the
     * main thread.
     */
    fun publishYaniVideo(yaniVideo: VideoData) {
        yaniVideoLiveData.value = yaniVideo
    }

    fun getSubtitleIndex(): Int {
        return subtitleIndex
    }

    fun setSubtitleIndex(index: Int) {
        subtitleIndex = index
    }

    // Takes the language of the given track group of the text renderer and applies it to the track selector
    fun selectTrack(index: Int) {
        Log.d(tagLazy, "index = $index")
        trackSelector.value?.let { mappingTrackSelector ->
            val mappedTrackInfo: MappedTrackInfo? = mappingTrackSelector.currentMappedTrackInfo
            mappedTrackInfo?.let {
                Log.d(tagLazy, "mappedTrackInfo.getRendererCount() = ${mappedTrackInfo.rendererCount}")
                // Checks every renderer in turn, so if several text renderers have track groups,
                // each gets the preference and the last one's language stays in effect.
                for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                    val trackGroups: TrackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex)
                    // Renderers with no track groups are skipped before their type is looked up.
                    if (trackGroups.length != 0) {
                        when (playerState.value?.getRendererType(rendererIndex)) {
                            C.TRACK_TYPE_AUDIO -> {
                                Log.d(tagLazy, "Audio renderer")
                            }
                            C.TRACK_TYPE_TEXT -> {
                                Log.d(tagLazy, "Text renderer")
                                // The cast requires the stored selector to be a
                                // DefaultTrackSelector, because only that class offers
                                // buildUponParameters and setParameters here.
                                val parameters =
                                    (this.trackSelector.value as DefaultTrackSelector)
                                        .buildUponParameters()
                                Log.d(tagLazy, "trackGroups length = ${trackGroups.length}")
                                // index selects a group within this text renderer's groups, so it
                                // must lie in 0 until trackGroups.length; for example, with three
                                // subtitle groups and index 1, the language of group 1's first
                                // format becomes the preferred text language.
                                val language: String? = trackGroups.get(index).getFormat(0).language
                                Log.d(tagLazy, "language = $language")
                                parameters.setPreferredTextLanguage(language)
                                (this.trackSelector.value as DefaultTrackSelector)
                                    .setParameters(parameters)
                            }
                            C.TRACK_TYPE_VIDEO -> {
                                Log.d(tagLazy, "Video renderer")
                            }
                            else -> {
                                Log.d(tagLazy, "Other renderer")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts Loading first; on SuccessResult it wraps result.data in a CourseListResult for
     * detailLiveData, and on any other result it posts an Error built from the result's string
     * form and code.
     */
    fun loadVideoDetail(userSession: String, videoId: String, reset: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(ApiState.Loading)
            when (val result = repository.getVideoDetail(userSession, videoId, reset)) {
                is RepositoryResult.SuccessResult -> {
                    detailLiveData.postValue(CourseListResult(result.data))
                    setNetworkState(ApiState.Success)
                }
                else -> {
                    setNetworkState(
                        ApiState.Error(
                            result.toString(), result.code
                        )
                    )
                }
            }
        }
    }

    /**
     * Works like loadVideoDetail but passes related, reset and other straight to the repository
     * and posts the wrapped data to relatedLiveData.
     */
    fun fetchRelatedVideos(userSession: String, videoId: String, related: Boolean, reset: Boolean, other: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(ApiState.Loading)
            when (val result = repository.getRelatedVideos(userSession, videoId, related, reset, other)) {
                is RepositoryResult.SuccessResult -> {
                    relatedLiveData.postValue(CourseListResult(result.data))
                    setNetworkState(ApiState.Success)
                }
                else -> {
                    setNetworkState(
                        ApiState.Error(
                            result.toString(), result.code
                        )
                    )
                }
            }
        }
    }

    /**
     * userSession may be null here, unlike in the other two fetches, and is passed to the
     * repository as given.
     */
    fun fetchVideoInfo(userSession: String?, videoId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(ApiState.Loading)
            when (val result = repository.getVideoInfo(userSession, videoId)) {
                is RepositoryResult.SuccessResult -> {
                    videoInfoLiveData.postValue(CourseListResult(result.data))
                    setNetworkState(ApiState.Success)
                }
                else -> {
                    setNetworkState(
                        ApiState.Error(result.toString(), result.code)
                    )
                }
            }
        }
    }

    /**
     * Only returns the holder; fetchVideoInfo is what fills it.
     */
    fun getVideoInfo(): LiveData<CourseListResult> {
        return videoInfo
    }
}
