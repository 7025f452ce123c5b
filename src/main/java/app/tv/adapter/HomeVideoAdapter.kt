/*
 * Shows two video lists as the two rows of an outer RecyclerView: row 0 hosts the general video
 * adapter and every other position hosts the favorites adapter. When a row holder is created, its
 * inner list gets a vertical LinearLayoutManager and a divider decoration once. Each bind then
 * replaces the inner list's adapter with the given paging adapter joined to a retry footer. The
 * favorites row shows its header only while the favorites adapter has no items.
 */
package app.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerContainerBinding

/**
 * 首頁影音列表（一般影音與收藏影音）
 */
class HomeVideoAdapter(
    private val videoAdapter: VideoDiffAdapter,
    private val favoriteVideoAdapter: VideoDiffAdapter
) : RecyclerView.Adapter<HomeVideoAdapter.VideoRowViewHolder>() {

    /**
     * The count is fixed at two rows, matching the when in onBindViewHolder, where 0 is general
     * and anything else is favorites.
     */
    override fun getItemCount(): Int {
        return 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoRowViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_container,parent,false)
        return VideoRowViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoRowViewHolder, position: Int) {
        when(position){
            0 -> {
                holder.bindAdapter(videoAdapter)
            }

            else -> {
                // The count is read only at bind time, so the header shows the state of that
                // moment: 0 items makes it visible, and 1 or more hides it.
                holder.binding.llHeader.isVisible = favoriteVideoAdapter.itemCount == 0
                holder.bindAdapter(favoriteVideoAdapter)
            }
        }
    }

    /**
     * 影像縱向列表
     */
    class VideoRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding = RecyclerContainerBinding.bind(itemView)

        init {
            itemView.apply {
                val manager =
                    LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
                val decoration = DividerItemDecoration(itemView.context, RecyclerView.VERTICAL).apply {
                    // If the drawable cannot be loaded, setDrawable is skipped and the decoration
                    // keeps the divider it was built with.
                    ContextCompat.getDrawable(itemView.context, R.drawable.add_home_item_divider)?.let {
                        setDrawable(it)
                    }
                }
                binding.recyclerView.addItemDecoration(decoration)
                binding.recyclerView.layoutManager = manager
            }
        }

        /**
         * Each bind creates a new RetryLoadStateAdapter and replaces the list's adapter with the
         * result of withLoadStateFooter().
         */
        fun bindAdapter(videoAdapter: VideoDiffAdapter){
            // The footer follows the wrapped adapter's load state, and its retry action calls
            // retry() on that same adapter.
            binding.recyclerView.adapter = videoAdapter.withLoadStateFooter(
                RetryLoadStateAdapter(videoAdapter)
            )
        }
    }

    companion object
}
