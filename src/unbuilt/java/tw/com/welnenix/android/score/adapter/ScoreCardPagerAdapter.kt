/*
 * Pages two scorecard views over a single game, passing each view its page index, and opens the
 * game full screen when a page is tapped. Setting isPuttingMode redraws every page, so each bound
 * view is switched into or out of putting mode as needed.
 */
package tw.com.welnenix.android.score.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import tw.com.welnenix.android.custom_view.ShowingScorecardView
import tw.com.welnenix.android.parseobject.GameModel
import tw.com.welnenix.android.score.ScoreCardFullScreenActivity

class ScoreCardPagerAdapter(private val gameModel: GameModel) : RecyclerView.Adapter<ScoreCardPagerAdapter.ViewHolder>() {
    
    private lateinit var context: Context
    /**
     * The JVM accessor names are fixed as getIsPuttingMode and setIsPuttingMode; the setter
     * redraws all pages so bound views pick up the new mode.
     */
    @get:JvmName("getIsPuttingMode")
    @set:JvmName("setIsPuttingMode")
    var isPuttingMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    
    
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(gameModel: GameModel, position: Int, isPuttingMode: Boolean) {
            val scorecardView = itemView as ShowingScorecardView
            scorecardView.setGame(gameModel, position)
            // setPuttingMode is only called when the view's own mode differs, so rebinding with an
            // unchanged mode leaves the view untouched.
            if (isPuttingMode != scorecardView.isPuttingMode()) {
                scorecardView.setPuttingMode(isPuttingMode)
            }
            itemView.setOnClickListener { dispatchScorecardFull(gameModel) }
        }
        
        private fun dispatchScorecardFull(model: GameModel) {
            val context = itemView.context
            val intent = Intent(context, ScoreCardFullScreenActivity::class.java)
            // The full-screen activity receives the game's objectId rather than the model, with
            // demo mode turned off.
            intent.putExtra("ARG_GAME_OBJECT_ID", model.objectId)
            intent.putExtra("ARG_DEMO_MODE", false)
            context.startActivity(intent)
        }
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(gameModel, position, isPuttingMode)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val scorecardView = ShowingScorecardView(context)
        // The scorecard view is built in code and sized to fill the whole page.
        scorecardView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ViewHolder(scorecardView)
    }
    
    /**
     * Always two pages; the position, 0 or 1, is what bind passes to setGame.
     */
    override fun getItemCount(): Int = 2
}
