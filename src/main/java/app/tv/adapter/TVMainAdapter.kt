/*
 * Builds a vertical list of up to three kinds of rows from one call to setAds: a banner pager at
 * the top when banners exist, one thumbnail row from the first YANI_BAG ad, and one
 * sideways-scrolling row per VIDEO_LIST ad. setAds splits the ads, sets the row count and redraws
 * everything. getItemViewType picks a type for each position, onCreateViewHolder makes the
 * matching holder, and bindItem maps the position back to a list index. The newest banner holder
 * is kept in bannerHolder so that the play, stop, next-page and reset calls from outside reach the
 * live pager. Those calls do nothing until a banner row has been created.
 */
package app.tv.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayoutMediator
import app.golf.ui.AppUtils
import app.golf.ui.ImageUrl
import app.golf.ui.Preferences
import listener.BannerClickListener
import listener.VideoClickListener
import app.ui.binding.ImagePairBinding
import app.ui.binding.TabPagerBinding2
import app.ui.binding.TitledListBinding
import tw.com.welnenix.golfaceapi.api.media.data.Ads
import tw.com.welnenix.golfaceapi.api.media.data.Banner
import tw.com.welnenix.golfaceapi.api.media.data.Thumbnail
import tw.com.welnenix.golfaceapi.api.media.data.VideoData

/**
 * The two listeners are handed to the holders at bind time. Video clicks go to thumbnail titles
 * and list rows, and banner clicks go to the banner pager adapter.
 */
class TVMainAdapter(
    private val videoClickListener: VideoClickListener,
    private val tvBannerClickListener: BannerClickListener,
) : RecyclerView.Adapter<TVMainAdapter.TVBaseViewHolder>() {

    companion object LogHelper {
        /**
         * Lazy, so the class name is looked up once, on the first log. The nested holders log
         * under the same tag.
         */
        private val TAG: String by lazy { TVMainAdapter::class.java.name }
    }

    /**
     * Copy of the banners from the last setAds. Whether it is empty decides whether position 0 is
     * the banner row.
     */
    private val bannerList: ArrayList<Banner> = ArrayList()
    /**
     * YANI_BAG ads from the last setAds. Only its first entry is shown, as a single thumbnail row.
     */
    private val yaniBagList: ArrayList<Ads> = ArrayList()
    /**
     * VIDEO_LIST ads in input order. Index i is shown at adapter position i plus rowsAbove().
     */
    private val videoAdsList: ArrayList<Ads> = ArrayList()

    /**
     * Set from the parent in every onCreateViewHolder call, so it is only read after the first
     * holder is made.
     */
    private lateinit var context: Context
    /**
     * Backs getItemCount. It stays 0, so the list is empty, until setAds runs.
     */
    private var itemCount: Int = 0

    /**
     * Holder made most recently for type 0. A new banner holder replaces it, and it is never
     * cleared. All banner controls go through it.
     */
    private var bannerHolder: BannerViewHolder? = null

    /**
     * Base for all rows. It is also returned for a view type outside 0 to 2, where bindPosition
     * only logs.
     */
    open class TVBaseViewHolder(viewItem: View) : RecyclerView.ViewHolder(viewItem) {

        open fun bindPosition(position: Int) {
            Log.d(TAG, "populate position = $position")
        }
    }

    /**
     * Wraps a ViewPager2 of banners with a tab strip and two buttons. nextPageButton toggles
     * pausing and prevPageButton toggles muting in BannerPagerAdapter. Each button's tag keeps its
     * current Boolean state between clicks.
     */
    class BannerViewHolder(private val view: View) : TVBaseViewHolder(view), View.OnClickListener {

        private var binding: TabPagerBinding2 = TabPagerBinding2.bind(view)
        private var bannerAdapter: BannerPagerAdapter? = null

        /**
         * The order matters. The pager adapter must exist before setupPager attaches it and before
         * setupButtons calls setPaused on it; if it were still null, both would act on nothing.
         */
        init {
            initBannerAdapter()
            setupPager()
            setupButtons()
        }

        private fun initBannerAdapter() {
            if(bannerAdapter == null) {
                bannerAdapter = BannerPagerAdapter(view.context)
            }
        }

        private fun setupButtons() {
            binding.nextPageButton.setOnClickListener(this)
            binding.prevPageButton.setOnClickListener(this)

            // With auto play off, the tag starts true (paused), the icon shows resume and the
            // pager adapter is paused. With it on, the tag starts false and the adapter is left as
            // created.
            val autoPlayBanner: Boolean = Preferences.getBoolean("Yani_Auto_Play_Banner", false)
            binding.nextPageButton.tag = !autoPlayBanner
            if(!autoPlayBanner) {
                binding.nextPageButton.setImageResource(R.drawable.resume_button_selector)
                bannerAdapter?.setPaused(true)
            }

            // Starts true, so the first click calls setMuted(false) and flips the tag to false.
            binding.prevPageButton.tag  = true
        }

        private fun setupPager() {
            binding.mViewPager2.adapter = bannerAdapter

            val screenWidth: Int = AppUtils.getScreenWidth(view.context)
            // The height keeps a 1920 by 1080 proportion of the screen width. For example, a 1280
            // wide screen gives a factor of 0.667 and a banner height of 720.
            val factor: Float = screenWidth / 1920f
            val bannerHeight: Float = 1080f *factor

            Log.d(TAG, "BannerViewHolder width = $screenWidth , height = $bannerHeight")

            // Replaces the pager's layout params with RelativeLayout ones: full width and the
            // computed height.
            binding.mViewPager2.layoutParams =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight.toInt())

           binding.mViewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)

                    Log.d(TAG, "onPageScrollStateChanged: state = $state")

                    val position: Int = binding.mViewPager2.currentItem

                    Log.d(TAG, "position = $position")

                    // Keeps the adapter's own position in step with the pager. When scrolling
                    // stops, it writes the pager's page only if the two differ. When the user
                    // starts dragging, it writes the page the drag starts from.
                    when(state) {
                        ViewPager2.SCROLL_STATE_IDLE -> {
                            val currentItem: Int? = bannerAdapter?.getCurrentPosition()

                            Log.d(TAG, "currentItem = $currentItem")

                            if(currentItem == null || position != currentItem) {
                                bannerAdapter?.setCurrentPosition(position)
                            }
                        }

                        ViewPager2.SCROLL_STATE_DRAGGING -> {
                            bannerAdapter?.setCurrentPosition(position)
                        }
                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    Log.d(TAG, "onPageSelected: $position")
                }
            })

            // The tab configuration sets nothing, so each page gets a tab with no text or icon.
            TabLayoutMediator(binding.tabLayout, binding.mViewPager2) { _, _ ->
            }.attach()
        }

        override fun bindPosition(position: Int) {
            // Only stores the adapter position as the item view's tag.
            itemView.tag = position
        }

        /**
         * Hands the banners and click listener to the pager adapter. If the adapter's remembered
         * page is past the first, it moves the pager to that page.
         */
        fun bindBanners(bannerList: ArrayList<Banner>, tvBannerClickListener: BannerClickListener) {
            bannerAdapter?.setBanners(bannerList, tvBannerClickListener)
            val currentItem: Int = bannerAdapter!!.getCurrentPosition()
            if(currentItem > 0) {
                binding.mViewPager2.setCurrentItem(currentItem)
            }
        }

        /**
         * Advances one page and wraps after the last. The page comes from the pager adapter's
         * remembered position, not from the pager. With three banners, size is 2, so page 2 goes
         * to 0 and page 1 goes to 2.
         */
        fun showNextBanner() {
            val size: Int = bannerAdapter!!.itemCount - 1
            val position: Int = bannerAdapter!!.getCurrentPosition()

            if(position == size) {
                // reset to first position
                binding.mViewPager2.setCurrentItem(0)
            } else {
                binding.mViewPager2.setCurrentItem(position + 1)
            }
        }

        /**
         * Calls tempPauseAll on the pager adapter before jumping to page 0. It returns at once if
         * there is no pager adapter.
         */
        fun resetToFirst() {
            val adapter = bannerAdapter ?: return
            adapter.tempPauseAll()
            binding.mViewPager2.setCurrentItem(0)
        }

        /**
         * Only forwards to the pager adapter's releaseAll.
         */
        fun startAutoPlay() {
            bannerAdapter?.releaseAll()
        }

        /**
         * Only forwards to the pager adapter's resumeAfterTempPause.
         */
        fun stopAutoPlay() {
            bannerAdapter?.resumeAfterTempPause()
        }

        /**
         * A missing tag reads as false for nextPageButton and true for prevPageButton. For
         * nextPageButton, a true tag (paused) switches to the pause icon, unpauses the adapter and
         * stores false; a false tag does the reverse. prevPageButton follows the same pattern with
         * setMuted and the order and arrow icons.
         */
        override fun onClick(view: View?) {
            val viewId: Int? = view?.id
            val tag: Any? = view?.tag

            if(viewId == R.id.nextPageButton) {
                val lastState: Boolean = tag as Boolean? ?: false
                if(lastState) {
                    binding.nextPageButton.setImageResource(R.drawable.pause_button_selector)
                } else {
                    binding.nextPageButton.setImageResource(R.drawable.resume_button_selector)
                }
                bannerAdapter?.setPaused(!lastState)
                binding.nextPageButton.tag  = !lastState
            } else if(viewId == R.id.prevPageButton) {
                val lastState: Boolean = tag as Boolean? ?: true
                if(lastState) {
                    binding.prevPageButton.setImageResource(R.drawable.order_button_selector)
                } else {
                    binding.prevPageButton.setImageResource(R.drawable.arrow_button_selector)
                }
                bannerAdapter?.setMuted(!lastState)
                binding.prevPageButton.tag  = !lastState
            }
        }
    }

    /**
     * Shows two images for one ad, loaded from its thumbnail's close and open URLs, plus a list of
     * its video titles. Clicking the first image swaps to the second and shows the titles.
     * Clicking the second swaps back and removes the titles from the layout. Clicking a title
     * reports its video.
     */
    class ThumbnailViewHolder(view: View, private val context: Context)
        : TVBaseViewHolder(view), View.OnClickListener {
        private var binding: ImagePairBinding = ImagePairBinding.bind(view)
        /**
         * Filled from the ad only when the title rows are built. Its indexes match the tags on the
         * title views.
         */
        private var videoList: List<VideoData> = ArrayList()
        /**
         * Set on every bind, and read by onClick for titles.
         */
        private lateinit var videoClickListener: VideoClickListener

        init {
            binding.member1.setOnClickListener(this)
            binding.member2.setOnClickListener(this)
        }

        /**
         * Returns null for an index at or past the end of videoList. onClick passes that null on
         * to the listener.
         */
        private fun getVideoAt(position: Int): VideoData? {
            if(position >= videoList.size) {
                return null
            }
            return videoList[position]
        }

        override fun bindPosition(position: Int) {
        }

        /**
         * The two images are reloaded on every bind. The title rows and videoList are filled only
         * while llContent is still empty, so a later bind with another ad keeps the earlier
         * titles.
         */
        fun bindThumbnails(yaniAd: Ads, videoClickListener: VideoClickListener) {
            this.videoClickListener = videoClickListener

            val yaniThumbnail: Thumbnail = yaniAd.thumbnail

            Log.d(TAG, "yaniThumbnail = $yaniThumbnail")

            Glide.with(context)
                .load(ImageUrl.buildRequest(yaniThumbnail.close))
                .into(binding.member1)

            Glide.with(context)
                .load(ImageUrl.buildRequest(yaniThumbnail.open))
                .into(binding.member2)

            if(binding.llContent.childCount > 0) {
                return
            }

            videoList = yaniAd.videoList

            // An ad without videos leaves llContent empty, so a later bind tries again.
            if(videoList.size <= 0) {
                return
            }

            val size: Int = videoList.size
            var contentView: View? = null
            var textView: TextView? = null

            // For example, five videos give two rows. Titles 0 to 2 go in the first row, which is
            // added at i = 2. Titles 3 and 4 go in the second row, which is added at i = 4 because
            // 4 is the last index; its third slot is left untouched.
            for(i in 0 until size) {
                val title: String = videoList[i].title

                // Each inflated row holds up to three titles
                val index : Int = i % 3
                // Slot 0 starts a new inflated row and uses its first text view. Slots 1 and 2
                // reuse that row and make their own text and image views visible.
                if(index == 0) {
                    contentView = View.inflate(context, R.layout.layout_tv_double_thumbnail, null) as LinearLayout
                    textView = contentView.findViewById(R.id.videoTextView)
                }

                if(index == 1) {
                    textView = contentView!!
                        .findViewById<TextView>(R.id.videoTextView2)!!
                    textView.visibility = View.VISIBLE
                    contentView.findViewById<View>(R.id.videoImageView2)!!.visibility = View.VISIBLE
                }

                if(index == 2) {
                    textView = contentView!!
                        .findViewById<TextView>(R.id.videoTextView3)!!
                    textView.visibility = View.VISIBLE

                    contentView.findViewById<View>(R.id.videoImageView3)!!.visibility = View.VISIBLE
                    contentView.findViewById<View>(R.id.videoFrameLayout3)!!.visibility = View.VISIBLE
                }

                if(textView != null) {
                    textView.text = title
                    // The tag is the index into videoList that onClick uses to find the video.
                    textView.tag = i
                    textView.setOnClickListener(this)
                }

                // Adds a row once it is full or once the last video is placed, so a partly filled
                // row is still shown.
                if( index == 2 || i == videoList.size - 1) {
                    binding.llContent.addView(contentView)
                }
            }
        }

        override fun onClick(view: View?) {
            val viewId: Int? = view?.id
            if(viewId == R.id.member1) {
                binding.member1.visibility = View.INVISIBLE
                binding.member2.visibility = View.VISIBLE
                binding.llContent.visibility = View.VISIBLE
            } else if(viewId == R.id.member2) {
                binding.member1.visibility = View.VISIBLE
                binding.member2.visibility = View.INVISIBLE
                binding.llContent.visibility = View.GONE
            } else {
                // Any other clicked view is a title text view, and its tag is its video index.
                val index : Int = view?.tag as Int
                val video: VideoData? = getVideoAt(index)
                videoClickListener.onVideoClick(video)
            }
        }
    }


    /**
     * One titled row of videos that scrolls sideways, drawn by VideoRowAdapter.
     */
    class AdsHorizontalViewHolder(view: View, context: Context) : TVBaseViewHolder(view) {

        private var binding: TitledListBinding = TitledListBinding.bind(view)
        private val videoRowAdapter = VideoRowAdapter(context)

        init {
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = videoRowAdapter
            
            // Transparent divider between the items
            val transparentDrawable = ContextCompat.getDrawable(context, R.drawable.transparent_divider)
            val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL)
            
            // If the drawable is not found, the decoration keeps its default divider.
            if (transparentDrawable != null) {
                dividerItemDecoration.setDrawable(transparentDrawable)
            }
            
            binding.recyclerView.addItemDecoration(dividerItemDecoration)
        }

        override fun bindPosition(position: Int) {
        }

        /**
         * Sets the header from the ad title and hands the ad's videos and the listener to the row
         * adapter. Unlike the thumbnail holder, this runs in full on every bind.
         */
        fun bindAds(yaniAd: Ads, videoClickListener: VideoClickListener) {
            binding.headerTextView.text = yaniAd.title
            videoRowAdapter.setVideos(yaniAd.videoList, videoClickListener)
        }
    }

    /** Rows above the list rows: the banner pager and the thumbnail row, each when there is one. */
    private fun rowsAbove(): Int = (if (bannerList.size > 0) 1 else 0) + (if (yaniBagList.size > 0) 1 else 0)

    /**
     * The view type decides how adapter positions map to list indexes. Type 1 sits under the banner
     * row if there is one; the list rows sit under the banner and thumbnail rows there are.
     */
    fun bindItem(holder: TVBaseViewHolder, position: Int) {
        // Called for every row, before the type check.
        holder.bindPosition(position)

        val viewType = holder.itemViewType
        when(viewType) {
            0 -> {
                if(bannerList.size <= 0) {
                    return
                }
                // Binds the stored banner holder, the last one created, rather than the holder
                // passed in.
                bannerHolder?.bindBanners(bannerList, tvBannerClickListener)
            }

            1 -> {
                if(yaniBagList.size <= 0) {
                    return
                }
                // The thumbnail row sits under the banner row when there is one.
                val yaniZeroPosition: Int = position - (if (bannerList.size > 0) 1 else 0)
                // This index is always 0, because type 1 appears only at position 1 under a banner
                // row or at position 0 without one.
                val yaniAd: Ads = yaniBagList[yaniZeroPosition]
                val viewHolder: ThumbnailViewHolder = holder as ThumbnailViewHolder
                viewHolder.bindThumbnails(yaniAd, videoClickListener)
            }

            2 -> {
                if(videoAdsList.size <= 0) {
                    return
                }
                // For example, with a banner and a thumbnail row, position 2 maps to videoAdsList[0].
                val listPosition: Int = position - rowsAbove()
                val listAds: Ads = videoAdsList[listPosition]
                val viewHolder: AdsHorizontalViewHolder = holder as AdsHorizontalViewHolder
                viewHolder.bindAds(listAds, videoClickListener)
            }
        }
    }

    /**
     * With banners: position 0 is the banner, position 1 is the thumbnail row when there is a
     * YANI_BAG ad, and the rest are list rows. Without banners: position 0 is the thumbnail row
     * when there is one, and the rest are list rows. For example, one banner and no YANI_BAG ad
     * make position 1 type 2, which maps to videoAdsList[0].
     */
    override fun getItemViewType(position: Int): Int {
        if(bannerList.size > 0) {
            if(position == 0) {
                return 0
            }
            if(position == 1 && yaniBagList.size > 0) {
                return 1
            }
            return 2
        }

        if( position == 0 && yaniBagList.size > 0) {
            return 1
        }

        return 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TVBaseViewHolder {
        // Every new holder takes its context from the parent, and this also sets the adapter's
        // shared context.
        context = parent.context
        var viewHolder: TVBaseViewHolder
        if(viewType == 0) {
            // Before a new banner holder replaces the stored one, the old one gets startAutoPlay,
            // which forwards to its pager adapter's releaseAll.
            bannerHolder?.startAutoPlay()
            viewHolder = BannerViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.layout_tab_pager,
                    parent, false
                )
            )
            bannerHolder = viewHolder
            return viewHolder
        }

        if(viewType == 1) {
            viewHolder = ThumbnailViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.layout_tv_thumbnail_holder,
                    parent, false
                ),
                context,
            )

            return viewHolder
        }

        if(viewType == 2) {
            viewHolder = AdsHorizontalViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.layout_tv_titled_list,
                    parent, false
                ),
                context,
            )

            return viewHolder
        }

        // Fallback for any other type, though getItemViewType only returns 0, 1 or 2.
        return TVBaseViewHolder(LayoutInflater.from(context).inflate(
            R.layout.layout_tv_titled_list,
            parent, false
        ))
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    /**
     * Position 0 is the banner row whenever banners exist, so recycling it resets the stored
     * banner holder: tempPauseAll first, then page 0. The reset runs on the stored holder whatever
     * type the recycled row had.
     */
    fun recycleItem(holder: TVBaseViewHolder) {
        val position: Int = holder.bindingAdapterPosition
        Log.d(TAG, "onViewRecycled position = $position")
        if(position == 0) {
            bannerHolder?.resetToFirst()
        }
        // Runs the base adapter's handling after the reset.
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(holder: TVBaseViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onViewRecycled(holder: TVBaseViewHolder) {
        recycleItem(holder)
    }

    /**
     * startBannerPlay and stopBannerPlay forward to the stored banner holder and do nothing before
     * one exists. startBannerPlay ends in the pager adapter's releaseAll, and stopBannerPlay ends
     * in resumeAfterTempPause.
     */
    fun startBannerPlay() {
        bannerHolder?.startAutoPlay()
    }

    fun stopBannerPlay() {
        bannerHolder?.stopAutoPlay()
    }

    /**
     * Wraps from the last banner to the first, as in showNextBanner.
     */
    fun nextBannerPage() {
        bannerHolder?.showNextBanner()
    }

    /**
     * Replaces all data. Banners are copied, and ads are split by type; any type other than
     * YANI_BAG and VIDEO_LIST is dropped. For example, two banners, one YANI_BAG ad and three
     * VIDEO_LIST ads give 3 + 2 = 5 rows.
     */
    fun setAds(bannerList: ArrayList<Banner>, adsList: ArrayList<Ads>) {
        this.bannerList.clear()
        this.bannerList.addAll(bannerList)

        val bannerSize = bannerList.size
        val videoAdsListSize = adsList.size

        Log.d(TAG, "bannerList.size = $bannerSize , adsList size = $videoAdsListSize")

        yaniBagList.clear()
        videoAdsList.clear()
        for (ads in adsList) {
            when (ads.type) {
                "YANI_BAG" -> {
                    yaniBagList.add(ads)
                }
                "VIDEO_LIST" -> {
                    videoAdsList.add(ads)
                }
            }
        }

        // The list rows, under the banner pager and the thumbnail row when there are any
        itemCount = videoAdsList.size + rowsAbove()

        // Redraws every row, since both the row count and the mapping from positions to lists may
        // change.
        notifyDataSetChanged()
    }

    /**
     * Does the same as recycling position 0: tempPauseAll, then page 0.
     */
    fun resetBanner() {
        bannerHolder?.resetToFirst()
    }

    /**
     * Updates the first video with this id and refreshes only the row that holds it.
     */
    fun updateFavorite(videoId: String?, favorite: Boolean) {
        if (videoId == null) return

        // Only VIDEO_LIST ads are searched, in order. The inner break stops at the first matching
        // video in an ad, and the outer break stops at the first ad that has one. For example, a
        // match in videoAdsList[1], with a banner and a thumbnail row above it, refreshes position
        // 3.
        var found = false
        for (i in videoAdsList.indices) {
            val ads = videoAdsList[i]
            val adsVideoList = ads.videoList
            for (video in adsVideoList) {
                if (video.videoId == videoId) {
                    // Sets the flag on the object held in videoAdsList. The row sees it when
                    // notifyItemChanged rebinds it through bindAds.
                    video.isFavorite = favorite
                    found = true
                    break
                }
            }

            if (found) {
                val adapterIndex = i + rowsAbove()
                notifyItemChanged(adapterIndex)
                break
            }
        }
    }
}
