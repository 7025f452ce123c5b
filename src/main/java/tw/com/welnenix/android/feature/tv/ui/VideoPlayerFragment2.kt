/*
 * Plays a video inside the screen set up by Video2DFragmentBase, using the VideoData and ExoPlayer
 * that it keeps in the view model. The seek bar is driven by a handler tick that reposts itself
 * every 100 ms while the player is playing. At the end of the video, that tick rewinds, shows a
 * questionnaire or covers the player with a subscription overlay. Fullscreen works by requesting
 * an orientation from the activity. onConfigurationChanged then sets viewModel.isPlaying, which
 * acts as the landscape flag, and resizes the layout. An EventBus message rebuilds the player with
 * the full stream once a subscription succeeds.
 */
package tw.com.welnenix.android.feature.tv.ui

import com.google.android.exoplayer2.source.TrackGroupArray

import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector

import app.golf.ui.Preferences
import app.golf.ui.AppUtils
import app.golf.ui.PlayerHelper
import app.golf.ui.WeakHandler

import event.EventMessage

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlaybackException

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.component.LockableScrollView
import tw.com.welnenix.golfaceapi.api.media.data.QuestionnaireInfo
import tw.com.welnenix.golfaceapi.api.media.data.SubtitlePath
import tw.com.welnenix.golfaceapi.api.media.data.VideoData

class VideoPlayerFragment2 : Video2DFragmentBase() {

    /**
     * Builds instances whose argument bundle carries the video under ARG_YANI_VIDEO. tagOf returns
     * the class name, which is computed lazily on first use.
     */
    companion object Factory {
        private val tag = lazy { VideoPlayerFragment2::class.java.name }
        fun tagOf(factory: Factory) = factory.getTag()
        private fun getTag() = tag.value
        fun newInstance(data: VideoData?): VideoPlayerFragment2 {
            val fragment = VideoPlayerFragment2()
            val args = Bundle()
            // A null video leaves the key absent, so the arguments bundle is empty but never null.
            data?.let { args.putSerializable("ARG_YANI_VIDEO", it) }
            fragment.arguments = args
            return fragment
        }
    }

    private var enterFullscreenButton: ImageView? = null
    private var exitFullscreenButton: ImageView? = null
    private var bottomLayout: LinearLayout? = null
    private var seekBar: SeekBar? = null
    private var loadingAnimation: LottieAnimationView? = null

    private var orientationListener: OrientationEventListener? = null
    private val progressHandler = ProgressHandler(this)


    /**
     * Click ids that match none of these branches are ignored. start_playback only sets
     * play-when-ready on the current player, if there is one.
     */
    private fun handleClick(v: View) {
        when (v.id) {
            R.id.start_playback -> {
                (viewModel.trackInfoLiveData.value as SimpleExoPlayer?)?.setPlayWhenReady(true)
            }

            R.id.enter_fullscreen -> {
                setFullscreen(true)
            }

            R.id.exit_fullscreen -> {
                setFullscreen(false)
            }
        }
    }


    /**
     * Does nothing without VideoData. It leaves fullscreen first and disables the sensor listener,
     * so rotating the device cannot return to landscape while the dialog is open.
     * onQuestionnaireResult turns the listener back on.
     */
    private fun showQuestionnaireDialog() {
        val videoData = viewModel.errorLiveData.value as VideoData? ?: return
        if (viewModel.isPlaying) {
            setFullscreen(false)
        }
        orientationListener?.disable()
        val fragment = QuestionnaireDialogFragment.newInstance(videoData.videoId)

        // The listener sits on the parent fragment manager under requestKey, but the dialog is
        // shown on the activity's manager. A result reaches this listener only if it is set on the
        // parent manager under that key.
        this.parentFragmentManager.setFragmentResultListener(
            "requestKey",
            this
        ) { key: String?, bundle: Bundle -> this.onQuestionnaireResult(key, bundle) }
        val transaction = requireActivity().supportFragmentManager
        fragment.show(transaction, "")
    }

    /**
     * Sets QuestionnaireInfo on the VideoData, so the next end of playback in updateProgress takes
     * the rewind branch instead of asking again.
     */
    private fun onQuestionnaireResult(key: String?, bundle: Bundle) {
        orientationListener?.takeIf { it.canDetectOrientation() }?.enable()
        bundle.getSerializable("ARG_QUESTIONNAIRE_INFO")?.let {
            val videoData = viewModel.errorLiveData.value as VideoData? ?: return
            videoData.questionnaireInfo = it as QuestionnaireInfo
        }

    }

    /**
     * Portrait gives the container a 16:9 height taken from the screen width, and lets the guide
     * scroll. For example, a width of 1080 gives 1080 / 1920 * 1080 = 607.5, truncated to 607 px.
     * Landscape uses the full screen height, hides the button row and locks scrolling.
     */
    private fun updateLayoutForOrientation(portrait: Boolean) {
        tagOf(Factory)
        val currentView = view ?: return
        // findViewById returns null for an id missing from the layout, and the !! here would then
        // throw.
        val playerContainer = currentView.findViewById<RelativeLayout>(R.id.player_container)!!
        val bottomContainer =
            currentView.findViewById<LockableScrollView>(
                R.id.guide_container
            )!!
        val layoutButton = currentView.findViewById<LinearLayout>(
            R.id.ll_button
        )!!
        val playerContainerParams: LinearLayout.LayoutParams
        if (portrait) {
            layoutButton.visibility = View.VISIBLE
            bottomContainer.isScrollingEnabled = true
            val heightPixels = (AppUtils.getScreenWidth(activity) / 1920f * 1080f)
            playerContainerParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPixels.toInt())
        } else {
            layoutButton.visibility = View.GONE
            bottomContainer.isScrollingEnabled = false
            val h = AppUtils.getScreenHeight(activity)
            playerContainerParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h)
        }
        playerContainer.layoutParams = playerContainerParams
        // Reads viewModel.isPlaying, so callers set that flag before calling here, as
        // onConfigurationChanged does.
        updateControlVisibility()
    }


    /**
     * Returns early if the fragment is detached, or if the player, seek bar or video data is
     * absent. At the end, a logged-in subscriber with no questionnaire answer gets the dialog, and
     * other subscribers are rewound to 0. Non-subscribers get the overlay unless payType is FREE;
     * a free video just stays paused at its end.
     */
    private fun updateProgress() {
        if (!isAdded) return
        val player = viewModel.trackInfoLiveData.value as SimpleExoPlayer? ?: return
        if (seekBar == null) return
        val videoData = viewModel.errorLiveData.value as VideoData? ?: return
        val currentPosition = player.currentPosition
        val duration = player.duration
        // Playback is treated as finished only when a positive duration is known and the position
        // has reached it (the player stops its position at the duration); a zero or unknown
        // duration never ends playback here.
        if (duration > 0 && currentPosition >= duration) {
            // Drops queued ticks before pausing, so the end branch is not rerun from messages
            // already in the queue.
            progressHandler.removeMessages(2988)
            player.setPlayWhenReady(false)
            if (Preferences.isSubscribed()) {
                if (AppUtils.isLoggedIn() && videoData.questionnaireInfo == null) {
                    showQuestionnaireDialog()
                } else {
                    player.seekTo(0L)
                    seekBar?.progress = 0
                }
            } else if (videoData.payType != "FREE") {
                showSubscriptionPrompt()
            }
            return
        }

        // Any tick before the end hides the subscription overlay and turns the player's own
        // controller back on.
        overlay()!!.visibility = View.GONE
        playerView()!!.useController = true
        // Progress is in milliseconds, matching the max set in STATE_READY. toInt limits the
        // usable length to Int.MAX_VALUE ms, about 24.8 days.
        seekBar?.progress = currentPosition.toInt()
        val buffered = player.bufferedPosition
        // A buffered position of 0 keeps the previous secondary progress rather than clearing it.
        if (buffered > 0) {
            seekBar?.secondaryProgress = buffered.toInt()
        }
    }


    /**
     * viewModel.isPlaying is the fullscreen flag here. In fullscreen the base controls and bottom
     * bar show and the seek bar hides; otherwise it is the reverse. The bottom bar is made
     * INVISIBLE rather than GONE, so it keeps its space.
     */
    private fun updateControlVisibility() {
        if (viewModel.isPlaying) {
            controls()!!.visibility = View.VISIBLE
            enterFullscreenButton?.visibility = View.GONE
            exitFullscreenButton?.visibility = View.VISIBLE
            bottomLayout?.visibility = View.VISIBLE
            seekBar?.visibility = View.GONE
        } else {
            controls()!!.visibility = View.GONE
            enterFullscreenButton?.visibility = View.VISIBLE
            exitFullscreenButton?.visibility = View.GONE
            bottomLayout?.visibility = View.INVISIBLE
            seekBar?.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the view-model flag, shows the overlay and turns off the player's controller. It leaves
     * fullscreen and stops sensor rotation until onMessageEvent creates a new listener.
     */
    private fun showSubscriptionPrompt() {
        viewModel.isSubscriptionRequired = true
        overlay()!!.visibility = View.VISIBLE
        playerView()!!.useController = false
        if (viewModel.isPlaying) {
            setFullscreen(false)
        }
        orientationListener?.disable()
    }

    /**
     * Each call creates a new listener, which starts disabled. setFullscreen and
     * onQuestionnaireResult enable it.
     */
    private fun initOrientationListener() {
        orientationListener = object : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(arg0: Int) {
                tagOf(Factory)
                "onOrientationChanged arg0 = $arg0"
                val currentReqOrientation = requireActivity().requestedOrientation
                if (viewModel.isPlaying) {
                    // landscape
                    if ((arg0 in 240..299) || (arg0 in 60..119)) {
                        if (currentReqOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
                            tagOf(Factory)
                            "setRequestedOrientation arg0 = $arg0"
                            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            orientationListener?.disable()
                        }
                    }
                } else {
                    // portrait
                    if ((arg0 in 0..29) || (arg0 in 330..359)) {
                        if (currentReqOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
                            tagOf(Factory)
                            "setRequestedOrientation arg0 = $arg0"
                            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            orientationListener?.disable()
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns without VideoData. It removes the listener from any previous player and releases
     * that player first, so it can run again after a subscription. Subscribers and FREE videos get
     * the first full path and the full subtitles; everyone else gets the preview path and preview
     * subtitles.
     */
    private fun setupPlayer() {
        val videoData = viewModel.errorLiveData.value as VideoData? ?: return
        (viewModel.trackInfoLiveData.value as SimpleExoPlayer?)?.let {
            it.removeListener(playerListener)
            it.release()
        }
        viewModel.trackSelectorLiveData.value = PlayerHelper.createDataSourceFactory(activity)
        // 建立 Player
        viewModel.trackInfoLiveData.value = PlayerHelper.buildPlayer(activity, viewModel.trackSelectorLiveData.value as TrackSelector)

        val videoUrl = if (Preferences.isSubscribed() || videoData.payType == "FREE") {
            videoData.path.first
        } else {
            videoData.previewPath
        }

        val subtitlePaths: java.util.ArrayList<SubtitlePath>? = if (Preferences.isSubscribed() || videoData.payType == "FREE") {
            videoData.subtitlePath
        } else {
            videoData.previewSubtitlePath
        }

        // A null list plays the stream alone. An empty list, or one where every entry lacks a
        // title, still goes through playWithSubtitles with empty lists.
        if (subtitlePaths == null) {
            PlayerHelper.playStream(viewModel.trackInfoLiveData.value as SimpleExoPlayer?, videoUrl)
        } else {
            val titles = arrayListOf<String?>()
            val paths = arrayListOf<String?>()
            for (i in subtitlePaths) {
                val path = i.component1()
                val title = i.component3()
                // Untitled entries are skipped for both lists together, so titles and paths stay
                // aligned by index.
                if (title.isNullOrEmpty()) continue
                titles.add(title)
                paths.add(path)
            }
            PlayerHelper.playWithSubtitles(viewModel.trackInfoLiveData.value as SimpleExoPlayer?, videoUrl, titles, paths)
        }

        (viewModel.trackInfoLiveData.value as SimpleExoPlayer?)?.addListener(playerListener)


    }


    /**
     * Of these callbacks, only onIsPlayingChanged and onPlaybackStateChanged change any state.
     */
    private val playerListener = object : Player.EventListener {
        override fun onPlaybackSuppressionReasonChanged(mediaItem: Int) {

        }

        override fun onIsPlayingChanged(state: Boolean) {
            // Progress is polled while the video plays, from the moment it starts playing; the
            // tick when it stops sees the end of the video.
            progressHandler.sendEmptyMessage(2988)
        }
        override fun onPositionDiscontinuity(reason: Int) {

        }
        override fun onIsLoadingChanged(isLoading: Boolean) {
            tagOf(Factory)
            "onIsLoadingChanged isLoading = $isLoading"
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            tagOf(Factory)
            "onTracksChanged = trackSelections = $trackSelections"
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    tagOf(Factory)
                }

                // Ready: duration is known here, so the seek bar's max is set from it.
                // Progress values are in the same milliseconds.
                Player.STATE_READY -> {
                    tagOf(Factory)
                    val player = viewModel.trackInfoLiveData.value as SimpleExoPlayer?
                    if (player != null) {
                        // viewModel.position receives the duration, not the playhead.
                        viewModel.position = player.duration
                        seekBar?.max = player.duration.toInt()
                    }
                    // The tag marks that the first READY has been handled. The loading animation
                    // is hidden once, and READY states after later buffering leave it alone.
                    if (loadingAnimation?.tag == null) {
                        loadingAnimation?.tag = java.lang.Boolean.TRUE
                        loadingAnimation?.repeatMode = LottieDrawable.REVERSE
                        loadingAnimation?.visibility = View.GONE
                    }
                }
            }

        }

        override fun onPlayerError(e: ExoPlaybackException) {
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters){}
    }

    /**
     * Each tick updates progress, then reposts itself after 100 ms only while the player is
     * playing. Polling therefore stops once playback stops. onIsPlayingChanged, seek-bar release
     * and onResume restart it.
     */
    private class ProgressHandler(fragment: VideoPlayerFragment2) : WeakHandler<VideoPlayerFragment2>(fragment) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val ctx = reference as VideoPlayerFragment2
            if (msg.what == 2988) {
                ctx.updateProgress()
                val player = ctx.viewModel.trackInfoLiveData.value as SimpleExoPlayer? ?: return
                if (player.isPlaying) {
                    val newMsg = obtainMessage(2988)
                    sendMessageDelayed(newMsg, 100)
                }
            }
        }
    }

    /**
     * Runs on the main thread and ignores every message except SUBSCRIPTION_SUCCESS. It stops the
     * preview player and rebuilds the player with the full stream. It then resets the seek bar,
     * hides the overlay and creates a new orientation listener to replace the one disabled by
     * showSubscriptionPrompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(entity: EventMessage) {
        if (entity.getMessage() == "SUBSCRIPTION_SUCCESS") {
            tagOf(Factory)
            viewModel.isSubscriptionRequired = false
            PlayerHelper.stopPlayer(viewModel.trackInfoLiveData.value as SimpleExoPlayer?)
            // 重新建立 Player
            setupPlayer()
            // setupPlayer put a new player instance in the view model, so the view must be pointed
            // at it.
            playerView()?.player = viewModel.trackInfoLiveData.value as Player?
            playerView()?.useController = true

            seekBar?.isEnabled = true
            seekBar?.progress = 0
            overlay()!!.visibility = View.GONE
            initOrientationListener()
        }
    }


    private val clickListener = View.OnClickListener {v -> handleClick(v) }
    /**
     * Polling pauses while the thumb is dragged, so ticks cannot move it under the finger. On
     * release, the player seeks to the thumb's value in milliseconds, and polling restarts with an
     * immediate tick.
     */
    private val seekListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            progressHandler.removeMessages(2988)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            val progress = seekBar?.progress ?: return
            (viewModel.trackInfoLiveData.value as SimpleExoPlayer?)?.seekTo(progress.toLong())
            progressHandler.sendEmptyMessage(2988)
        }
    }
    /**
     * Forwards the index of a track chosen in the base's list to the view model.
     */
    private val itemSelectedListener = object : VideoPlayerFragment.OnItemSelectedListener() {
        override fun onItemSelected(index: Int) {
            viewModel.selectTrack(index)
        }
    }

    /**
     * Registration lasts from onCreate to onDestroy, not for the view's lifetime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        initOrientationListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_video_player2, container, false)

    /**
     * The player is released only here, when the fragment is destroyed. After that, setupPlayer
     * must run again before any playback.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        orientationListener?.disable()
        (viewModel.trackInfoLiveData.value  as SimpleExoPlayer?)?.let {
            it.stop()
            it.release()
        }
    }

    /**
     * Returns if no view is given. fullscreenButton()!! throws if the base finds no such button.
     * It ends by applying the portrait layout, which also sets control visibility.
     */
    private fun bindViews(view: View?) {
        view ?: return
        enterFullscreenButton = view.findViewById(R.id.enter_fullscreen)
        enterFullscreenButton?.setOnClickListener(clickListener)
        exitFullscreenButton = view.findViewById(R.id.exit_fullscreen)
        exitFullscreenButton?.setOnClickListener(clickListener)
        seekBar = view.findViewById(R.id.player_seek_bar)
        seekBar?.setOnSeekBarChangeListener(seekListener)
        bottomLayout = view.findViewById(R.id.bottom_layout)
        loadingAnimation = view.findViewById(R.id.loading_lottie)
        fullscreenButton()!!.setOnClickListener(clickListener)
        updateLayoutForOrientation(true)
    }

    /**
     * Pauses unless viewModel.isPaused is set, and stops polling in every case.
     */
    override fun onPause() {
        super.onPause()
        if (!viewModel.isPaused && (viewModel.trackInfoLiveData.value  as SimpleExoPlayer?) != null) {
            (viewModel.trackInfoLiveData.value  as SimpleExoPlayer?)!!.setPlayWhenReady(false)
        }
        progressHandler.removeMessages(2988)
    }

    /**
     * Attaches the view model's player to a player view that has none. Under the same isPaused
     * condition as onPause, it resumes playback and restarts polling.
     */
    override fun onResume() {
        super.onResume()
        if (playerView() != null && playerView()!!.player == null) {
            playerView()!!.player = viewModel.trackInfoLiveData.value as Player?
        }
        if (!viewModel.isPaused && viewModel.trackInfoLiveData.value  as SimpleExoPlayer? != null) {
            (viewModel.trackInfoLiveData.value  as SimpleExoPlayer?)!!.setPlayWhenReady(true)
            progressHandler.sendEmptyMessage(2988)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindBase(view)
        setupPlayer()
        bindViews(view)
        registerCallback(itemSelectedListener)
    }

    /**
     * The orientation the system actually applied sets the fullscreen flag and layout: landscape
     * sets isPlaying to true, and any other orientation sets it to false. This callback arrives
     * only when the activity handles orientation changes itself.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tagOf(Factory)
            viewModel.isPlaying = true
            updateLayoutForOrientation(false)
        } else {
            tagOf(Factory)
            viewModel.isPlaying = false
            updateLayoutForOrientation(true)
        }
    }

    /**
     * Sets the flag, then locks the activity to the matching side. When system auto-rotate is on
     * (a missing setting reads as 0, meaning off), the listener is enabled. A physical turn to
     * that side then unlocks the activity to UNSPECIFIED.
     */
    fun setFullscreen(enter: Boolean) {
        viewModel.isPlaying = enter
        // 鎖定橫豎屏
        if (enter) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
        } else {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        }
        // 若開啟自動旋轉 => 啟用 orientationListener
        if (Settings.System.getInt(requireActivity().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            tagOf(Factory)
            orientationListener?.takeIf { it.canDetectOrientation() }?.enable()
        }
    }
}
