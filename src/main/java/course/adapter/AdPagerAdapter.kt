/*
 * Binds each VideoModel to an inflated item view that shows either an animated GIF or a static
 * thumbnail loaded with Glide. Holders are reused, so each bind first cancels the previous load
 * for that view before starting a new one. A non-null description is loaded as a GIF. Otherwise
 * the thumbnail URL is loaded as a bitmap, and its pixel size is reported through CourseAdCallback
 * before it is displayed. Clicks report the model's video link to the same callback.
 */
package course.adapter

import com.bumptech.glide.request.target.CustomTarget
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.dto.VideoModel
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.Glide
import pl.droidsonroids.gif.GifImageView

class AdPagerAdapter(
    private val courseAdsList: List<VideoModel>,
    private val clickCallback: AdPagerAdapter.CourseAdCallback?
) : RecyclerView.Adapter<AdPagerAdapter.CourseAdViewHolder>() {

    override fun onBindViewHolder(holder: CourseAdViewHolder, position: Int) {
        // Position indexes the list directly, so it must stay below getItemCount.
        holder.bind(clickCallback, courseAdsList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseAdViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_course_ad, parent, false)
        return CourseAdViewHolder(view)
    }

    override fun getItemCount() = courseAdsList.size

    class CourseAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val context = itemView.context
        private var bitmapTarget: CustomTarget<Bitmap>? = null

        fun bind(callback: CourseAdCallback?, courseAds: VideoModel) {
            // This assumes the root of item_course_ad is a GifImageView, and any other root type
            // throws ClassCastException here.
            val view = itemView as GifImageView
            // Cancels a bitmap load still pending from an earlier bind, so a stale thumbnail and
            // its size callback cannot land on this reused view.
            bitmapTarget?.let { Glide.with(context).clear(it) }
            bitmapTarget = null
            // Cancels a GIF load that was aimed straight at the view rather than at the stored
            // target.
            Glide.with(context).clear(view)
            view.scaleType = ImageView.ScaleType.CENTER_CROP

            val videoLink = courseAds.videoLink
            val description = courseAds.description

            // A null description selects the thumbnail path, and any other value is used as the
            // GIF source.
            when (description) {
                null -> {
                    val target = object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            showBitmap(resource, transition)
                        }

                        fun showBitmap(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The size goes out before the image is set, so a 640x360 thumbnail
                            // calls onImageSized(640, 360) first.
                            callback?.onImageSized(resource.width, resource.height)
                            view.setImageBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                    }

                    // The target is kept so that the next bind can clear it.
                    bitmapTarget = target
                    Glide.with(context)
                        .asBitmap()
                        .load(courseAds.thumbnailUrl)
                        .into(target)
                }
                else -> Glide.with(context)
                    .asGif()
                    .load(description)
                    .into(view)
            }

            if (callback != null) {
                itemView.setOnClickListener {
                    notifyVideoClicked(callback, videoLink, it)
                }
            }
        }

        private fun notifyVideoClicked(callback: CourseAdCallback, link: String?, view: View) {
            callback.onVideoClicked(link)
        }
    }

    interface CourseAdCallback {

        fun onVideoClicked(link: String?)

        /**
         * Only the bitmap path calls this, not the GIF path.
         */
        fun onImageSized(x: Int, y: Int)
    }
}
