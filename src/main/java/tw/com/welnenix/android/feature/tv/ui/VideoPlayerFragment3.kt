/*
 * Plays the video held in the shared view model inside a fragment that switches between a small
 * preview and a full player, with a seek bar and a horizontal thumbnail strip kept in step with
 * playback. onViewCreated binds the base views, creates the player through PlayerHelper and stores
 * it in viewModel.trackInfoLiveData, and then looks up and wires the views. A single click
 * listener handles login and subscription gating, full-screen toggling, and quality and
 * camera-angle switches that reload the stream. startPlayback and pausePlayback own the
 * viewModel.isSubtitleEnabled flag, which keeps PlayerHandler's 100 ms progress loop alive. The
 * seek bar and list listeners convert between milliseconds and pixels using the duration
 * (viewModel.position), the scrollable span (viewModel.speed) and the accumulated scroll offset
 * (viewModel.videoHeight).
 */
package tw.com.welnenix.android.feature.tv.ui

import Aa.ThumbnailAdapter
import app.golf.ui.AppUtils
import app.golf.ui.ImageUrl
import app.golf.ui.PlayerHelper
import app.golf.ui.Preferences
import app.golf.ui.WeakHandler
import analytics.Analytics
import login.LoginLauncher
import event.EventMessage
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Player
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ui.PlayerView
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.floor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionActivity
import tw.com.welnenix.android.infrastructure.component.LockableScrollView
import tw.com.welnenix.golfaceapi.api.media.data.SubtitlePath
import tw.com.welnenix.golfaceapi.api.media.data.VideoData

/**
 * 影片播放畫面
 */
class VideoPlayerFragment3 : Video3DFragmentBase() {
    /**
     * 切換影片按鈕
     */
    private var normalQualityButton: Button? = null
    private var highQualityButton: Button? = null
    /**
     * Holds both quality buttons; setQualityHighlight swaps its background to mark which side is
     * chosen.
     */
    private var controlsLayout: LinearLayout? = null
    private var frontAngleButton: ImageButton? = null
    private var sideAngleButton: ImageButton? = null
    private var backAngleButton: ImageButton? = null
    /**
     * Its icon is switched between play, stop and replay by pausePlayback, startPlayback,
     * resetPlayback and the listeners, which dereference it with !! once views exist.
     */
    private var playPauseButton: ImageButton? = null

    /**
     * 播放秒數
     */
    private var positionText: TextView? = null
    private var durationText: TextView? = null

    /**
     * 進度控制桿
     */
    private var seekBar: SeekBar? = null
    /**
     * Set to null in onDestroyView, so the listeners that null-check it stop early after the view
     * is gone.
     */
    private var thumbnailList: RecyclerView? = null
    private var lockIcon: ImageView? = null
    /**
     * Its tag doubles as a one-shot flag: onIsLoadingChanged hides it only while the tag is still
     * null.
     */
    private var loadingAnimation: LottieAnimationView? = null
    /**
     * Created in setupViews only when a video is present; syncThumbnailScroll dereferences it with
     * !!, so that path relies on a video having been loaded.
     */
    private var thumbnailAdapter: ThumbnailAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * 處理播放器進度
     */
    private val progressHandler: Handler = PlayerHandler(this)

    /**
     * Created at construction and bound to this fragment; the handler only runs updateProgress
     * while the fragment is added.
     */
    companion object {
        // Computed on first use from the class name and shared by every log call here.
        private val TAG: String by lazy { VideoPlayerFragment3::class.java.name }

        /**
         * 建立 VideoPlayerFragment3
         *
         * @param video 影片資料
         */
        fun newInstance(video: VideoData?): VideoPlayerFragment3 {
            // The arguments bundle is always attached, even when empty; the video goes in under
            // "ARG_YANI_VIDEO" only if it is non-null.
            val fragment = VideoPlayerFragment3()
            val args = Bundle()
            if (video != null) args.putSerializable("ARG_YANI_VIDEO", video)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 拖曳 [thumbnailList] 同步[seekBar]
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        // True from a touch-drag start until the next idle state; only while it is set do scrolls
        // move the seek bar.
        private var dragging = false
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Every horizontal scroll, whether from a finger, a fling or code such as scrollBy,
            // adds its dx to viewModel.videoHeight, which therefore tracks the list's pixel offset
            // from the start. syncThumbnailScroll and resetPlayback overwrite it directly.
            viewModel.videoHeight += dx
            Log.d(TAG, "scrollDx = " + viewModel.videoHeight + " , dx = " + dx)
            if (dragging) {
                Log.d(TAG, "onScrolled: dx = " + dx + " , scrollDx = " + viewModel.videoHeight)
                // 長度(秒)
                val length: Float = viewModel.position.toFloat()
                // 控制器進度
                val rangeRatio: Float = length / viewModel.speed
                // Maps the pixel offset to milliseconds as duration / scrollable span * offset.
                // For example, a 60000 ms video, a 4000 px span and a 2000 px offset give 30000 on
                // the seek bar, whose max is the duration in milliseconds.
                val position = rangeRatio * viewModel.videoHeight
                Log.d(TAG, "SeekBar position = $position")

                // 調整SeekBar進度
                if (seekBar != null) seekBar!!.progress = position.toInt()
            }
        }

        // The AbsListView constants share the values 0, 1 and 2 with RecyclerView's idle, dragging
        // and settling states, so the branches line up with the list's real states.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            Log.d(TAG, "newState = $newState")
            when (newState) {
                AbsListView.OnScrollListener.SCROLL_STATE_FLING -> {}
                AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> {
                    if (thumbnailList == null) return
                    dragging = true

                    // Total content width in pixels; the visible width is subtracted from it below
                    // to get how far the list can actually move.
                    viewModel.videoWidth = thumbnailList!!.computeHorizontalScrollRange()
                    Log.d(TAG, "scrollContentRange = " + viewModel.videoWidth)

                    // 有效範圍
                    viewModel.selectedTrackIndex = thumbnailList!!.computeHorizontalScrollExtent()
                    Log.d(TAG, "wheelWidth = " + viewModel.selectedTrackIndex)

                    // 移動量
                    viewModel.speed = (viewModel.videoWidth - viewModel.selectedTrackIndex)
                        .toFloat()
                    Log.d(TAG, "realScrollRange = " + viewModel.speed)

                    // 快轉時關閉播放
                    pausePlayback()

                    // 紀錄快轉前的座標，當做起始座標
                    val player = viewModel.trackInfoLiveData.value
                    if (player != null) {
                        val currentPosition = player.currentPosition
                        Log.d(TAG, "SCROLL_STATE_DRAGGING Current position = $currentPosition")
                    }
                }

                // Runs on every return to idle, after a drag or a fling, and seeks with the span
                // and duration stored at the last drag or seek-bar touch. When there is no player,
                // the == null test makes the whole branch return.
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                    if (viewModel.trackInfoLiveData.value?.also { player ->
                                if (positionText == null || playPauseButton == null) return
                                dragging = false

                                val currentPosition = player.currentPosition
                                positionText!!.text = AppUtils.formatDuration(currentPosition)
                                if (player.isPlaying) {
                                    playPauseButton!!.setImageResource(R.drawable.yani_btn_stop)
                                } else {
                                    playPauseButton!!.setImageResource(R.drawable.yani_btn_play)
                                }

                                // Inverse of onScrolled's mapping: duration / span * offset gives
                                // the target in milliseconds. With 60000 ms, a 4000 px span and a
                                // 1000 px offset, the seek goes to 15000 ms.
                                val rangeRatio: Float = viewModel.position / viewModel.speed // 控制器進度
                                val seekPosition = rangeRatio * viewModel.videoHeight
                                player.seekTo(seekPosition.toLong())
                            } == null) {
                        return
                    }
                }
            }
        }
    }

    /**
     * SeekBar 相關監聽
     */
    private val seekListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        // Records whether playback was running when the thumb was grabbed, so that release can
        // resume it.
        private var wasPlaying = false
        // Seek-bar progress, in milliseconds, at touch start; release uses it to work out how far
        // the list must scroll.
        private var startProgress = 0
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        } // Do Nothing.

        // Recomputes the list's scrollable span just as a drag start does, because the release
        // handler needs it to turn a progress change into pixels.
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            val player = viewModel.trackInfoLiveData.value ?: return
            if (thumbnailList == null) return

            // 紀錄快轉前的坐標，當做起始座標
            Log.d(TAG, "onStartTrackingTouch")
            startProgress = seekBar.progress
            viewModel.videoWidth = thumbnailList!!.computeHorizontalScrollRange()
            Log.d(TAG, "scrollContentRange = " + viewModel.videoWidth)
            // 有效範圍
            viewModel.selectedTrackIndex = thumbnailList!!.computeHorizontalScrollExtent()
            Log.d(TAG, "wheelWidth = " + viewModel.selectedTrackIndex)

            // 移動量
            viewModel.speed = (viewModel.videoWidth - viewModel.selectedTrackIndex).toFloat()
            Log.d(TAG, "realScrollRange = " + viewModel.speed)
            // Read before pausePlayback runs below; after that the player would always report not
            // playing.
            wasPlaying = player.isPlaying

            Log.d(TAG, "savedIsPlaying = $wasPlaying")

            // 快轉時關閉播放
            pausePlayback()
            playPauseButton!!.setImageResource(R.drawable.yani_btn_play)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            Log.d(TAG, "onStopTrackingTouch")

            val player: SimpleExoPlayer? = viewModel.trackInfoLiveData.value
            if (player == null) return
            if (thumbnailList == null || positionText == null) return

            val endProgress = seekBar.progress
            // Signed change in milliseconds; a negative value scrolls the list back toward the
            // start.
            val progressLength = endProgress - startProgress
            // Converts milliseconds to pixels as span * change / duration. A 4000 px span and a
            // 15000 ms move in a 60000 ms video give 1000 px. The list's own onScrolled then adds
            // the same amount to viewModel.videoHeight.
            val scrollOffset = (viewModel.speed * progressLength / viewModel.position).toInt()
            Log.d(TAG, "scrollOffset = $scrollOffset")

            // 調整縮圖列表進度
            thumbnailList!!.scrollBy(scrollOffset, 0)

            // 調整exoplayer進度
            player.seekTo(endProgress.toLong())
            val currentPosition = player.currentPosition
            positionText!!.text = AppUtils.formatDuration(currentPosition)

            // Resumes only when playback was running before the drag, so a paused video stays
            // paused after seeking.
            if (wasPlaying) startPlayback()
        }
    }

    /**
     * 播放畫面點擊事件
     */
    private val clickListener: View.OnClickListener = View.OnClickListener {
        // Handles every clickable view in this fragment; ids that are not listed fall through to
        // the empty else.
        val id = it.id

        when (id) {
            R.id.small_player_layout -> {
                // Guests are sent to login first, and the click does nothing more, even after
                // returning.
                if (!AppUtils.isLoggedIn()) {
                    if (activity != null) {
                        LoginLauncher.launch(requireActivity(), "COME_FROM_WELNENIX_APP")
                        requireActivity().overridePendingTransition(
                            R.anim.anim_slide_in_bottom,
                            R.anim.anim_slide_out_bottom
                        )
                    }
                    return@OnClickListener
                }
                // With no video loaded in the view model the tap is ignored.
                val item = viewModel.errorLiveData.value ?: return@OnClickListener
                // Paid content needs an active subscription; only payType "FREE" bypasses that
                // check. The result comes back through subscriptionLauncher.
                if (!Preferences.isSubscribed() && "FREE" != item.payType) {
                    val subscription = Intent(activity, SubscriptionActivity::class.java)
                    subscription.putExtra("ARG_SUBSCRIPTION_PAGE", 1)
                    subscriptionLauncher.launch(subscription)
                    requireActivity().overridePendingTransition(
                        R.anim.anim_slide_in_bottom,
                        R.anim.anim_slide_out_bottom
                    )
                } else {
                    // Sets isPlaying so that onResume restarts and onPause stops playback while
                    // the full player is shown. The cast requires the host to be a
                    // TVDetailActivity.
                    viewModel.isPlaying = true
                    val activity = requireActivity() as TVDetailActivity
                    activity.setFullScreen(false)
                    setFullscreen(true)
                }
            }

            // Follows the same login, subscription and full-screen sequence as the small player
            // area.
            R.id.lock_icon -> {
                if (!AppUtils.isLoggedIn()) {
                    if (activity != null) {
                        LoginLauncher.launch(requireActivity(), "COME_FROM_WELNENIX_APP")
                        requireActivity().overridePendingTransition(
                            R.anim.anim_slide_in_bottom,
                            R.anim.anim_slide_out_bottom
                        )
                    }
                    return@OnClickListener
                }
                val item = viewModel.errorLiveData.value
                if (item == null) return@OnClickListener
                if (!Preferences.isSubscribed() && "FREE" != item.payType) {
                    val subscription = Intent(activity, SubscriptionActivity::class.java)
                    subscription.putExtra("ARG_SUBSCRIPTION_PAGE", 1)
                    subscriptionLauncher.launch(subscription)
                    requireActivity().overridePendingTransition(
                        R.anim.anim_slide_in_bottom,
                        R.anim.anim_slide_out_bottom
                    )
                } else {
                    viewModel.isPlaying = true
                    val activity = requireActivity() as TVDetailActivity
                    activity.setFullScreen(false)
                    setFullscreen(true)
                }
            }

            R.id.normal_quality_button -> {
                // viewModel.isInitialized holds the chosen quality here: false selects the *Normal
                // paths and true the full paths. The angle buttons read it when they pick a path.
                viewModel.isInitialized = false // 標清
                setQualityHighlight(false)
                // Reloads the current angle in the new quality. The stream starts again through
                // PlayerHelper.playStream, so the position depends on that call.
                playSelectedAngle(false) // 顯示標清畫面
            }

            R.id.high_quality_button -> {
                viewModel.isInitialized = true // 高清
                setQualityHighlight(true)
                playSelectedAngle(true) // 顯示高清畫面
            }

            // Angle indexes are 0 = front, 1 = side and 2 = back. Tapping the angle already
            // showing does nothing.
            R.id.front_angle_button -> {
                if (viewModel.currentIndex == 0) return@OnClickListener
                val myVideo = viewModel.errorLiveData.value
                if (myVideo != null) {
                    // The index is updated only when a video exists, so playVideoPath sees the new
                    // angle when it updates the icons.
                    viewModel.currentIndex = 0
                    var path = myVideo.path.front
                    if (!viewModel.isInitialized) {
                        path = myVideo.path.frontNormal
                    }
                    // A missing path becomes an empty string rather than null before it is handed
                    // to the player.
                    playVideoPath(if (path != null) path else "")
                }
            }

            R.id.side_angle_button -> {
                if (viewModel.currentIndex == 1) return@OnClickListener
                val item = viewModel.errorLiveData.value
                if (item != null) {
                    viewModel.currentIndex = 1
                    var path = item.path.side
                    if (!viewModel.isInitialized) {
                        path = item.path.sideNormal
                    }
                    playVideoPath(if (path != null) path else "")
                }
            }

            R.id.back_angle_button -> {
                if (viewModel.currentIndex == 2) return@OnClickListener
                val item = viewModel.errorLiveData.value
                if (item != null) {
                    viewModel.currentIndex = 2
                    var path = item.path.back
                    if (!viewModel.isInitialized) {
                        path = item.path.backNormal
                    }
                    playVideoPath(if (path != null) path else "")
                }
            }

            // Reverses the small-player click: the activity returns to its full-screen layout,
            // isPlaying is cleared, and setFullscreen(false) pauses playback.
            R.id.back_button -> {
                val currentActivity = requireActivity() as TVDetailActivity
                currentActivity.setFullScreen(true)
                viewModel.isPlaying = false
                setFullscreen(false)
            }

            R.id.play_pause_button -> {
                val player: SimpleExoPlayer? = viewModel.trackInfoLiveData.value
                if (player != null) {
                    // Toggles on isPlaying, so a player that is buffering with playWhenReady set
                    // counts as paused and a tap calls startPlayback.
                    val isPlay = player.isPlaying
                    Log.d(TAG, "isPlay = $isPlay")
                    if (isPlay) pausePlayback() else startPlayback()
                }
            }

            else -> {}
        }
    }

    /**
     * 監聽播放器狀態變化
     */
    private val playerListener: Player.EventListener = object : Player.EventListener {
        override fun onIsLoadingChanged(isLoadingNow: Boolean) {
            Log.d(TAG, "onIsLoadingChanged isLoading = $isLoadingNow")
            if (loadingAnimation == null) return

            // Hides the animation once, the first time loading stops. After the tag is set, later
            // loading changes leave the view alone.
            if (loadingAnimation!!.tag == null && !isLoadingNow) {
                loadingAnimation!!.tag = true
                loadingAnimation!!.repeatMode = LottieDrawable.REVERSE
                loadingAnimation!!.visibility = View.GONE
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            val exoPlayer: SimpleExoPlayer? = viewModel.trackInfoLiveData.value
            if (exoPlayer == null) return

            val currentPosition = exoPlayer.currentPosition
            when (playbackState) {
                // 準備完成
                Player.STATE_READY -> {
                    // 初始設定
                    if (seekBar != null && thumbnailList != null) {
                        // 取得影片長度
                        viewModel.position = exoPlayer.duration
                        seekBar!!.max = viewModel.position.toInt()

                        val formattedPosition = AppUtils.formatDuration(exoPlayer.duration)
                        // durationText is not null-checked here; it is set in setupViews together
                        // with seekBar.
                        durationText!!.text = formattedPosition

                        // 影片長度(秒)
                        val count = (exoPlayer.duration / 1000).toInt()

                        // 重設滾動位置
                        val adapter = thumbnailAdapter
                        // The strip is rewound and resized only once the adapter reports it is
                        // loaded; otherwise only the max and the duration text change.
                        if (adapter != null && adapter.isLoaded) {
                            thumbnailList!!.scrollToPosition(0)
                            viewModel.videoHeight = 0

                            seekBar!!.progress = 0
                            // 設定縮圖筆數
                            adapter.setLoadedCount(count * 10)

                            positionText!!.text = "00:00"
                        }
                    }
                }

                // 播放結束
                Player.STATE_ENDED -> if (currentPosition != 0L) {
                    // 播完後暫停並回復初始值
                    resetPlayback()
                }

                else -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // EventBus registers
        EventBus.getDefault().register(this)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The video is read from the shared view model rather than from the arguments, so it must
        // already be set when this fragment is created.
        val videoData = viewModel.errorLiveData.value as VideoData?
        if (videoData != null) {
            Analytics.logVideo(
                requireActivity().application,
                videoData.title,
                videoData.type
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_yani_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order matters: bindBase comes first, then loadVideoData creates the player and
        // attaches playerListener, and only then does setupViews find the views that the listeners
        // null-check.
        super.onViewCreated(view, savedInstanceState)
        bindBase(view)
        loadVideoData()
        setupViews(view)
    }

    /**
     * 初始化畫面元件
     */
    private fun setupViews(view: View) {
        lockIcon = view.findViewById(R.id.lock_icon)
        lockIcon?.setOnClickListener(clickListener)
        // The back button is found with !!, so the layout must contain it.
        view.findViewById<ImageView>(R.id.back_button)!!.setOnClickListener(clickListener)

        val thumbnailImage = view.findViewById<ImageView>(R.id.thumbnail)!!
        val screenWidth = AppUtils.getScreenWidth(activity)
        Log.d(TAG, "width = $screenWidth")
        val screenSize = AppUtils.getScreenSize(requireActivity())
        val height = screenSize.y
        Log.d(TAG, "height = $height")

        // The full player fills the whole screen in width and height.
        view.findViewById<RelativeLayout>(R.id.player_layout)!!
            .setLayoutParams(LinearLayout.LayoutParams(screenWidth, height))

        // 設定縮圖播放器的大小（16:9）
        val smallPlayerLayout = view.findViewById<RelativeLayout>(R.id.small_player_layout)!!
        // Keeps a 16:9 ratio. A width of 1080 px gives 1080 / 1920 * 1080 = 607.5, truncated to
        // 607 px.
        val smallHeight = (screenWidth.toFloat() / 1920 * 1080).toInt()
        smallPlayerLayout.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, smallHeight))
        smallPlayerLayout.setOnClickListener(clickListener)

        normalQualityButton = view.findViewById(R.id.normal_quality_button)
        highQualityButton = view.findViewById(R.id.high_quality_button)
        normalQualityButton?.setOnClickListener(clickListener)
        highQualityButton?.setOnClickListener(clickListener)
        controlsLayout = view.findViewById(R.id.controls_layout)

        // Restores the highlight from the view model, so a recreated view shows the quality chosen
        // earlier.
        setQualityHighlight(viewModel.isInitialized)
        frontAngleButton = view.findViewById(R.id.front_angle_button)
        sideAngleButton = view.findViewById(R.id.side_angle_button)
        backAngleButton = view.findViewById(R.id.back_angle_button)
        playPauseButton = view.findViewById(R.id.play_pause_button)
        frontAngleButton?.setOnClickListener(clickListener)
        sideAngleButton?.setOnClickListener(clickListener)
        backAngleButton?.setOnClickListener(clickListener)
        playPauseButton?.setOnClickListener(clickListener)

        // 進度資訊
        positionText = view.findViewById(R.id.position)
        positionText?.text = "00:00"
        durationText = view.findViewById(R.id.duration)
        seekBar = view.findViewById<SeekBar>(R.id.seek_bar)
        seekBar?.setOnSeekBarChangeListener(seekListener)

        // 縮圖列表
        thumbnailList = view.findViewById<RecyclerView>(R.id.thumbnail_list)
        thumbnailList?.addOnScrollListener(scrollListener)
        // Horizontal layout, not reversed; syncThumbnailScroll positions items through this
        // manager.
        layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        thumbnailList?.setLayoutManager(layoutManager)

        loadingAnimation = view.findViewById<LottieAnimationView>(R.id.loading_animation)

        val subtitleInfo = viewModel.errorLiveData.value
        if (subtitleInfo != null) {
            // The lock icon is hidden when the user is unsubscribed and the video is paid, and
            // shown otherwise. onMessageEvent shows it after a subscription succeeds.
            if (!Preferences.isSubscribed() && "FREE" != subtitleInfo.payType) {
                lockIcon?.visibility = View.GONE
            } else {
                lockIcon?.visibility = View.VISIBLE
            }

            Glide.with(requireActivity()).load(ImageUrl.buildRequest(subtitleInfo.thumbnail))
                .apply(RequestOptions().centerCrop()).into(thumbnailImage)
            durationText?.text = AppUtils.simplifyTime(subtitleInfo.videoLength)

            val timeCount = subtitleInfo.videoLengthSec
            // Starts at ten items per second of the stored length. STATE_READY later resets this
            // from the player's real duration.
            thumbnailAdapter = ThumbnailAdapter(activity, timeCount * 10)
            thumbnailList?.setAdapter(thumbnailAdapter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // EventBus unregister
        EventBus.getDefault().unregister(this)

        // The player is released here and not in onDestroyView, so it outlives view recreation and
        // can be reattached in onResume.
        val player: SimpleExoPlayer? = viewModel.trackInfoLiveData.value
        if (player != null) {
            player.stop()
            player.release()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // 移除 Adapter
        if (thumbnailList != null) {
            // Detaching the adapter lets the list release its views; setting the field to null
            // makes later list work in the listeners return early.
            thumbnailList!!.setAdapter(null)
            thumbnailList = null
        }
    }

    /**
     * Delivered on the main thread, so touching the view here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        if (event.message != null) {
            if ("SUBSCRIPTION_SUCCESS" == event.message) {
                lockIcon?.visibility = View.VISIBLE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only pauses when isPlaying is set, which happens only while the full player is shown.
        if (viewModel.isPlaying) pausePlayback()
    }

    override fun onResume() {
        super.onResume()

        // Reattaches the stored player when the player view has lost it, for example after the
        // view has been recreated.
        if (playerView()?.player == null) {
            playerView()?.player = viewModel.trackInfoLiveData.value
        }
        if (viewModel.isPlaying) startPlayback()
    }

    /**
     * 準備播放影片
     */
    private fun loadVideoData() {
        val myVideo: VideoData? = viewModel.errorLiveData.value
        // Without a video, no player is created, and every player-dependent method later returns
        // early.
        if (myVideo == null) {
            return
        }

        // 建立 exoPlayer
        viewModel.trackInfoLiveData.value = PlayerHelper.createPlayer(activity)

        // Playback always starts on the front angle in the full-quality path, whatever quality was
        // chosen before.
        val videoPath = myVideo.path.front ?: ""
        val subtitlePath: ArrayList<SubtitlePath>? = myVideo.subtitlePath
        if (subtitlePath == null) {
            PlayerHelper.playStream(viewModel.trackInfoLiveData.value, videoPath)
        } else {
            val subtitlePathList = ArrayList<String?>()
            val subtitleLangList = ArrayList<String?>()
            for (subtitle in subtitlePath) {
                // Destructures by position: the first component goes to the language list and the
                // third to the URL list, so index i of each list refers to the same subtitle.
                val (lang, _, url) = subtitle
                subtitlePathList.add(url)
                subtitleLangList.add(lang)
            }
            PlayerHelper.playWithSubtitles(
                viewModel.trackInfoLiveData.value,
                videoPath,
                subtitlePathList,
                subtitleLangList
            )
        }

        // Listeners
        val player: SimpleExoPlayer? = viewModel.trackInfoLiveData.value
        // Attached after the stream is set up; any state changes from that setup are reported only
        // if they happen after this call.
        player?.addListener(playerListener)
    }

    /**
     * 透過點擊狀態切換按鈕背景顏色
     *
     * @param highQuality normal 為 false、high 為 true
     */
    private fun setQualityHighlight(highQuality: Boolean) {
        controlsLayout?.setBackgroundResource(
            if (highQuality) R.drawable.highlight_right else R.drawable.highlight_left
        )
        // The chosen side's button gets black text and the other side white text, matching the
        // moving highlight.
        normalQualityButton?.setTextColor(if (highQuality) Color.WHITE else Color.BLACK)
        highQualityButton?.setTextColor(if (!highQuality) Color.WHITE else Color.BLACK)
    }

    /**
     * 暫停影片
     */
    private fun pausePlayback() {
        val player: SimpleExoPlayer = viewModel.trackInfoLiveData.value ?: return
        // Skips only when both the player's playWhenReady and the loop flag are already false, so
        // one set flag is enough to force a full pause.
        if (!player.playWhenReady && !viewModel.isSubtitleEnabled) return

        player.setPlayWhenReady(false)
        // Removing the pending message ends the 100 ms loop; code 2988 is the only message this
        // handler acts on.
        progressHandler.removeMessages(2988)
        // The list is realigned to the seek bar at the moment of pausing, because nothing moves it
        // while the video plays.
        syncThumbnailScroll() // 同步畫面
        viewModel.isSubtitleEnabled = false
        playPauseButton!!.setImageResource(R.drawable.yani_btn_play)
    }

    /**
     * 播放影片
     */
    private fun startPlayback() {
        val player: SimpleExoPlayer? = viewModel.trackInfoLiveData.value
        // The flag guards against a second start, which would send a second message and double the
        // update loop. This is why callers pause before starting.
        if (player == null || viewModel.isSubtitleEnabled) return
        viewModel.isSubtitleEnabled = true
        player.setPlayWhenReady(true)
        // Sends the first progress message at once; PlayerHandler re-posts it every 100 ms while
        // the flag stays set.
        progressHandler.sendEmptyMessage(2988)
        playPauseButton!!.setImageResource(R.drawable.yani_btn_stop)
    }

    /**
     * 同步縮圖 List 的位置
     */
    private fun syncThumbnailScroll() {
        val progress = seekBar!!.progress
        val length = seekBar!!.max
        val count = thumbnailAdapter!!.getItemCount()

        Log.d(TAG, "count = $count")
        val scrollContentRange = thumbnailList!!.computeHorizontalScrollRange()
        val realScrollRange = scrollContentRange - thumbnailList!!.getWidth()
        Log.d(TAG, "realScrollRange = $realScrollRange")

        // Fractional item index that matches the progress. With 600 items at 30050 of 60000 ms it
        // is 300.5.
        val scrollPosition = count.toFloat() * progress / length
        Log.d(TAG, "scrollPosition = $scrollPosition")

        val scrollPositionInt = floor(scrollPosition.toDouble()).toInt()
        Log.d(TAG, "scrollPositionInt = $scrollPositionInt")

        // Pixel positions of the exact point and of the item's start: with a 4000 px movable
        // range, 300.5 gives 2003.33 and 300 gives 2000, so the offset passed below is 3.
        val offsetLength = scrollPosition * realScrollRange / count
        val offsetPositionLength = scrollPositionInt * realScrollRange / count.toFloat()
        val offset = (offsetLength - offsetPositionLength).toInt()
        Log.d(TAG, "offsetLength = $offsetLength , offsetPositionLength = $offsetPositionLength , offset = $offset")
        layoutManager!!.scrollToPositionWithOffset(scrollPositionInt, offset)

        // Stores the same pixel offset that onScrolled accumulates, here 4000 * 30050 / 60000 =
        // 2003. The multiplication is done in Long so that range times milliseconds stays exact.
        viewModel.videoHeight = (realScrollRange.toLong() * progress / length).toInt()
    }

    /**
     * 重置播放器到初始畫面
     */
    private fun resetPlayback() {
        val player: SimpleExoPlayer = viewModel.trackInfoLiveData.value ?: return
        // Clearing the flag stops the handler from re-posting, and the message is removed below,
        // so the loop ends.
        viewModel.isSubtitleEnabled = false
        player.setPlayWhenReady(false)
        player.seekTo(0L)
        progressHandler.removeMessages(2988)
        seekBar!!.progress = 0
        thumbnailList!!.scrollToPosition(0)
        viewModel.videoHeight = 0
        positionText!!.text = "00:00"
        // Shows the replay icon; a later tap calls startPlayback, which plays from the rewound
        // position.
        playPauseButton!!.setImageResource(R.drawable.yani_btn_replay)
    }

    /**
     * 指定角度
     */
    private fun playVideoPath(videoPath: String) {
        Log.d(TAG, "videoPath = $videoPath")
        val player: SimpleExoPlayer? = viewModel.trackInfoLiveData.value
        if (player == null) return
        // Resets the adapter's selection state before the new angle starts.
        thumbnailAdapter?.resetSelection(true)
        // Marks the active angle's icon as selected and the other two as not selected. An index
        // outside 0 to 2 leaves the icons unchanged.
        when (viewModel.currentIndex) {
            0 -> {
                frontAngleButton!!.setImageResource(R.drawable.ic_camera_front_selected)
                sideAngleButton!!.setImageResource(R.drawable.ic_camera_side_not_selected)
                backAngleButton!!.setImageResource(R.drawable.ic_camera_back_not_selected)
            }

            1 -> {
                frontAngleButton!!.setImageResource(R.drawable.ic_camera_front_not_selected)
                sideAngleButton!!.setImageResource(R.drawable.ic_camera_side_selected)
                backAngleButton!!.setImageResource(R.drawable.ic_camera_back_not_selected)
            }

            2 -> {
                frontAngleButton!!.setImageResource(R.drawable.ic_camera_front_not_selected)
                sideAngleButton!!.setImageResource(R.drawable.ic_camera_side_not_selected)
                backAngleButton!!.setImageResource(R.drawable.ic_camera_back_selected)
            }
        }

        // Pausing first clears the loop flag, so the startPlayback below is not skipped by its
        // guard.
        pausePlayback()

        PlayerHelper.playStream(player, videoPath)

        startPlayback()
    }

    private fun playSelectedAngle(highQuality: Boolean) {
        val player: SimpleExoPlayer? = viewModel.trackInfoLiveData.value
        if (player == null) return
        val item = viewModel.errorLiveData.value ?: return

        // Picks the path for the current angle in the requested quality; any index other than 0, 1
        // or 2 gives null.
        val path = when (viewModel.currentIndex) {
            0 -> if (highQuality) {
                item.path.front
            } else {
                item.path.frontNormal
            }

            1 -> if (highQuality) {
                item.path.side
            } else {
                item.path.sideNormal
            }

            2 -> if (highQuality) {
                item.path.back
            } else {
                item.path.backNormal
            }

            else -> null
        }

        pausePlayback()
        // A null path is passed as an empty string, as the angle buttons do.
        PlayerHelper.playStream(player, if (path != null) path else "")
        startPlayback()
    }

    /**
     * 更新播放進度與緩衝進度
     */
    private fun updateProgress() {
        val player: SimpleExoPlayer? = viewModel.trackInfoLiveData.value
        if (seekBar == null || player == null) return
        val currentPosition = player.currentPosition // 取得現在播放位置
        if (positionText != null) {
            positionText!!.text = AppUtils.formatDuration(currentPosition)
        }
        // Progress can be set straight from milliseconds because the seek-bar max is the duration.
        if (seekBar != null) seekBar!!.progress = currentPosition.toInt()

        val bufferedPosition = player.bufferedPosition
        // The buffered position is drawn as secondary progress only once something is buffered.
        if (bufferedPosition > 0 && seekBar != null) seekBar!!.secondaryProgress =
            bufferedPosition.toInt()
    }

    /**
     * 依據 `fullscreen` 參數決定播放頁面顯示小畫面或 Full Screen
     */
    fun setFullscreen(fullscreen: Boolean) {
        // Returns when there is no view, before creation or after onDestroyView.
        val v = view ?: return
        val playerLayout = v.findViewById<RelativeLayout>(R.id.player_layout)!!
        val spLayout = v.findViewById<RelativeLayout>(R.id.small_player_layout)!!
        val scrollView = v.findViewById<LockableScrollView>(R.id.scroll_view)!!
        val panel = v.findViewById<LinearLayout>(R.id.bottom_panel)!!
        if (fullscreen) {
            panel.visibility = View.GONE
            // Locks the outer scroll view while the full player covers the screen, and unlocks it
            // in the else branch.
            scrollView.setScrollingEnabled(false)
            spLayout.visibility = View.GONE
            playerLayout.visibility = View.VISIBLE
            // Entering full screen always starts playback, and leaving it pauses playback.
            startPlayback()
        } else {
            panel.visibility = View.VISIBLE
            scrollView.setScrollingEnabled(true)
            spLayout.visibility = View.VISIBLE
            playerLayout.visibility = View.GONE
            pausePlayback()
        }
    }

    private class PlayerHandler(fragment: VideoPlayerFragment3) : WeakHandler<VideoPlayerFragment3>(fragment) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment: VideoPlayerFragment3? = reference
            // Drops the message when the fragment is gone or no longer added, so no view is
            // touched after detachment.
            if (fragment == null || !fragment.isAdded) return
            if (msg.what == 2988) {
                // 每 100 毫秒更新一次進度
                fragment.updateProgress()
                // Re-posts itself only while the loop flag is set; pausePlayback and resetPlayback
                // clear it, and so end the loop.
                if (fragment.viewModel.isSubtitleEnabled) {
                    val message = obtainMessage(2988)
                    sendMessageDelayed(message, 100)
                }
            }
        }
    }
}
