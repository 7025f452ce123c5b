/*
 * Shows paged VideoData in list item views. DiffCallback lets the paging adapter compare old and
 * new items, and each bound item is passed with the click listener to VideoViewHolder.bind4.
 */
package app.tv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import tw.com.welnenix.golfaceapi.api.media.data.VideoData
import listener.VideoClickListener

class VideoDiffAdapter(private val listener: VideoClickListener) : PagingDataAdapter<VideoData, VideoViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_tv_video_list_item_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // getItem can return null for a placeholder, and bind4 receives that null as is.
        holder.bind4(getItem(position), listener)
    }

    /**
     * Identity is the video id and contents are compared with equals, so an item whose id stays
     * the same but whose fields change is rebound in place.
     */
    object DiffCallback : DiffUtil.ItemCallback<VideoData>() {
        override fun areItemsTheSame(oldItem: VideoData, newItem: VideoData): Boolean {
            // Two items are the same entity when their video ids match
            return oldItem.videoId == newItem.videoId
        }

        override fun areContentsTheSame(oldItem: VideoData, newItem: VideoData): Boolean {
            // Checks if the content of two items is the same
            return oldItem == newItem
        }
    }
}
