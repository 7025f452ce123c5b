/*
 * Shows the load state of a paged list as one row: a progress bar while loading, and a retry
 * button plus any error message on failure. The button invokes the callback supplied by the
 * adapter.
 */
package app.tv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LoadingBarBinding
import androidx.paging.LoadState

class RetryViewHolder(
    parent: ViewGroup,
    private val retryCallback: () -> Unit
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.loading_bar, parent, false)
) {

    private val binding = LoadingBarBinding.bind(itemView)
    private val progressBar: ProgressBar = binding.progressBar
    private val errorMsg: TextView = binding.loadingText
    private val retryButton: Button = binding.fastlane

    init {
        // Each click only calls retryCallback; the holder itself keeps no state.
        retryButton.setOnClickListener {
            retryCallback()
        }
    }

    /** 載入中顯示進度條；錯誤時顯示重試按鈕，並在有訊息時顯示錯誤訊息 */
    fun bindLoadState(loadState: LoadState) {
        // For LoadState.NotLoading both the bar and the button are hidden.
        progressBar.isVisible = loadState is LoadState.Loading
        retryButton.isVisible = loadState is LoadState.Error

        // Only LoadState.Error yields a message. Other states give null, which clears the text and hides
        // the view. A blank message hides it too.
        val errorMessage = (loadState as? LoadState.Error)?.error?.message
        errorMsg.isVisible = !errorMessage.isNullOrBlank()
        errorMsg.text = errorMessage
    }
}
