package app.tv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LoadingBarBinding
import q2.w_2

class RetryViewHolder(
    parent: ViewGroup,
    private val retryCallback: () -> Unit
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.loading_bar, parent, false)
) {

    private val binding = LoadingBarBinding.bind(itemView)
    private val progressBar: ProgressBar = binding.progressBar
    private val errorMsg: TextView = binding.errorMsg
    private val retryButton: Button = binding.actionButton

    init {
        retryButton.setOnClickListener {
            retryCallback()
        }
    }

    /** 載入中顯示進度條；錯誤時顯示重試按鈕，並在有訊息時顯示錯誤訊息 */
    fun bindLoadState(loadState: w_2) {
        progressBar.isVisible = loadState is w_2.b_2
        retryButton.isVisible = loadState is w_2.a_2

        // Only w_2.a_2 yields a message. Other states give null, which clears the text and hides
        // the view. A blank message hides it too.
        val errorMessage = (loadState as? w_2.a_2)?.b()?.message
        errorMsg.isVisible = !errorMessage.isNullOrBlank()
        errorMsg.text = errorMessage
    }
}
