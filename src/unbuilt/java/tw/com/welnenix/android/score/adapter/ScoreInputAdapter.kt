/*
 * Backs a cover-flow of 18 hole cards for one player, built from the game's two nine-hole
 * scorecards: positions 0–8 read scorecard 0 and positions 9–17 read scorecard 1 at index i % 9.
 * Par and hole labels are fixed at construction, while score and putting strings are cached and
 * reloaded from the game on every notifyDataSetChanged. inputAction and deleteAction write to the
 * game first and then notify, so the cache is refreshed before cards are rebound. Putting mode
 * changes which cached value getItem returns and which half of a card is enlarged.
 */
package tw.com.welnenix.android.score.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter

import tw.com.welnenix.android.R
import tw.com.welnenix.android.parseobject.GameModel

import navigation.FragmentNavigator

/**
 * inputType picks the card layout and whether putting values are cached at all; playerIndex
 * selects this player's column in each scorecard.
 */
class ScoreInputAdapter(private var inputType: Int = INPUT_TYPE_SCORE, private val game: GameModel, private val playerIndex: Int) : FancyCoverFlowAdapter() {
    private val par0: Array<String>
    private val par1: Array<String>
    private val holes0: Array<String>
    private val holes1: Array<String>
    private lateinit var scores0: Array<String>
    private lateinit var scores1: Array<String>
    private lateinit var puttings0: Array<String>
    private lateinit var puttings1: Array<String>
    private lateinit var zoneName: Array<String?>

    init {
        // Assigns the game to FragmentNavigator.playGame before anything else, so constructing an
        // adapter replaces whatever game that field held.
        FragmentNavigator.playGame = game

        par0 = game.getScorecard(0).zone.zoneInfo.par
        par1 = game.getScorecard(1).zone.zoneInfo.par

        val order1 = game.getScorecard(0).zone.order
        val order2 = game.getScorecard(1).zone.order
        // Hole labels depend on each scorecard's zone order, so the second nine can be numbered
        // differently from the first.
        holes0 = initHoles(order1)
        holes1 = initHoles(order2)

        // The lateinit caches must be filled here, before any getItem or getCoverFlowItem call
        // reads them.
        updateScoreCache()

        // zoneName is assigned only when the course has more than two zones; the card-binding code
        // reads it only under the same check.
        if (isShowZoneName()) {
            zoneName = arrayOfNulls(2)
            zoneName[0] = game.getScorecard(0).zone.zoneName
            zoneName[1] = game.getScorecard(1).zone.zoneName
        }
    }

    /**
     * Maps order to a label offset (1→9, 2→18, 3→27, anything else→0) and returns nine consecutive
     * labels, e.g. order 2 gives "19" through "27".
     */
    private fun initHoles(order: Int): Array<String> {
        val index = when (order) {
            1 -> {
                9
            }
            2 -> {
                18
            }
            3 -> {
                27
            }
            else -> 0
        }

        val holeItems = Array(9) { "" }
        for (i in 0..8) {
            holeItems[i] = (i + 1 + index).toString()
        }
        return holeItems
    }

    /**
     * A scorecard without putting data gets defaults through setDefaultPutting and is read again;
     * the !! below relies on that call leaving putting non-null.
     */
    private fun updatePlayerPuttingCache() {
        var putting0 = game.getScorecard(0).putting
        var putting1 = game.getScorecard(1).putting
        if (putting0 == null) {
            game.getScorecard(0).setDefaultPutting()
            putting0 = game.getScorecard(0).putting
        }
        if (putting1 == null) {
            game.getScorecard(1).setDefaultPutting()
            putting1 = game.getScorecard(1).putting
        }

        puttings0 = putting0!!.getInfoForPlayer(playerIndex)
        puttings1 = putting1!!.getInfoForPlayer(playerIndex)
    }

    private fun updatePlayerScoreCache() {
        scores0 = game.getScorecard(0).score.getInfoForPlayer(playerIndex)
        scores1 = game.getScorecard(1).score.getInfoForPlayer(playerIndex)
    }

    /**
     * With an inputType other than the two constants, neither cache is loaded.
     */
    private fun updateScoreCache()
    {
        when(inputType)
        {
            INPUT_TYPE_SCORE->{
                updatePlayerScoreCache()
            }
            INPUT_TYPE_SCORE_AND_PUTTING->{
                updatePlayerScoreCache()
                updatePlayerPuttingCache()
            }
        }
    }

    /**
     * Readable from outside, but changed only through setIsPutting so that every change also
     * rebinds the cards.
     */
    var isPuttingMode = false
        private set

    fun setIsPutting(isPutting: Boolean) {
        isPuttingMode = isPutting
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // Two nine-hole scorecards, so always 18 positions.
        return 18
    }

    override fun getItem(i: Int): Any {

        val obj: String
        // Example: i = 12 outside putting mode returns scores1[3], the fourth hole of the second
        // scorecard.
        obj = if (isPuttingMode) {
            if (i < 9) {
                puttings0[i]
            } else puttings1[i % 9]
        } else if (i < 9) {
            scores0[i]
        } else scores1[i % 9]
        return obj
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**FancyCoverFlow adapter required override method allows you to customize your coverflow item */
    override fun getCoverFlowItem(i: Int, view: View?, viewGroup: ViewGroup?): View {
        val context = viewGroup?.context
        // A recycled view is reused as it is and never re-inflated, so it keeps the layout it was
        // first created with.
        val reusableView: View = view ?: if (inputType == INPUT_TYPE_SCORE_AND_PUTTING) {
            View.inflate(context, R.layout.score_putting_input_card, null)
        } else {
            View.inflate(context, R.layout.score_input_card, null)
        }

        var holeTextView : TextView
        var parTextView : TextView
        var scoreTextView : TextView
        var puttingTextView : TextView
        var inputLayout : LinearLayout
        var scoreAreaLayout : RelativeLayout
        var puttingAreaLayout : RelativeLayout

        // Views are looked up once and stored as tags keyed by their own IDs. Both layouts need
        // all seven IDs, because the results go into non-null variables.
        if (view == null) {
            //initial components after reusableView created
            holeTextView = reusableView.findViewById(R.id.hole_name)
            parTextView = reusableView.findViewById(R.id.par)
            scoreTextView = reusableView.findViewById(R.id.score_textView)
            puttingTextView = reusableView.findViewById(R.id.putting_textView)
            inputLayout = reusableView.findViewById(R.id.input_score_background)
            scoreAreaLayout = reusableView.findViewById(R.id.score_area)
            puttingAreaLayout = reusableView.findViewById(R.id.putting_area)

            //set Tag to the view
            reusableView.setTag(R.id.hole_name, holeTextView)
            reusableView.setTag(R.id.par, parTextView)
            reusableView.setTag(R.id.score_textView, scoreTextView)
            reusableView.setTag(R.id.putting_textView, puttingTextView)
            reusableView.setTag(R.id.input_score_background, inputLayout)
            reusableView.setTag(R.id.score_area, scoreAreaLayout)
            reusableView.setTag(R.id.putting_area, puttingAreaLayout)

        } else {
            //when view recycled, get components from Tag
            holeTextView = reusableView.getTag(R.id.hole_name) as TextView
            parTextView = reusableView.getTag(R.id.par) as TextView
            scoreTextView = reusableView.getTag(R.id.score_textView) as TextView
            puttingTextView = reusableView.getTag(R.id.putting_textView) as TextView
            inputLayout = reusableView.getTag(R.id.input_score_background) as LinearLayout
            scoreAreaLayout = reusableView.getTag(R.id.score_area) as RelativeLayout
            puttingAreaLayout = reusableView.getTag(R.id.putting_area) as RelativeLayout
        }

        // set text value
        if (isShowZoneName()) {
            // Example: i = 10 with zoneName[1] = "B" and second-nine labels "10".."18" gives the
            // text "11(B2)".
            val zname = (if (i < 9) zoneName[0] else zoneName[1])!!
            val index = if (i < 9) i else (i - 9)

            val holeIndex = if (i < 9) holes0[i] else holes1[i % 9]
            holeTextView.text = StringBuilder().append("").append(holeIndex).append('(')
                .append(zname).append(index + 1).append(')').toString()
        } else {
            // When no zone name is shown, the hole label is passed through the localized format
            // string.
            val format = context!!.getString(R.string.golfTerm_holeIndexWith)
            val holeIndex = if (i < 9) holes0[i] else holes1[i % 9]
            val holeDisplayText = String.format(format, holeIndex)
            holeTextView.text = holeDisplayText
        }

        parTextView.text = StringBuilder().append("Par ").append(if (i < 9) par0[i] else par1[i % 9]).toString()

        var score = if (i < 9) scores0[i] else scores1[i % 9]
        scoreTextView.text = score

        // setTextSize takes sp, which the system multiplies by fontScale, so dividing by fontScale
        // keeps sizes fixed. At fontScale 1.3, 50/1.3 ≈ 38.5 sp and renders like 50; at 0.85,
        // 40/0.85 ≈ 47 sp and renders like 40. Larger font settings therefore still get a bigger
        // main number.
        var fontScale = context!!.resources.configuration.fontScale
        if(inputType == INPUT_TYPE_SCORE_AND_PUTTING) {
            var putting = if (i < 9) puttings0[i] else puttings1[i % 9]
            puttingTextView.text = putting

            var puttingLayoutParam = puttingAreaLayout.layoutParams as LinearLayout.LayoutParams
            var scoreLayoutParam = scoreAreaLayout.layoutParams as LinearLayout.LayoutParams

            // The field being edited gets layout weight 2 against 1 for the other, taking two
            // thirds of the shared LinearLayout, plus its own background.
            if(isPuttingMode) {
                inputLayout.setBackgroundResource(R.drawable.input_putting_background)

                puttingLayoutParam.weight = 2f
                puttingAreaLayout.layoutParams = puttingLayoutParam

                scoreLayoutParam.weight = 1f
                scoreAreaLayout.layoutParams = scoreLayoutParam

                scoreTextView.setTextSize(15/fontScale)

                if(fontScale > 1.0000) {
                    puttingTextView.setTextSize(50/fontScale)
                } else {
                    puttingTextView.setTextSize(40/fontScale)
                }

            } else {
                inputLayout.setBackgroundResource(R.drawable.input_sum_background)

                puttingLayoutParam.weight = 1f
                puttingAreaLayout.layoutParams = puttingLayoutParam

                scoreLayoutParam.weight = 2f
                scoreAreaLayout.layoutParams = scoreLayoutParam

                puttingTextView.setTextSize(15/fontScale)

                if(fontScale > 1.0000) {
                    scoreTextView.setTextSize(50/fontScale)
                } else {
                    scoreTextView.setTextSize(40/fontScale)
                }
            }

        } else {   //INPUT_TYPE_SCORE
            if(fontScale > 1.0000) {
                scoreTextView.setTextSize(50/fontScale)
            } else {
                scoreTextView.setTextSize(40/fontScale)
            }
        }

        return reusableView
    }



    /**
     * Hole Position (0~17)
     * putting mode : -1 = clear
     * not putting mode : 0 = clear
     */
    fun inputAction(holePosition: Int, score: Int) {
        // Only the game is changed here; the overridden notifyDataSetChanged then reloads the
        // caches from it, so the displayed strings always come from the game.
        if (isPuttingMode) {
            game.changePutting(playerIndex, holePosition, score)
        } else {
            game.changeScore(playerIndex, holePosition, score)
        }

        // update UI related values
        notifyDataSetChanged()
    }

    fun deleteAction(holePosition: Int): Boolean {
        // Uses the clear values: -1 for putting and 0 for score. The game's result is returned
        // after the cards are refreshed.
        val result = if (isPuttingMode) game.changePutting(playerIndex, holePosition, -1) else game.changeScore(playerIndex, holePosition, 0)
        notifyDataSetChanged()
        return result
    }

    fun isShowZoneName(): Boolean {
        // Zone names are shown only when the course has more than two zones.
        return game.course.courseZonesArray.size > 2
    }

    fun getZoneIndex(i: Int): Int
    {
        // Gives the 1-based hole number within its own nine, e.g. 13 → 5 and 4 → 5.
        var index = if(i < 9) i else (i-9)
        index = index + 1
        return index
    }

    fun getZoneName(i: Int): String? {
        return if (i < 9) zoneName[0] else zoneName[1]
    }

    override fun notifyDataSetChanged() {
        // The cache must be reloaded before super notifies observers; otherwise rebinding would
        // show the values from before the change.
        updateScoreCache()
        super.notifyDataSetChanged()
    }



    companion object {
        private val TAG by lazy { ScoreInputAdapter::class.java.name }

        /**
         * Values accepted for inputType: 1 loads only scores; 2 also loads puttings and uses the
         * two-area card layout.
         */
        const val INPUT_TYPE_SCORE = 1
        const val INPUT_TYPE_SCORE_AND_PUTTING = 2
    }
}
