/*
 * Cover-flow adapter for entering one player's per-hole values over 18 holes. Positions 0–8 read
 * scorecard 0's zone and positions 9–17 read scorecard 1's zone. The constructor reads par values
 * and hole numbers once, then caches the player's scores, and also puttings when inputType is
 * INPUT_TYPE_SCORE_AND_PUTTING. The overridden notifyDataSetChanged reloads these caches from the
 * game before redrawing. So inputAction, deleteAction and the isPuttingMode setter write to or
 * change the game first and then redraw. isPuttingMode chooses whether getItem and edits use
 * puttings or scores, and in the two-value layout it swaps which value is shown large.
 */
package tw.com.welnenix.android.feature.score.adapter

import app.golf.ui.UiHelper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/**
 * playerIndex picks the player whose row is read from each scorecard and written by the edit
 * methods.
 */
class ScoreInputAdapter(private var inputType: Int = INPUT_TYPE_SCORE,
                        private val game: GameModel,
                        private val playerIndex: Int) : FancyCoverFlowAdapter() {
    /**
     * Only the setter is renamed for Java, to setIsPutting.
     */
    @set:JvmName("setIsPutting")
    var isPuttingMode = false
        set(value) {
            field = value
            // This goes through the overridden notifyDataSetChanged, so the caches are reloaded
            // before the redraw.
            notifyDataSetChanged()
        }

    /**
     * Each par array is indexed 0–8 by hole within its zone, so it needs at least nine entries.
     */
    private val par0: Array<String>
    private val par1: Array<String>
    private val holes0: Array<String>
    private val holes1: Array<String>
    /**
     * Filled by updateScoreCache. The puttings arrays are filled only for
     * INPUT_TYPE_SCORE_AND_PUTTING, so putting mode must be used only with that type; otherwise
     * getItem reads an uninitialised lateinit and throws.
     */
    private lateinit var scores0: Array<String>
    private lateinit var scores1: Array<String>
    private lateinit var puttings0: Array<String>
    private lateinit var puttings1: Array<String>

    /**
     * Assigned only when isShowZoneName is true during construction; getZoneName depends on it.
     */
    private lateinit var zoneName: Array<String?>

    companion object {

        const val INPUT_TYPE_SCORE = 1
        const val INPUT_TYPE_SCORE_AND_PUTTING = 2

        private val TAG by lazy { ScoreInputAdapter::class.java.name }
    }

    init {
        // The game's state goes to the crash log before any scorecard zone is read below.
        UiHelper.logGameState(game)
        par0 = game.getScorecard(0).zone.zoneInfo.par
        par1 = game.getScorecard(1).zone.zoneInfo.par

        val order1 = game.getScorecard(0).zone.order
        val order2 = game.getScorecard(1).zone.order
        Log.d(TAG, "order1 = $order1 , order2 = $order2")

        // Hole labels come from the zone order. For example, order 2 gives "19" to "27".
        holes0 = initHoles(order1)
        holes1 = initHoles(order2)

        // Must run before any item is read, because the lateinit caches are empty until then.
        updateScoreCache()

        if (isShowZoneName) {
            zoneName = arrayOfNulls<String>(2)
            zoneName[0] = game.getScorecard(0).zone.zoneName
            zoneName[1] = game.getScorecard(1).zone.zoneName
            Log.d(TAG, "zoneName[0] = ${zoneName[0]} , zoneName[1] = ${zoneName[1]}")
        }

    }

    // hole numbers of the zone: order 1..3 shifts by 9 holes each
    private fun initHoles(order: Int): Array<String> {
        // Order 1 gives "10" to "18", and any other unlisted order gives "1" to "9".
        val offset = when (order) {
            1 -> 9
            2 -> 18
            3 -> 27
            else -> 0
        }
        return Array(9, { i ->
            (i + 1 + offset).toString()
        })
    }

    /**
     * Always two nine-hole zones.
     */
    override fun getCount(): Int = 18

    override fun getItem(i: Int): Any {
        return if (isPuttingMode)
            // i % 9 maps positions 9–17 onto the second zone, so i = 12 reads puttings1[3].
            if (i < 9) puttings0[i] else puttings1[i % 9]
        else
            if (i < 9) scores0[i] else scores1[i % 9]
    }

    override fun getItemId(i: Int): Long = i.toLong()

    /**
     * A view this method inflated keeps its child views as tags keyed by their ids, so reuse skips
     * the lookups. A recycled view must therefore come from here.
     */
    override fun getCoverFlowItem(i: Int, reuseableView: View?, viewGroup: ViewGroup?): View {
        val holeNameTv: TextView?
        val parTv: TextView?
        val scoreTv: TextView?
        val puttingTv: TextView?
        val view: View
        var bckgndll: LinearLayout
        val scorell: RelativeLayout
        val puttingll: RelativeLayout


        val context = viewGroup?.context
        if (reuseableView != null) {
            view = reuseableView
            holeNameTv = reuseableView.getTag(R.id.holename) as TextView
            parTv = reuseableView.getTag(R.id.par) as TextView
            scoreTv = reuseableView.getTag(R.id.score) as TextView
            puttingTv = reuseableView.getTag(R.id.putting) as TextView
            bckgndll = reuseableView.getTag(R.id.bckgndll) as LinearLayout
            scorell = reuseableView.getTag(R.id.scorell) as RelativeLayout
            puttingll = reuseableView.getTag(R.id.puttingll) as RelativeLayout
        } else {
            // The layout depends only on inputType, so recycled views always match it.
            view = if (inputType == INPUT_TYPE_SCORE_AND_PUTTING)
                View.inflate(context, R.layout.item_hole_score2, null)
            else
                View.inflate(context, R.layout.item_hole_score, null)
            holeNameTv = view.findViewById<TextView>(R.id.holename)
            parTv = view.findViewById<TextView>(R.id.par)
            scoreTv = view.findViewById<TextView>(R.id.score)
            puttingTv = view.findViewById<TextView>(R.id.putting)
            bckgndll = view.findViewById<LinearLayout>(R.id.bckgndll)!!
            scorell = view.findViewById<RelativeLayout>(R.id.scorell)!!
            puttingll = view.findViewById<RelativeLayout>(R.id.puttingll)!!

            with(view) {
                setTag(R.id.holename, holeNameTv)
                setTag(R.id.par, parTv)
                setTag(R.id.score, scoreTv)
                setTag(R.id.putting, puttingTv)
                setTag(R.id.bckgndll, bckgndll)
                setTag(R.id.scorell, scorell)
                setTag(R.id.puttingll, puttingll)
            }

        }
        // With zone names, i = 11 where the second zone has order 1 and the name Z gives "12(Z3)":
        // the hole number, then the zone name and the 1-based hole within the zone.
        if (isShowZoneName) {      //if there has more than 2 zones
            val zoneStr = getZoneName(i)!!
            val nameIndex = if (i < 9) i else i - 9
            val name = "${if (i < 9) holes0[i] else holes1[i % 9]}($zoneStr${nameIndex + 1})"
            holeNameTv!!.text = name
        } else {
            val name = String.format(context!!.getString(R.string.hole_name),
                    if (i < 9) holes0[i] else holes1[i % 9])
            holeNameTv!!.text = name
        }

        parTv!!.text = "Par " + if (i < 9) par0[i] else par1[i % 9]

        //show score
        val scoreNum = if (i < 9) scores0[i] else scores1[i % 9]
        scoreTv!!.text = scoreNum
        // textSize is in sp, which the system scales by fontScale, so dividing by fontScale keeps
        // the fixed sizes. Users with a scale above 1 still get 50 instead of 40.
        val fontSize = context!!.resources.configuration.fontScale
        if (inputType == INPUT_TYPE_SCORE_AND_PUTTING) {
            val putNum = if (i < 9) puttings0[i] else puttings1[i % 9]

            puttingTv!!.text = putNum

            val puttLayoutParams = puttingll.layoutParams as LinearLayout.LayoutParams
            val scoreLayoutParams = scorell.layoutParams as LinearLayout.LayoutParams

            // In putting mode the putting column takes weight 2 and large text, while the score
            // column shrinks to weight 1 and size 15. The else branch mirrors this.
            if (isPuttingMode) {
                bckgndll.setBackgroundResource(R.drawable.holescore_putting_shape)
                puttLayoutParams.weight = 2f
                puttingll.layoutParams = puttLayoutParams
                scoreLayoutParams.weight = 1f
                scorell.layoutParams = scoreLayoutParams
                scoreTv!!.textSize = 15 / fontSize
                if (fontSize > 1) {
                    puttingTv!!.textSize = 50 / fontSize
                } else {
                    puttingTv!!.textSize = 40 / fontSize
                }
            } else {
                //putting show less information
                bckgndll.setBackgroundResource(R.drawable.holescore_score_shape)
                puttLayoutParams.weight = 1f
                puttingll.layoutParams = puttLayoutParams
                scoreLayoutParams.weight = 2f
                scorell.layoutParams = scoreLayoutParams
                puttingTv!!.textSize = 15 / fontSize
                if (fontSize > 1) {
                    scoreTv!!.textSize = 50 / fontSize
                } else {
                    scoreTv!!.textSize = 40 / fontSize
                }
            }

        } else {
            // score text size
            if (fontSize > 1) {
                scoreTv!!.textSize = 50 / fontSize
            } else {
                scoreTv!!.textSize = 40 / fontSize
            }
        }
        return view
    }


    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * A missing putting record is first given defaults on the game's scorecard itself, so reading
     * puttings changes the game.
     */
    private fun updatePlayerPuttingCache() {
        var puttingInfo0 = game.getScorecard(0).putting
        var puttingInfo1 = game.getScorecard(1).putting

        if (puttingInfo0 == null) {
            Log.i(TAG, "initial putting")
            game.getScorecard(0).setDefaultPutting()
            puttingInfo0 = game.getScorecard(0).putting
        }
        if (puttingInfo1 == null) {
            Log.i(TAG, "initial putting")
            game.getScorecard(1).setDefaultPutting()
            puttingInfo1 = game.getScorecard(1).putting
        }
        puttings0 = puttingInfo0!!.getInfoForPlayer(playerIndex)
        puttings1 = puttingInfo1!!.getInfoForPlayer(playerIndex)
    }

    private fun updatePlayerScoreCache() {
        scores0 = game.getScorecard(0).score.getInfoForPlayer(playerIndex)
        scores1 = game.getScorecard(1).score.getInfoForPlayer(playerIndex)
    }

    /**
     * Returns the 1-based hole within its zone: 0 gives 1, 9 gives 1, 17 gives 9.
     */
    fun getZoneIndex(i: Int) = if (i < 9) i + 1 else i - 8

    /**
     * Needs zoneName, so it may only be called when isShowZoneName was true at construction.
     */
    fun getZoneName(i: Int) = if (i < 9) zoneName[0] else zoneName[1] //i < 9 is first zone

    /**
     * The value goes into the game, then the redraw reloads the caches so the new value is shown.
     */
    fun inputAction(holePosition: Int, newScore: Int) {
        Log.d(TAG, "inputAction: isPuttingMode = $isPuttingMode , holePosition = $holePosition, new score = $newScore")
        if (isPuttingMode) {
            game.changePutting(playerIndex, holePosition, newScore)
        } else {
            game.changeScore(playerIndex, holePosition, newScore)
        }
        notifyDataSetChanged()
    }

    /**
     * Clearing writes -1 for a putting and 0 for a score, and returns the Boolean from the game's
     * change call.
     */
    fun deleteAction(holePosition: Int): Boolean {
        val code = if (isPuttingMode) {
            game.changePutting(playerIndex, holePosition, -1)
        } else {
            game.changeScore(playerIndex, holePosition, 0)
        }
        notifyDataSetChanged()
        return code
    }

    /**
     * A null course or zone array counts as 0 zones, which gives false.
     */
    val isShowZoneName: Boolean
        get() {

            val count = game.course?.courseZonesArray?.size ?: 0
            return count > 2 //  if there has more than 2 zones
        }

    /**
     * Any other inputType loads nothing, leaving the score caches uninitialised.
     */
    private fun updateScoreCache() {
        if (inputType == INPUT_TYPE_SCORE) {
            updatePlayerScoreCache()
        } else if (inputType == INPUT_TYPE_SCORE_AND_PUTTING) {
            updatePlayerScoreCache()
            updatePlayerPuttingCache()
        }
    }


    override fun notifyDataSetChanged() {
        updateScoreCache()
        // The caches are refreshed first so the redraw reads the updated arrays.
        super.notifyDataSetChanged()
    }
}
