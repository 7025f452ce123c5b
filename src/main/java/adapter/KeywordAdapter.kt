/*
 * Shows two keyword lists as one. Positions below the user list's size map to user keywords, and
 * the remaining positions map to global keywords offset by that size. Each row's tap calls the
 * listener method that matches the list it came from.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tw.com.welnenix.android.R
import tw.com.welnenix.golfaceapi.api.media.data.VideoKeyword

/**
 * The search screen's keyword list: the user's own recent searches first, then the suggested
 * (global) keywords. A tap hands the keyword to the listener, by its kind.
 */
class KeywordAdapter(
    private val userKeywords: List<VideoKeyword>,
    private val globalKeywords: List<VideoKeyword>,
) : RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder>() {

    interface OnKeywordClickListener {
        fun onUserRecordClicked(item: String?)
        fun onKeywordClicked(item: String?)
    }

    private var listener: OnKeywordClickListener? = null

    fun setOnKeywordClickListener(listener: OnKeywordClickListener) {
        this.listener = listener
    }

    class KeywordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val keywordText: TextView = view.findViewById<TextView>(R.id.keyword_text)!!
    }

    override fun getItemCount(): Int = userKeywords.size + globalKeywords.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordViewHolder =
        KeywordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_keyword, parent, false))

    override fun onBindViewHolder(holder: KeywordViewHolder, position: Int) {
        // With 3 user keywords, position 3 maps to globalKeywords[0] and is reported through
        // onKeywordClicked.
        val isUserRecord = position < userKeywords.size
        val keyword = if (isUserRecord) userKeywords[position].keyword else globalKeywords[position - userKeywords.size].keyword
        holder.keywordText.text = keyword
        // The click lambda captures isUserRecord and keyword at bind time, so a recycled row
        // reports what it shows now. With no listener set, a tap does nothing.
        holder.itemView.setOnClickListener {
            if (isUserRecord) listener?.onUserRecordClicked(keyword) else listener?.onKeywordClicked(keyword)
        }
    }
}
