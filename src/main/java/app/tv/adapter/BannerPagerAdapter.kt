/*
 * Shows a list of banners in a RecyclerView, with each item playing its own ExoPlayer video. An
 * item switches to a Glide thumbnail when its PlayerView cannot be built or its player reports an
 * error. setBanners creates players until there is one per banner, mutes them and starts only the
 * first. After that, setCurrentPosition, setPaused, tempPauseAll and resumeAfterTempPause decide
 * which single player has playWhenReady set. Position n binds players[n] unless it is in
 * failedPositions, which both the holder and the player listener write, and a finished video posts
 * a PLAY_MEDIA_ENDED EventBus message.
 */
package app.tv.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.golf.ui.PlayerHelper
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import org.greenrobot.eventbus.EventBus
import event.EventMessage
import tw.com.welnenix.golfaceapi.api.media.data.Banner
import listener.BannerClickListener

/**
 * Banner 適配器：每個項目各有一個播放器輪播影片，
 * 播放器或 PlayerView 出錯時改顯示縮圖。
 */
class BannerPagerAdapter(private val context: Context) :
    RecyclerView.Adapter<BannerPagerAdapter.BannerViewHolder>() {

    companion object {
        private val TAG by lazy { BannerPagerAdapter::class.java.name }
    }

    /**
     * Grows only in setBanners and empties only in releaseAll, so after setBanners it holds at
     * least as many players as bannerList has entries, which onBindViewHolder relies on when
     * indexing it.
     */
    private var players: ArrayList<SimpleExoPlayer> = arrayListOf()
    private var bannerList: ArrayList<Banner> = arrayListOf()
    /**
     * Index of the one player allowed to play; reset to 0 by tempPauseAll and by setBanners when
     * it creates the last needed player.
     */
    private var currentPosition = 0
    /**
     * Set by tempPauseAll and cleared by resumeAfterTempPause or by the next bind of
     * currentPosition, while paused stays set until setPaused(false).
     */
    private var tempPause = false
    /**
     * Set through setPaused; while true, setCurrentPosition stops every player and
     * onBindViewHolder does not restart the current one.
     */
    private var paused = false
    private var muted = false
    /**
     * Volume given back to all players on unmute; applyVolume only overwrites it when the first
     * player is not already at 0.
     */
    private var savedVolume = 0F
    /**
     * Positions that show a thumbnail instead of a player; filled by bindPlayer and onPlayerError,
     * cleared only by setBanners.
     */
    private val failedPositions = mutableSetOf<Int>()
    /**
     * Lets player callbacks defer adapter notifications to the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var tvBannerClickListener: BannerClickListener

    /** 建立一個播放器並註冊事件監聽 */
    private fun createPlayer(): SimpleExoPlayer {
        Log.d(TAG, "createPlayer")
        val player = PlayerHelper.createPlayer(context)
        // players.size is read before the caller adds this player, so it equals the index the
        // player will take; for example, the third player created gets index 2 for its listener.
        player.addListener(BannerPlayerListener(player, players.size, this))
        return player
    }

    @Suppress("DEPRECATION")
    private fun applyVolume(on: Boolean) {
        if (on) {
            // Keeps the first player's volume before muting, unless it is already muted. Unmuting
            // gives that one value to every player.
            val first = players.firstOrNull()
            if (first != null && first.volume != 0f) {
                savedVolume = first.volume
            }
            for (player in players) {
                player.volume = 0f
            }
        } else {
            for (player in players) {
                player.volume = savedVolume
            }
        }
    }

    private fun setCurrentPlaying(isPlaying: Boolean) {
        // Does nothing when no player exists yet for currentPosition, such as before setBanners or
        // after releaseAll.
        if (players.size > currentPosition) {
            val player = players[currentPosition]
            player.playWhenReady = isPlaying
        }
    }

    override fun getItemCount(): Int {
        Log.i(TAG, "bannerList size = ${bannerList.size} , videoPlayers size = ${players.size}")
        return bannerList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val contentView = LayoutInflater.from(parent.context).inflate(R.layout.playerview_banner, parent, false)
        return BannerViewHolder(contentView)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        Log.d(TAG, "onBindViewHolder position = $position , tempPause = $tempPause")
        // Failed positions skip the player entirely, so a rebind after an error or a PlayerView
        // failure shows the thumbnail.
        if (failedPositions.contains(position)) {
            holder.bindThumbnail(bannerList[position], tvBannerClickListener)
            return
        }
        // The first bind of the current item after tempPauseAll restarts it unless the user has
        // paused, so playback can resume without a call to resumeAfterTempPause.
        if (tempPause && position == currentPosition && !paused) {
            tempPause = false
            players[position].playWhenReady = true
        }
        holder.bindPlayer(players[position], bannerList[position], position, currentPosition, tvBannerClickListener)
    }

    override fun onViewRecycled(holder: BannerViewHolder) {
        val position = holder.bindingAdapterPosition
        Log.d(TAG, "TVBannerAdapter onViewRecycled position = $position")
        super.onViewRecycled(holder)
    }

    /** 若曾暫時暫停，恢復當前項目的播放 */
    fun resumeAfterTempPause() {
        if (!tempPause) return
        tempPause = false
        // Only the player at currentPosition is restarted, and only if setPaused(true) was not
        // called in the meantime.
        if (!paused)
            setCurrentPlaying(true)
    }

    /** 暫停所有播放器並標記為暫時暫停，位置重設為 0 */
    fun tempPauseAll() {
        tempPause = true
        // Resetting to 0 means the next resume plays the first banner, not the one that was
        // showing.
        currentPosition = 0
        for (player in players) {
            player.playWhenReady = false
        }
    }

    /** 釋放所有播放器 */
    fun releaseAll() {
        for (player in players) {
            // Every player is stopped and released before the list is cleared, so none can be
            // reused; the next setBanners creates new ones.
            player.stop()
            player.release()
        }
        players.clear()
        bannerList = arrayListOf()
        notifyDataSetChanged()
    }

    fun setBanners(bannerList: ArrayList<Banner>, tvBannerClickListener: BannerClickListener) {
        this.tvBannerClickListener = tvBannerClickListener
        this.bannerList = bannerList
        // A new list starts with every position eligible for a player again.
        failedPositions.clear()
        // Creates players only for missing indices. Example: with 2 players and 5 banners, three
        // are created and the block below runs on the fifth; with 5 players and 3 banners nothing
        // is created, so volume and position stay as they were.
        while (players.size < bannerList.size) {
            val player = createPlayer()
            players.add(player)
            if (players.size == bannerList.size) {
                // The last new player's volume becomes savedVolume before all players are muted,
                // so a later unmute restores that value.
                savedVolume = player.volume
                Log.d(TAG, "currentVolume = $savedVolume")
                applyVolume(true)
                Log.d(TAG, "player.volume = ${player.volume}")
                // Starts only player 0, or none if paused.
                setCurrentPosition(0)
            }
        }
        notifyDataSetChanged()
    }

    fun setMuted(mute: Boolean) {
        this.muted = mute
        applyVolume(mute)
    }

    fun setPaused(pause: Boolean) {
        this.paused = pause
        // Only the player at currentPosition is switched; the other players are left as they are.
        setCurrentPlaying(!pause)
    }

    fun getCurrentPosition(): Int = currentPosition

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        for ((index, player) in players.withIndex()) {
            if (paused) {
                player.playWhenReady = false
                continue
            }
            Log.d(TAG, "i = $index , position = $position")
            // Example: position 2 with four players leaves players 0, 1 and 3 stopped and sets
            // only player 2 to play.
            player.playWhenReady = (index == position)
        }
    }

    @Suppress("SimplifyBooleanWithConstants")
    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * The item layout's root must be a FrameLayout, or this cast throws when the holder is
         * created.
         */
        private val container: FrameLayout = itemView as FrameLayout
        private var context: Context = itemView.context
        private lateinit var tvBannerClickListener: BannerClickListener

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * 以 PlayerView + 播放器方式顯示當前項目。
         * 若 PlayerView 建立失敗，會將此 position 標記為 fallback，
         * 後續直接顯示縮圖。
         */
        fun bindPlayer(
            player: SimpleExoPlayer,
            banner: Banner?,
            position: Int,
            currentPosition: Int,
            tvBannerClickListener: BannerClickListener
        ) {
            if (banner == null) return
            Log.d(TAG, "bind position = $position , currentPosition = $currentPosition")
            this.tvBannerClickListener = tvBannerClickListener
            itemView.tag = banner

            // A PlayerView is built in code on each bind; if construction throws, the position is
            // recorded so later binds go straight to the thumbnail.
            val playerView: PlayerView = try {
                PlayerView(context)
            } catch (e: Exception) {
                Log.e(TAG, "Banner PlayerView inflation failed at position $position; falling back to thumbnail")
                failedPositions.add(position)
                bindThumbnail(banner, tvBannerClickListener)
                return
            }
            playerView.useController = false
            // The old PlayerView is detached from its player before removal, because the same
            // player object is then bound to the new view.
            if (container.childCount > 0) {
                (container.getChildAt(0) as? PlayerView)?.player = null
                container.removeAllViews()
            }
            container.addView(playerView)
            playerView.player = player
            PlayerHelper.playStream(player, banner.path)
        }

        /** 以縮圖顯示此項目（播放失敗時使用） */
        fun bindThumbnail(banner: Banner?, tvBannerClickListener: BannerClickListener) {
            if (banner == null) return
            Log.d(TAG, "bindAsImage banner.thumbnail = ${banner.thumbnail}")
            this.tvBannerClickListener = tvBannerClickListener
            itemView.tag = banner
            val imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            // Glide loads into a fresh ImageView each time; any previous PlayerView is detached
            // from its player and removed below.
            Glide.with(context).load(banner.thumbnail).into(imageView)
            if (container.childCount > 0) {
                (container.getChildAt(0) as? PlayerView)?.player = null
                container.removeAllViews()
            }
            container.addView(imageView)
        }

        override fun onClick(view: View?) {
            // Both bind methods set the tag to their banner, so a click reports the banner last
            // bound to this holder.
            val t = view?.tag as Banner
            tvBannerClickListener.onBannerClick(t)
        }
    }

    /**
     * Listens to one player and keeps its adapter index, so an error can be mapped back to the
     * item to redraw.
     */
    class BannerPlayerListener(
        private val player: SimpleExoPlayer,
        private val index: Int,
        private val adapter: BannerPagerAdapter
    ) : Player.EventListener {

        override fun onSeekProcessed() {
        }

        override fun onPositionDiscontinuity(position: Int) {
        }

        override fun onPlayerStateChanged(onPlayWhenReady: Boolean, playbackState: Int) {
            // An end counts only while playWhenReady is set and the position is past 0; then the
            // player is stopped, rewound to 0 and PLAY_MEDIA_ENDED is posted on the default
            // EventBus.
            val currentPosition = player.currentPosition
            Log.d(TAG, "currentPosition = $currentPosition , playbackState = $playbackState , playWhenReady = $onPlayWhenReady")
            // 4：播放結束，3：準備完成
            if (playbackState == Player.STATE_ENDED && onPlayWhenReady && currentPosition != 0L) {
                Log.d(TAG, "onPlayStateChanged STATE_ENDED")
                player.playWhenReady = false
                player.seekTo(0)
                EventBus.getDefault()
                    .post(EventMessage("PLAY_MEDIA_ENDED"))
            } else if (playbackState == Player.STATE_READY) {
                Log.d(TAG, "STATE_READY")
                Log.d(TAG, "current Duration = ${player.duration}")
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            Log.e(TAG, "Banner ExoPlayer error at position $index, type=${error.type}")
            // Marking the index makes the next onBindViewHolder show the thumbnail; the redraw is
            // posted to the main looper instead of being run inside the callback.
            adapter.failedPositions.add(index)
            adapter.mainHandler.post {
                adapter.notifyItemChanged(index)
            }
        }

        override fun onRepeatModeChanged(newMode: Int) {
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
        }

        override fun onLoadingChanged(isLoading: Boolean) {
        }
    }
}
