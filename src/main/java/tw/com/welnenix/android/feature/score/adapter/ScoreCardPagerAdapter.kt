/*
 * Shows a game's two scorecards as two full-size pages, each a ShowingScorecardView built in code.
 * The page position decides which scorecard is the main one and which is passed as the other.
 * Setting isPuttingMode rebinds both pages, and each bind passes the flag on to its view. Tapping
 * a page opens ScoreCardFullScreenActivity with the game's objectId and demo mode off.
 */
package tw.com.welnenix.android.feature.score.adapter

import app.dto.GameSnapshot
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tw.com.welnenix.android.feature.score.ui.ScoreCardFullScreenActivity
import tw.com.welnenix.android.infrastructure.component.ShowingScorecardView

/**
 * Pager adapter showing the two scorecards of a game
 */

class ScoreCardPagerAdapter(private val game: GameSnapshot) : RecyclerView.Adapter<ScoreCardPagerAdapter.ViewHolder>() {
    /**
     * Set in onCreateViewHolder from the parent and used only to build the page view.
     */
    private lateinit var context: Context

    /**
     * The JvmName annotations give Java callers getIsPuttingMode and setIsPuttingMode.
     */
    @get:JvmName("getIsPuttingMode")
    @set:JvmName("setIsPuttingMode")
    var isPuttingMode = false
        set(value) {
            field = value
            // Rebinding every page is how the new flag reaches the views, since bind is the only
            // place puttingMode is pushed into a view.
            notifyDataSetChanged()
        }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(game: GameSnapshot, position: Int, isPuttingMode: Boolean) {
            with(itemView as ShowingScorecardView) {
                // Page 0 shows scorecard 0 with scorecard 1 as the other, and page 1 swaps them.
                // getOrNull gives null when a card is missing: with a single scorecard, page 1's
                // main card is null.
                setScorecards(
                        game.scorecards.getOrNull(position),
                        game.scorecards.getOrNull(if (position == 0) 1 else 0),
                        game.players,
                        position)

                // The view's setter runs only when the value actually changes, not on every
                // rebind.
                if (isPuttingMode != puttingMode)
                    puttingMode = isPuttingMode
            }
            // The listener is replaced on each bind, so it always opens the game bound last.
            itemView.setOnClickListener {
                dispatchScorecardFull(game)
            }
        }

        private fun dispatchScorecardFull(game: GameSnapshot) {
            itemView.context.run {
                startActivity(Intent(this, ScoreCardFullScreenActivity::class.java).apply {
                    putExtra("ARG_GAME_OBJECT_ID", game.objectId)
                    putExtra("ARG_DEMO_MODE", false)
                })
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context

        val view = ShowingScorecardView(context).apply {
            layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
            )
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.run {
            bind(game, position, isPuttingMode)
        }
    }

    /**
     * The count is fixed at two and does not depend on how many scorecards the game holds.
     */
    override fun getItemCount() = 2
}
