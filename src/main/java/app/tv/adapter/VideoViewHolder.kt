/*
 * Fills one video row from a VideoData item: the title, the update-time text, a Glide-loaded
 * thumbnail, a strip of colored tag chips, and a click that hands the item to the listener. The
 * chip strip is rebuilt on every bind, so a recycled row never mixes tags from two items.
 */
package app.tv.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.golf.ui.AppUtils
import app.golf.ui.ImageUrl
import listener.VideoClickListener
import app.ui.binding.ProductSummaryBinding
import com.bumptech.glide.Glide
import tw.com.welnenix.golfaceapi.api.media.data.VideoData

/**
 * 影像列表的viewHolder
 */
class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind4(data: VideoData?, listener: VideoClickListener) {

        // A null item returns before any view is touched, so the holder keeps the previous item's
        // content and click listener.
        if (data == null) return

        with(ProductSummaryBinding.bind(itemView)) {

            val context = itemView.context

            moduleName.text = data.title
            moduleTitle.text = data.updateTimeShow

            Glide.with(context).load(ImageUrl.buildRequest(data.thumbnail)).into(moduleIcon)

            val tagList = data.tagList
            // Clearing first keeps one chip per tag. Without it, a recycled row holding 3 old
            // chips and bound to 2 tags would show 5.
            llContent.removeAllViews()
            val count = tagList.size

            for (i in 0 until count) {
                val tag = tagList[i]
                val labelColor = tag.labelColor
                val labelBG = tag.labelBG
                val labelText = tag.labelText

                val cv = View.inflate(context, R.layout.product_summary_tag_layout, null) as CardView
                // Color.parseColor throws IllegalArgumentException on an unrecognized color
                // string, which stops the bind partway through the chips.
                cv.setCardBackgroundColor(Color.parseColor(labelBG))

                //設定間距
                val margin = AppUtils.dpToPx(context, 2F).toInt()
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Only a right margin, 2dp converted to pixels, separates the chips, and the last
                // chip gets it as well.
                layoutParams.setMargins(0, 0, margin, 0)
                cv.layoutParams = layoutParams

                val pdTagTextView = cv.findViewById<TextView>(R.id.tag_text)!!
                pdTagTextView.setTextColor(Color.parseColor(labelColor))
                pdTagTextView.text = labelText

                llContent.addView(cv)
            }

            itemView.setOnClickListener {
                // The lambda captures this bind's data, so a rebind replaces the listener and the
                // item it reports.
                listener.onVideoClick(data)
            }
        }
    }

}
