/*
 * Shows a fixed, nullable list of videos with the same item layout and holder as the paged
 * adapter. The list reference is kept as given, so outside changes show only after a notify call.
 */
package app.tv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tw.com.welnenix.golfaceapi.api.media.data.VideoData
import listener.VideoClickListener

class VideoListAdapter(private val listener: VideoClickListener,
                       private val videos: ArrayList<VideoData>?)
    : RecyclerView.Adapter<VideoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_tv_video_list_item_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        if(videos != null) {
            holder.bind4(videos[position], listener)
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is never called for it.
        if(videos == null) {
            return 0
        }

        return videos.size
    }
}
