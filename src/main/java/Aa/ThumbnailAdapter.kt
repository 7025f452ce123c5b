package Aa

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The 3D player's time strip under its seek bar: one tick a tenth of a second of the video, a
 * taller one each second. The player scrolls it in step with the seek bar.
 */
class ThumbnailAdapter(private val context: Context?, private var count: Int) :
    RecyclerView.Adapter<ThumbnailAdapter.TickHolder>() {

    /**
     * Holds nothing but the bare tick view; all sizing happens in onBindViewHolder.
     */
    class TickHolder(view: View) : RecyclerView.ViewHolder(view)

    /** True while the strip takes its length from the player's next ready state. */
    var isLoaded = true
        private set

    /** The player's measured length replaces the video data's. */
    fun setLoadedCount(count: Int) {
        this.count = count
        notifyDataSetChanged()
    }

    /** A new stream (another angle) is measured again at its ready state when [reload] is true. */
    fun resetSelection(reload: Boolean) {
        isLoaded = reload
    }

    override fun getItemCount(): Int = count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TickHolder {
        // A null context falls back to the parent's, so the strip can be built without one.
        val tick = View(context ?: parent.context)
        tick.setBackgroundColor(Color.WHITE)
        return TickHolder(tick)
    }

    override fun onBindViewHolder(holder: TickHolder, position: Int) {
        // At density 0.75 the 1dp width truncates to 0px, so it is held at 1px. At 2.0 a tick is
        // 2px wide and 48px or 20px tall, with a 6px margin.
        val density = holder.itemView.resources.displayMetrics.density
        // Positions 0, 10, 20… are the tall 24dp ticks, one per whole second.
        val height = if (position % 10 == 0) 24 else 10
        // 1dp ticks 4dp apart: the strip stays narrow enough to scroll through a long video.
        holder.itemView.layoutParams = RecyclerView.LayoutParams((1 * density).toInt().coerceAtLeast(1), (height * density).toInt())
            .apply { rightMargin = (3 * density).toInt() }
    }
}
