/*
 * Binds a fixed list of VideoData into product cards that show the title, the formatted length,
 * the update time, a thumbnail and colored tag chips. A click on a card reports that card's
 * VideoData to OnVideoSelectedListener. The list is passed in at construction and kept by
 * reference, and the adapter offers no method to replace it or to notify changes.
 */
package app.tv.adapter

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
import tw.com.welnenix.golfaceapi.api.media.data.VideoData

class VideoListAdapter2(
    private val itemSelectedListener: OnVideoSelectedListener,
    private val videoList: ArrayList<VideoData>
) : RecyclerView.Adapter<VideoListAdapter2.SelectableVideoViewHolder>() {
    private var context: Context? = null


    class SelectableVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Sets up the view binding and the click listener again on every call, so a recycled
         * holder reports the item it shows now.
         */
        fun bind2(
            videoData: VideoData,
            listener: OnVideoSelectedListener
        ) {
            itemView.setOnClickListener { onItemClicked(listener, videoData, it) }
            val context = itemView.context
            val binding = ProductInfoBinding.bind(itemView)

            binding.moduleName.text = videoData.title
            binding.moduleYear.text = AppUtils.simplifyTime(videoData.videoLength)
            binding.moduleOwner.text = videoData.updateTimeShow

            Glide.with(context)
                .load(ImageUrl.buildRequest(videoData.thumbnail))
                .apply(RequestOptions().centerCrop())
                .into(binding.moduleIcon)

            val labelList = videoData.tagList
            // Recycled cards still hold the previous item's chips, so they are removed before new
            // ones are added.
            binding.llContent.removeAllViews()
            for (label in labelList) {
                // Destructuring binds by component order, so these three names take the label's
                // first, second and third components in that order, whatever the properties are
                // called.
                val (labelColor, labelText, labelBG) = label
                val cardView = View.inflate(context, R.layout.labeled, null) as CardView
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // which aborts the rest of the bind.
                cardView.setCardBackgroundColor(Color.parseColor(labelBG))
                // Each chip gets a 6 dp right margin, converted to whole pixels.
                val dpToPx = AppUtils.dpToPx(context, 6F).toInt()
                val layoutParams: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                layoutParams.setMargins(0,0,dpToPx,0)
                cardView.layoutParams = layoutParams
                val textView = cardView.findViewById<TextView>(R.id.videoPeopleCountLabel)!!
                textView.setTextColor(Color.parseColor(labelColor))
                textView.text = labelText
                binding.llContent.addView(cardView)
            }
        }

        private fun onItemClicked(
            listener: OnVideoSelectedListener,
            yaniVideo: VideoData,
            view: View
        ) {
            listener.onVideoSelected(yaniVideo)
        }
    }

    interface OnVideoSelectedListener {
        fun onVideoSelected(yaniVideo: VideoData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableVideoViewHolder {
        // Only records the parent's context; bind2 reads each item view's own context.
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.single_product_card, parent, false)
        return SelectableVideoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun onBindViewHolder(holder: SelectableVideoViewHolder, position: Int) {
        holder.bind2(videoList[position], itemSelectedListener)
    }
}
