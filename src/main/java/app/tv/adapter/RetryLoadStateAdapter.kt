package app.tv.adapter

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

class RetryLoadStateAdapter(private val adapter: VideoDiffAdapter) : LoadStateAdapter<RetryViewHolder>() {

    override fun onBindViewHolder(holder: RetryViewHolder, loadState: LoadState) {
        holder.bindLoadState(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): RetryViewHolder {
        // The retry action calls retry() on the wrapped list adapter that this footer was built with.
        return RetryViewHolder(parent) {
            adapter.retry()
        }
    }
}
