/*
 * Adapts a list of SwingRecord items to RecyclerView rows inflated from R.layout.list_item.
 * setDataSource stores the caller's list and redraws every row. removeSwing and updateSwingTitle
 * then change that same list in place and notify the rows. Each bind forwards taps and long
 * presses to the listener given at construction, and the holder fills in title, date, a direction
 * label and a video thumbnail.
 */
package tw.com.welnenix.android.feature.more.swing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.ui.binding.ListItemBinding
import app.dto.SwingRecord
import java.io.File
import com.bumptech.glide.request.RequestOptions
import tw.com.welnenix.android.R
import app.golf.ui.AppUtils
import app.golf.ui.DateUtils

class SwingVideoAdapter(private val listener: SwingVideoListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until setDataSource is called.
     */
    private var swingVideos: ArrayList<SwingRecord> = ArrayList()

    interface SwingVideoListener {
        fun onSwingClick(swingEntity: SwingRecord)

        fun onSwingLongClick(itemView: View, swingEntity: SwingRecord)
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item, parent, false)

        return SwingVideoViewHolder(view)
    }

    /**
     * contains and remove rely on SwingRecord equality. notifyDataSetChanged redraws every row
     * rather than animating a single removal.
     */
    fun removeSwing(swingEntity: SwingRecord) {
        try {
            if (swingVideos.contains(swingEntity)) {
                swingVideos.remove(swingEntity)
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateSwingTitle(newName: String, swingEntity: SwingRecord) {
        try {
            // indexOf returns -1 for a record not in the list, which leaves the list and rows
            // untouched.
            val index = swingVideos.indexOf(swingEntity)
            if (index >= 0) {
                swingVideos.get(index).swingTitle = newName
                notifyItemChanged(index)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as SwingVideoViewHolder, position)
    }

    private fun bindItem(holder: SwingVideoViewHolder, position: Int) {
        val swingEntity = swingVideos.get(position)
        holder.bind(swingEntity)

        // Listeners are set again on every bind, so each one captures the record now at this
        // position.
        holder.itemView.setOnClickListener { v -> listener.onSwingClick(swingEntity) }
        holder.itemView.setOnLongClickListener { v ->
            listener.onSwingLongClick(holder.itemView, swingEntity)
            // Returning true consumes the long press, so no click is delivered after it.
            true
        }
    }

    public override fun getItemCount(): Int {
        return swingVideos.size
    }

    fun setDataSource(swingVideos: ArrayList<SwingRecord>) {
        // Stores the caller's list reference, not a copy.
        this.swingVideos = swingVideos!!
        notifyDataSetChanged()
    }

    class SwingVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(swingEntity: SwingRecord) {
            // Binds the row layout on every call rather than caching the binding in the holder.
            val binding = ListItemBinding.bind(itemView)
            binding.actionText.setText(swingEntity.swingTitle)
            binding.titleText.setText(DateUtils.formatDateTimeSecond(swingEntity.recordDate))

            val swingRecordDirection = swingEntity.swingRecordDirection
            val context = itemView.context
            val directions = context.resources.getStringArray(R.array.swing_record_directions)
            // Maps the direction code to an entry of R.array.swing_record_directions: FRONT and
            // any unknown value use index 0, BACK uses 1, LEFT uses 2 and RIGHT uses 3. The array
            // therefore needs at least four entries.
            val direction: String?
            when (swingRecordDirection) {
                "LEFT" -> direction = directions[2]
                "RIGHT" -> direction = directions[3]
                "BACK" -> direction = directions[1]
                "FRONT" -> direction = directions[0]
                else -> direction = directions[0]
            }
            binding.subtitleText.setText(direction)

            // Same lookup as SwingListFragment.openEditActivity: the app movies directory first,
            // then the public one.
            var videoFile = File(AppUtils.getMoviesAppDirectory(context), swingEntity.swingVideoPath)
            if (!videoFile.exists()) {
                videoFile = File(AppUtils.getPublicMoviesDirectory(), swingEntity.swingVideoPath)
            }
            // Set first, so a row with no video file shows the placeholder and not an image left
            // from an earlier item in this recycled view.
            binding.actionIcon.setImageResource(R.drawable.bg_image_placeholder)
            if (videoFile.exists()) {
                try {
                    // Glide decodes a frame of the local video file and center-crops it into
                    // actionIcon as the thumbnail.
                    Glide.with(context)
                        .load(videoFile)
                        .apply(RequestOptions().centerCrop())
                        .into(binding.actionIcon)
                } catch (e: Exception) {
                    // Error message is only built, never logged
                    val loadVideoThumbnailError = "Failed to load video thumbnail for " + videoFile.absolutePath
                }
            }
        }
    }
}
