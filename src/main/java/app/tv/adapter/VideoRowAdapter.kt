/*
 * Shows a replaceable list of VideoData as product cards with the title, the raw length text, the
 * update time, a Glide thumbnail and colored tag chips, and reports card clicks to
 * VideoClickListener. setVideos swaps in the list and the listener together and redraws
 * everything. Each bind passes the item and the listener to the holder, which keeps them for its
 * own click handler. The adapter's context is used both to inflate cards and to load images.
 */
package app.tv.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.golf.ui.AppUtils
import app.golf.ui.ImageUrl
import app.ui.binding.ProductInfoBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import listener.VideoClickListener
import tw.com.welnenix.golfaceapi.api.media.data.VideoData

/**
 * 影片列表的 RecyclerView 適配器，用 ProductInfoBinding 呈現縮圖/標題/標籤，
 */
class VideoRowAdapter(private val context: Context) :
    RecyclerView.Adapter<VideoRowAdapter.VideoViewHolder>() {

    private var videoList: ArrayList<VideoData> = arrayListOf()
    /**
     * Set only by setVideos; the list is empty until then, so onBindViewHolder never reads this
     * field before it is initialized.
     */
    private lateinit var videoClickListener: VideoClickListener

    /**
     * ViewHolder：實作 OnClickListener，重用 ProductInfoBinding 做資料綁定。
     */
    class VideoViewHolder(itemView: View, private val context: Context)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Null until the first bind3, so a click before binding reports null to the listener.
         */
        private var video: VideoData? = null
        private lateinit var videoClickListener: VideoClickListener

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            videoClickListener.onVideoClick(video)
        }

        /** 綁定影片資料：縮圖、標題、長度、更新時間、標籤。 */
        fun bind3(yaniVideo: VideoData, position: Int, videoClickListener: VideoClickListener) {
            val binding = ProductInfoBinding.bind(itemView)
            video = yaniVideo
            // The tag holds the adapter position at bind time, while onClick reports the stored
            // VideoData, not the tag.
            itemView.tag = position
            this.videoClickListener = videoClickListener
            binding.moduleName.text = yaniVideo.title
            // Unlike VideoListAdapter2, the length string is shown as received, without
            // AppUtils.simplifyTime.
            binding.moduleYear.text = yaniVideo.videoLength
            binding.moduleOwner.text = yaniVideo.updateTimeShow
            Glide.with(context)
                .load(ImageUrl.buildRequest(yaniVideo.thumbnail))
                .apply(RequestOptions().centerCrop())
                .into(binding.moduleIcon)

            val labelList = yaniVideo.tagList
            // Clears chips left on a recycled card by its previous item.
            binding.llContent.removeAllViews()
            for (label in labelList) {
                val labelColor = label.labelColor
                val labelBG = label.labelBG
                val labelText = label.labelText
                val cardView = View.inflate(context, R.layout.labeled, null) as CardView
                cardView.setCardBackgroundColor(Color.parseColor(labelBG))
                val dpToPx = AppUtils.dpToPx(context, 6F).toInt()
                val layoutParams: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                layoutParams.setMargins(0, 0, dpToPx, 0)
                cardView.layoutParams = layoutParams
                val textView = cardView.findViewById<TextView>(R.id.videoPeopleCountLabel)!!
                textView.setTextColor(Color.parseColor(labelColor))
                textView.text = labelText
                binding.llContent.addView(cardView)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setVideos(videoList: ArrayList<VideoData>, videoClickListener: VideoClickListener) {
        // The caller's list is kept by reference, not copied, so later changes to it appear only
        // after another notify.
        this.videoList = videoList
        this.videoClickListener = videoClickListener
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // Inflates with the adapter's context rather than the parent's, and hands the same context
        // to the holder for Glide.
        val view = LayoutInflater.from(context).inflate(R.layout.single_product_card, parent, false)
        return VideoViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val data = videoList[position]
        holder.bind3(data, position, videoClickListener)
    }
}
