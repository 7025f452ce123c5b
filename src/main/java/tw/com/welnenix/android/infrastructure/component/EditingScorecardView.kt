/*
 * Draws an 18-hole golf scorecard grid for up to four players and turns taps on it into
 * player-name and score callbacks. The game and its two scorecards live in an activity-scoped
 * ScorecardViewModel. setGame or bindGame store them there and invalidate, and onDraw reads them
 * back to paint row bands and dividers, hole numbers, par, names, per-hole scores with under-par
 * and over-par marks, putts and totals. Every drawing and hit-test step goes through
 * computeCellRect, whose geometry comes from the content height and column widths set in
 * onSizeChanged, so nothing lines up before the first size change. Taps only reach the listener
 * after bindGame creates the gesture detector.
 */
package tw.com.welnenix.android.infrastructure.component

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import java.util.Locale

import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.score.viewmodel.ScorecardViewModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel

import app.golf.ui.AppUtils

/**
 * The grid has six rows: hole numbers, par, then one row per player. It has twenty columns: a
 * label column 0, a column 1 that shows each player's total, and columns 2 to 19 for holes 1 to
 * 18, each hole column placed 5 px after the one before.
 */
class EditingScorecardView @JvmOverloads constructor(
    ctx: Context,
    attrSet: AttributeSet? = null,
    defStyle: Int = 0
) : InjectedEditingScorecardView(
    ctx, attrSet, defStyle
) {
    /**
     * Fill for the row bands; it is also the paint passed when drawing the signed-in icon bitmap.
     */
    private val fillPaint: Paint = Paint()
    /**
     * White fill for the 5 px vertical dividers drawn over the row bands.
     */
    private val dividerPaint: Paint = Paint()
    private val dashedPaint: Paint = Paint()
    /**
     * Stroke paint for the circles and squares around scores.
     */
    private val scoreMarkPaint: Paint = Paint()

    /**
     * Selects layout variants. Values 1 and 3 have their own branches in tap handling and in the
     * add-player hint. Any value other than 1 makes score marks and score baselines use half the
     * cell height instead of a third.
     */
    private var cardStyle: Int = 1

    /**
     * Only stores the value; no invalidate is issued, so an already drawn card keeps its old look
     * until the next draw.
     */
    fun setCardStyle(cardStyle: Int) {
        this.cardStyle = cardStyle
    }

    /**
     * Widths in pixels, zero until updateColumnWidths runs from onSizeChanged; all three are
     * multiples of one unit of totalWidth / 22.5.
     */
    private var labelColumnWidth: Float = 0.toFloat()
    private var parColumnWidth: Float = 0.toFloat()
    private var holeColumnWidth: Float = 0.toFloat()
    /**
     * Paint for scores and labels; its text size is rescaled to the par row height in
     * updateColumnWidths.
     */
    private val textPaint: TextPaint = TextPaint()
    /**
     * Paint for putt counts, fixed at 15 dp in initViews.
     */
    private val headerTextPaint: TextPaint = TextPaint()
    /**
     * Set in initViews from the activity-scoped provider, so the game data is shared with other
     * users of the same ViewModel in that activity.
     */
    private lateinit var viewModel: ScorecardViewModel

    /**
     * Handles tap input
     */
    private val gestureListener = object : GestureDetector.OnGestureListener {

        // Taps are ignored until bindGame supplies a listener.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return if (scoreClickListener == null) {
                false
            } else handleTap(e, scoreClickListener)
        }

        // Returning true claims the gesture; otherwise the down would be reported as unhandled,
        // the view would get no further events of that gesture and onSingleTapUp would never fire.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        override fun onLongPress(e: MotionEvent) {
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return false
        }

        override fun onShowPress(e: MotionEvent) {
        }

        /**
         * If `l` is not null, calls the appropriate listener method for the tapped cell.
         * Returns true if a player name or score cell was tapped.
         */
        private fun handleTap(e: MotionEvent?, l: ScoreTapListener?): Boolean {
            if (e == null || l == null) {
                return false
            }

            // With no game in the ViewModel there is nothing drawn to hit, so the tap is not
            // consumed.
            val game = viewModel.gameModel.value as GameModel? ?: return false

            val clickX = e.x.toInt()
            val clickY = e.y.toInt()
            val rect = Rect()

            val gamePlayerNickNameCount = game.playerNickNameCount
            // Check player names
            for (player in 0..3) {
                // Name cells are column 0 of rows 2 to 5. With style 3, a tap fires only up to the
                // row after the last nickname, which is where the add-player hint sits. For
                // example, with two nicknames, taps on players 0 to 2 fire and a tap on player 3
                // is swallowed. Any other style consumes the tap without a callback.
                computeCellRect(0, player + 2, rect)
                if (rect.contains(clickX, clickY)) {
                    when (cardStyle) {
                        1 -> {
                            l.onPlayerNameClicked(player)
                        }
                        3 -> {
                            if (player <= gamePlayerNickNameCount) {
                                l.onPlayerNameClicked(player)
                            }
                        }
                    }
                    // Returns true even when no callback fired, so a tap on a name cell never
                    // falls through to the score loop.
                    return true
                }
            }

            // Hole index h maps to column h + 2, so holes 0 to 8 belong to the first card and 9 to
            // 17 to the second. Taps on the total column, the header rows or a divider gap match
            // nothing and return false.
            for (player in 0..3) {
                for (hole in 0..17) {
                    computeCellRect(hole + 2, player + 2, rect)
                    if (rect.contains(clickX, clickY)) {
                        l.onScoreClicked(player, hole)
                        return true
                    }
                }
            }
            return false
        }
    }
    private var scoreClickListener: ScoreTapListener? = null
    /**
     * Null until bindGame; while it is null, onTouchEvent falls back to the default View handling.
     */
    private var gestureDetector: androidx.core.view.GestureDetectorCompat? = null
    /**
     * Height inside the vertical padding, set in onSizeChanged; getRowHeight divides it among the
     * rows.
     */
    private var contentHeight: Float = 0.toFloat()

    /**
     * Must run after contentHeight is set, since the text scale reads the par row height through
     * computeCellRect.
     */
    private fun updateColumnWidths() {
        textPaint.textSize = 100F
        textPaint.textScaleX = 1.0f
        // get the width of longest text and the height of input target and scale the text size
        val targetWidth = Rect()
        // Measures only the first three characters; the height of the bounds gives the glyph
        // height at size 100 as a reference for linear scaling.
        textPaint.getTextBounds("8888", 0, 3, targetWidth)
        val ratio = 0.4f
        val targetHeight = targetWidth.bottom - targetWidth.top
        val targetRect = Rect()
        computeCellRect(column = 1, row = 1, rect = targetRect)
        // Aims for digits 40% as tall as a short row. For example, a 50 px row gives 20 px; if the
        // digits measure 70 px at size 100, sh is 20 / 70 and the size becomes about 28.6.
        val dh = targetRect.height() * ratio
        val sh = dh / targetHeight
        textPaint.textSize = 100F * sh

        // Takes off 90 px for the eighteen 5 px gaps placed before each hole column.
        val totalWidth = (width - 90 - paddingLeft - paddingRight).toFloat()
        // The 22.5 units are 3 for the label, 1.5 for the total and 1 for each of the 18 holes;
        // for example, totalWidth 900 gives widths of 120, 60 and 40 px.
        labelColumnWidth = 3f * totalWidth / 22.5f
        holeColumnWidth = 1f * totalWidth / 22.5f
        parColumnWidth = 1.5f * totalWidth / 22.5f
    }

    /**
     * Draws a putt count near the bottom of a hole cell in a player row, using the fixed-size,
     * centered header paint; header rows and the first two columns are skipped.
     */
    private fun drawHeaderText(text: String, canvas: Canvas, column: Int, row: Int) {
        if (column < 2 || row < 2) {
            return
        }
        val cellRect = Rect()
        computeCellRect(column, row, cellRect)
        val x = cellRect.left + cellRect.width() / 2f
        val y = (cellRect.top + getTextBaseline(headerTextPaint, row, true)).toFloat()
        canvas.drawText(text, x, y, headerTextPaint)
    }

    /**
     * The bands use the same heights and 4 px gaps as computeCellRect, so each band spans exactly
     * the cells of its row across the full content width. Separators 1 to 18 then paint white
     * strips after the total column and after each of the first seventeen hole columns; the last
     * hole column has none after it.
     */
    private fun drawGrid(canvas: Canvas?) {
        if (canvas == null) return
        //Always start from the measured padding and content area height
        var top = paddingTop.toFloat()
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        var bottom: Float

        val rows = ROW_COUNT
        (0 until rows).forEach { i ->
            bottom = top + getRowHeight(i)
            // ROW_COLORS needs one entry per row, since its size is also ROW_COUNT.
            fillPaint.color = ROW_COLORS[i]
            canvas.drawRect(left, top, right, bottom, fillPaint)
            top += getRowHeight(i) + 4f
        }

        /* Hole columns */
        val dividerCount = 18
        (1 until dividerCount + 1).forEach { column ->
            canvas.drawRect(getSeparatorRect(column), dividerPaint)
        }

    }

    /**
     * Centers the score horizontally in the hole cell. The baseline puts the text's vertical
     * middle at the same height as the score mark's center, because getTextBaseline and
     * drawScoreMark derive the same distance from cardStyle.
     */
    private fun drawScoreText(text: String, canvas: Canvas, column: Int, row: Int, color: Int) {
        if (column < 2 || row < 2) {
            return
        }

        val cellRect = Rect()

        computeCellRect(column, row, cellRect)
        // Align and color are set on every call because textPaint is shared with label drawing,
        // which changes both.
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = color
        val x = cellRect.left + cellRect.width() / 2f
        val y = cellRect.top + getTextBaseline(textPaint, row, false).toFloat()

        canvas.drawText(text, x, y, textPaint)
    }

    /**
     * Draws a mark relative to par: nothing at par, circles under par and squares over par. One
     * shape means one stroke away and two concentric shapes mean two or more. For example, with
     * style 1 and a 90 px cell, the radius is 30, so one under draws a circle of radius 20 + gap,
     * and one over draws a square of side 30 + 4 gaps.
     */
    private fun drawScoreMark(compareToPar: Int, canvas: Canvas, column: Int, row: Int) {
        TAG
        "compareToPar = $compareToPar"
        val cellRect = Rect()
        computeCellRect(column, row, cellRect)
        val radius: Float
        if (cardStyle == 1) {
            radius = (cellRect.height() / 3f)
        } else {
            radius = (cellRect.height() / 2f)
        }
        val centerX = cellRect.centerX().toFloat()
        // The center sits one radius below the cell top rather than at the cell's middle, matching
        // the offset used for the score text.
        val centerY = cellRect.top + radius

        // Spacing between concentric shapes: 3 dp converted to pixels.
        val gap = AppUtils.dpToPx(context, 3f)

        when {
            compareToPar < 0 -> {
                val innerRadius = radius / 1.5f
                TAG
                "radius = $innerRadius , centerX = $centerX , centerY = $centerY"
                if (compareToPar == -1) {
                    canvas.drawCircle(centerX, centerY, innerRadius + gap, scoreMarkPaint)
                } else {
                    canvas.drawCircle(centerX, centerY, innerRadius, scoreMarkPaint)
                    canvas.drawCircle(centerX, centerY, innerRadius + gap, scoreMarkPaint)
                }
            }
            compareToPar == 0 -> {
                TAG
            }
            compareToPar > 0 -> {
                // For one over, only the outer square is drawn, the same size as the outer square
                // used for two or more over.
                val halfSide = radius / 2
                val left = centerX - halfSide - gap
                val top = centerY - halfSide - gap
                val right = centerX + halfSide + gap
                val bottom = centerY + halfSide + gap
                if (compareToPar == 1) {
                    canvas.drawRect(left - gap, top - gap, right + gap, bottom + gap, scoreMarkPaint)
                } else {
                    canvas.drawRect(left, top, right, bottom, scoreMarkPaint)
                    canvas.drawRect(left - gap, top - gap, right + gap, bottom + gap, scoreMarkPaint)
                }
            }
        }

    }

    /**
     * Plain text without the signed-in icon.
     */
    private fun drawCellText(text: String, canvas: Canvas, paint: TextPaint, column: Int, row: Int, color: Int) {
        drawTextInCell(text, false, canvas, paint, column, row, color)
    }

    /**
     * Writes into the cellRect field instead of allocating; the other helpers declare their own
     * local Rect of the same name.
     */
    private fun drawTextInCell(text: String, withIcon: Boolean, canvas: Canvas, paint: TextPaint, column: Int, row: Int, color: Int) {
        computeCellRect(column, row, cellRect)
        val y = (cellRect.top + getCenteredTextOffset(paint, row)).toFloat()
        val x: Float
        // The label column is left aligned with a 10 px inset; all other columns are centered.
        if (column == 0) {
            paint.textAlign = Paint.Align.LEFT
            x = (cellRect.left + 10).toFloat()
        } else {
            paint.textAlign = Paint.Align.CENTER
            x = cellRect.left + cellRect.width() / 2F
        }
        // Header row text is always black, whatever color is passed.
        if (row == 0) {
            paint.color = Color.BLACK
        } else {
            paint.color = color
        }
        // Text wider than the cell is cut with an ellipsis at its end, so long names stay inside
        // their column.
        val strEllipsized = TextUtils.ellipsize(
            text,
            paint,
            cellRect.width().toFloat(),
            TextUtils.TruncateAt.END
        )
        canvas.drawText(strEllipsized.toString(), x, y, paint)

        if (withIcon) {
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.check_account_connected)
            // The icon is placed just past the label column's width, with its bottom on the text
            // baseline.
            val left = cellRect.width() + 10f
            val top = (y - bitmap.height)

            TAG
            "Test icon: xPos = $x , yPos = $y"

            canvas.drawBitmap(bitmap, left, top, fillPaint)
        }
    }

    /**
     * Row 0 gets the hole labels in columns 2 to 19; the second card's zone order drives columns
     * 11 to 19 the same way the first card's order drives columns 2 to 10.
     */
    private fun drawHoleNumbers(canvas: Canvas?) {
        if (canvas == null) return
        drawCellText("Hole", canvas, textPaint, 0, 0, Color.BLACK)
        val scoreCard = viewModel.scorecard.value as ScoreCardModel?
        val scoreCard2 = viewModel.scorecard2.value as ScoreCardModel?
        // When the first card has no zone, the front nine show as 1 to 9. Otherwise each zone's
        // order picks its block of nine, for example order 2 labels 19 to 27.
        if (scoreCard == null || scoreCard?.zone == null) {
            (1..9).forEach { drawCellText((0 + it).toString(), canvas, textPaint, it + 1, 0, Color.BLACK) }
        } else {
            val zoneOrder: Int = scoreCard.zone.order
            (1..9).forEach { drawCellText((zoneOrder * 9 + it).toString(), canvas, textPaint, it + 1, 0, Color.BLACK) }
        }
        // Without a zone on the second card, the back labels fall back to 10 to 18.
        if (scoreCard2?.zone == null) {
            (1..9).forEach { drawCellText((9 + it).toString(), canvas, textPaint, 10 + it, 0, Color.BLACK) }
        } else {
            val zone2Order: Int = scoreCard2.zone.order
            (1..9).forEach { drawCellText((zone2Order * 9 + it).toString(), canvas, textPaint, 10 + it, 0, Color.BLACK) }
        }

        // The par values themselves are drawn by drawPlayersAndScores.
        drawCellText("Par", canvas, textPaint, 0, 1, Color.BLACK)
    }

    /**
     * Draws nothing beyond the grid and labels unless the game and both scorecards are present.
     */
    private fun drawPlayersAndScores(canvas: Canvas?) {
        if (canvas == null) return

        val game: GameModel = viewModel.gameModel.value as GameModel? ?: return
        val scoreCard: ScoreCardModel? = viewModel.scorecard.value as ScoreCardModel?
        val scoreCard2: ScoreCardModel? = viewModel.scorecard2.value as ScoreCardModel?
        if (scoreCard == null || scoreCard2 == null) {
            return
        }
        // par1 and par2 hold one par string per hole of each card's zone; the loops below require
        // both, each with at least nine entries.
        val zoneInfo1: CourseZoneModel.ZoneInfo? = scoreCard.zone?.zoneInfo
        val zoneInfo2: CourseZoneModel.ZoneInfo? = scoreCard2.zone?.zoneInfo

        val par1 = zoneInfo1?.par
        val par2 = zoneInfo2?.par
        val score1 = scoreCard.score
        val score2 = scoreCard2.score

        val putting1 = scoreCard.putting
        val putting2 = scoreCard2.putting

        // par
        (0..8).forEach {
            drawCellText(par1!![it], canvas, textPaint, it + 2, 1, Color.BLACK)
            drawCellText(par2!![it], canvas, textPaint, it + 2 + 9, 1, Color.BLACK)
        }

        (0..3).forEach { player ->
            val user = game.getPlayer(player)
            // Players backed by a user show the user's real name; other seats fall back to the
            // game's nickname for that index.
            val name: String? = if (user != null) user.realName else game.getPlayerNickname(player)
            if (name != null && name.isNotEmpty()) {
                // Only rows backed by a user get the icon beside the name.
                val isUserSigned = user != null
                drawTextInCell(name, isUserSigned, canvas, textPaint, 0, player + 2, Color.BLACK)
                val scoreArr: Array<String?>
                val scoreArr2: Array<String?>
                // A first card with no score info shows demo values for both halves; a missing
                // second score falls back to ten "-" entries.
                if (score1 != null) {
                    scoreArr = score1.getInfoForPlayer(player)
                    scoreArr2 = score2?.getInfoForPlayer(player) ?: Array<String?>(10) { "-" }
                } else {
                    scoreArr = ScoreCardModel.ScoreInfo.getDemoScoreInfoForPlayer(player, 0)
                    scoreArr2 = ScoreCardModel.ScoreInfo.getDemoScoreInfoForPlayer(player, 1)
                }
                // Putts are optional; when they are null, the bottom of each cell stays empty.
                val putts: Array<String?>? = putting1?.getInfoForPlayer(player)
                val putts2: Array<String?>? = putting2?.getInfoForPlayer(player)

                (0..17).forEach { holeIndex ->
                    var score: Int
                    val par: Int
                    var scoreColor: Int = Color.BLACK
                    // Holes 0 to 8 read the first card and holes 9 to 17 read the second card at
                    // index holeIndex - 9. For example, hole 12 reads index 3 of the second card
                    // and draws in column 14.
                    if (holeIndex < 9) {
                        // first card
                        par = AppUtils.parseInteger(par1!![holeIndex]).toInt()
                        score = AppUtils.parseInteger(scoreArr[holeIndex]).toInt()
                        val scoreTxt = scoreArr[holeIndex]!!
                        // A score of 1 is drawn in dark red.
                        if (score == 1) {
                            scoreColor = androidx.core.content.ContextCompat.getColor(context, android.R.color.holo_red_dark)
                        }
                        drawScoreText(scoreTxt, canvas, holeIndex + 2, player + 2, scoreColor)
                        if (putts != null) {
                            drawHeaderText(putts[holeIndex]!!, canvas, holeIndex + 2, player + 2)
                        }
                    } else {
                        // second card or next nine holes
                        val index2 = (holeIndex - 9)
                        par = AppUtils.parseInteger(par2!![index2]).toInt()
                        score = AppUtils.parseInteger(scoreArr2[index2]).toInt()
                        val scoreTxt = scoreArr2[index2]!!
                        if (score == 1) {
                            scoreColor = androidx.core.content.ContextCompat.getColor(context, android.R.color.holo_red_dark)
                        }
                        drawScoreText(scoreTxt, canvas, holeIndex + 2, player + 2, scoreColor)
                        if (putts2 != null) {
                            drawHeaderText(putts2[index2]!!, canvas, holeIndex + 2, player + 2)
                        }
                    }
                    // A mark needs a parsed par and a parsed score that are both non-zero; for
                    // example, par 4 with a score of 6 passes 2, which draws two squares.
                    if (par != 0 && score != 0 && holeIndex < 18) {
                        drawScoreMark(score - par, canvas, holeIndex + 2, player + 2)
                    }
                }
                // The total of both cards is drawn only when non-zero, in column 1 of the player's
                // row.
                val scoreSum = scoreCard.getSumOfScore(player) + scoreCard2.getSumOfScore(player)
                TAG
                "scoreSum = $scoreSum"
                if (scoreSum != 0) {
                    // Both display names are rendered in the default locale, so this matches when
                    // the device language is English or Japanese. Those languages show the bare
                    // number; all others wrap it in the golfTerm_shotWith format string.
                    val lang = Locale.getDefault().displayLanguage
                    val sum: String
                    if (lang == Locale.ENGLISH.displayLanguage || lang == Locale.JAPANESE.displayLanguage) {
                        sum = scoreSum.toString()
                    } else {
                        sum = String.format(context.getString(R.string.golfTerm_shotWith), scoreSum.toString())
                    }
                    drawCellText(sum, canvas, textPaint, 1, player + 2, Color.BLACK)
                }
            } else {
                // Empty seats get an add-player hint. With style 1 every empty row gets one. With
                // style 3 only the first free row after the nicknames gets one, while fewer than
                // four are named. Other styles show no hint.
                val hintStr = "+ " + context.getString(R.string.score_scoreCardRecord_listItem_addPlayer)
                when (cardStyle) {
                    1 -> {
                        drawCellText(hintStr, canvas, textPaint, 0, player + 2, Color.LTGRAY)
                    }
                    3 -> {
                        val nickNameCount = game.playerNickNameCount
                        if (nickNameCount < 4 && player == nickNameCount) {
                            drawCellText(hintStr, canvas, textPaint, 0, player + 2, Color.LTGRAY)
                        }
                    }
                }
            }
        }
    }

    /**
     * Scratch rect used only by drawTextInCell.
     */
    private val cellRect = Rect()

    /*******************/
    /* Utility methods */
    /*******************/

    private fun computeCellRect(column: Int, row: Int, rect: Rect): Rect {
        // Fills rect with a cell's pixel bounds and returns it. Column 0 starts at the left
        // padding, column 1 right after it, and each hole column starts 5 px after the previous
        // one ends. For example, with widths of 120, 60 and 40 and zero padding, column 2 starts
        // at 185 and column 3 at 230.
        val left: Int
        val right: Float

        when (column) {
            0 -> {
                left = paddingLeft
                right = left.toFloat() + labelColumnWidth
            }
            1 -> {
                left = (paddingLeft + labelColumnWidth).toInt()
                right = left.toFloat() + parColumnWidth
            }
            else -> {
                left = (paddingLeft + labelColumnWidth + parColumnWidth + 5).toInt() + ((column - 2) * (5 + holeColumnWidth)).toInt()
                right = left.toFloat() + holeColumnWidth
            }
        }

        // Rows 0 and 1 are short and the player rows tall, each row 4 px below the one above. For
        // example, short rows of 50 and tall rows of 75 put row 3 at 100 + 75 + 12 = 187 below the
        // top padding.
        val top: Int
        top =
            if (row < 2) {
                (paddingTop + row * getRowHeight(0) + row * 4f).toInt()
            } else {
                (paddingTop + 2 * getRowHeight(0) + (row - 2) * getRowHeight(row) + row * 4f).toInt()
            }

        rect.set(left, top, right.toInt(), (top + getRowHeight(row)).toInt())
        return rect
    }

    /**
     * Builds a 5 px strip starting at the right edge of the column's cell and running from the top
     * padding to the bottom of the last player row, which fills the gap before the next column.
     */
    private fun getSeparatorRect(column: Int): Rect {
        val rect = Rect()
        val left: Int = computeCellRect(column, 0, rect).right
        val top: Int = paddingTop
        val right: Int = computeCellRect(column, 0, rect).right + 5
        val bottom: Int = computeCellRect(column, 5, rect).bottom
        rect.set(left, top, right, bottom)
        return rect
    }

    /**
     * Skipped in layout previews, where isInEditMode is true.
     */
    private fun setLayerToHW(v: View) {
        if (!v.isInEditMode) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    /**
     * row 0 and 1 are the hole and par, which are shorter cells, and are drawn distinctly
     */
    private fun getRowHeight(row: Int): Float {
        // Splits the content height, minus five 4 px gaps, into 8 units: 1 each for rows 0 and 1,
        // and 1.5 for each of the four player rows. For example, 420 px gives units of 50, so
        // short rows are 50 px and player rows 75 px.
        val adjustedRowCount = (ROW_COUNT - 1)
        val totalH = contentHeight - 4f * adjustedRowCount
        return totalH / 8f * if (row < 2) 1f else 1.5f
    }

    /**
     * Returns a baseline offset from the cell top. With alignToBottom, the baseline sits a quarter
     * of textHeight above the cell bottom. Otherwise, the text's vertical middle lands at
     * textHeight, the same distance drawScoreMark uses for its center.
     */
    private fun getTextBaseline(paint: TextPaint, row: Int, alignToBottom: Boolean): Int {
        val cellRect = Rect()
        computeCellRect(0, row, cellRect)
        val textHeight: Float
        if (cardStyle == 1) {
            textHeight = (cellRect.height() / 3f)
        } else {
            textHeight = (cellRect.height() / 2f)
        }
        val textHeightOffset = if (alignToBottom) {
            (cellRect.height() - textHeight / 4).toInt()
        } else {
            (textHeight - (paint.descent() + paint.ascent()) / 2).toInt()
        }
        return textHeightOffset
    }

    /**
     * Offset from the cell top that puts the text's vertical middle at half the cell height, using
     * the ascent and descent of the given paint.
     */
    private fun getCenteredTextOffset(paint: TextPaint, row: Int): Int {
        val cellRect = Rect()
        computeCellRect(0, row, cellRect)
        return (cellRect.height() / 2f - (paint.descent() + paint.ascent()) / 2).toInt()
    }

    /**************************************************/
    /* Initialization code and public helper methods  */
    /**************************************************/

    /**
     * Performs all initialization code
     */
    private fun initViews() {
        // The context must resolve to a FragmentActivity, or this cast throws during construction.
        val activity = dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(context) as FragmentActivity
        viewModel = ViewModelProvider(activity).get(ScorecardViewModel::class.java)

        setLayerToHW(this)
        setBackgroundColor(Color.WHITE)
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        dividerPaint.color = Color.WHITE
        dividerPaint.isAntiAlias = true
        dividerPaint.style = Paint.Style.FILL

        dashedPaint.color = Color.WHITE
        dashedPaint.isAntiAlias = true
        dashedPaint.style = Paint.Style.STROKE
        dashedPaint.strokeWidth = 3F
        val dashPathEffect = DashPathEffect(floatArrayOf(20F, 20F, 20F, 20F), 1F)
        dashedPaint.pathEffect = dashPathEffect
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        val typeface = Typeface.create("Roboto-Thin", Typeface.NORMAL)
        textPaint.typeface = typeface

        headerTextPaint.isAntiAlias = true
        headerTextPaint.typeface = typeface
        headerTextPaint.textAlign = Paint.Align.CENTER
        // Putt text size stays fixed in dp, unlike textPaint, which is rescaled to the row height.
        headerTextPaint.textSize = AppUtils.dpToPx(context, 15f)

        scoreMarkPaint.color = Color.BLACK
        scoreMarkPaint.isAntiAlias = true
        // A stroke width of 0 draws one-pixel hairlines regardless of canvas scale.
        scoreMarkPaint.strokeWidth = 0F
        scoreMarkPaint.style = Paint.Style.STROKE
    }

    /**
     * Returns the bottom center of the name cell for player index 1 (row 3).
     */
    fun getPlayerNamePoint(): Point {
        val rect = Rect()
        computeCellRect(0, 3, rect)
        val point = Point()
        point.set(rect.centerX(), rect.bottom)
        return point
    }

    /**
     * Returns the bottom center of the score cell for player index 1 at hole index 1 (column 3,
     * row 3).
     */
    fun getScorePoint(): Point {
        val rect = Rect()
        computeCellRect(3, 3, rect)
        val point = Point()
        point.set(rect.centerX(), rect.bottom)
        return point
    }

    /*********************/
    /* Override methods  */
    /*********************/

    override fun onDraw(canvas: Canvas) {
        // The grid bands are painted first so that text and marks land on top of them.
        super.onDraw(canvas)
        drawGrid(canvas)
        drawHoleNumbers(canvas)
        drawPlayersAndScores(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the size the parent offers for both exact and at-most specs, with no size of its
        // own content.
        val h = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val w = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)

        setMeasuredDimension(w, h)
    }

    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(newWidth, newHeight, oldw, oldh)
        // Recomputed here because every row height derives from it; updateColumnWidths then reads
        // it.
        contentHeight = (height - paddingTop - paddingBottom).toFloat()

        updateColumnWidths()
    }

    override fun performClick(): Boolean {
        TAG
        return super.performClick()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A click is reported on each press, before gesture handling.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            performClick()
        }
        // Without a detector (bindGame not yet called), the event goes to the default handling;
        // the assignment only rebinds the same value.
        gestureDetector = gestureDetector ?: return super.onTouchEvent(event)
        return if (event != null) {
            gestureDetector!!.onTouchEvent(event)
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * Used to set the data to display by this view.
     */
    fun setGame(game: GameModel?) {
        // Null games are ignored, leaving the previous data in place.
        if (game == null) {
            return
        }
        // Card index 0 feeds the first nine hole columns and index 1 the second nine; no gesture
        // detector or listener is set here.
        viewModel.gameModel.setValue(game)
        viewModel.scorecard.setValue(game.getScorecard(0))
        viewModel.scorecard2.setValue(game.getScorecard(1))
        invalidate()
    }

    /**
     * Specifies a listener to use to respond to taps
     */
    fun bindGame(game: GameModel?, listener: ScoreTapListener?) {
        if (game == null) {
            return
        }
        TAG
        "game user = ${game.getPlayer(0)}"
        // A new detector is created on each bind, replacing any earlier one.
        gestureDetector = androidx.core.view.GestureDetectorCompat(context, gestureListener)
        viewModel.gameModel.setValue(game)
        viewModel.scorecard.setValue(game.getScorecard(0))
        viewModel.scorecard2.setValue(game.getScorecard(1))
        scoreClickListener = listener
        invalidate()
    }

    /**
     * Interface responsible for receiving onscorecard click events.
     */
    interface ScoreTapListener {
        /**
         * Method is called when a tap occurs on a cell that represents the specified player's name.
         *
         * @param player the index of the player who's name was tapped in range [0, 3]
         */
        fun onPlayerNameClicked(player: Int)

        /**
         * Method is called when a tap occurs on a cell that represents the specified player's score.
         *
         * @param player the index of the player who's name was tapped in range [0, 3]
         * @param hole   the index of the hole whose score was tapped in range [0, 17]
         */
        fun onScoreClicked(player: Int, hole: Int)
    }

    /**
     * Class containing constants.
     */
    companion object {

        /**
         * One band fill per grid row, from top to bottom.
         */
        private val ROW_COLORS = intArrayOf(
            0xFFE6E6E6.toInt(),
            0xFFB4E6AF.toInt(),
            0xFFF1F1F0.toInt(),
            0xFFF1F1F0.toInt(),
            0xFFF1F1F0.toInt(),
            0xFFF1F1F0.toInt()
        )

        /**
         * The row count follows the color table, but getRowHeight's eight units assume two short
         * rows and four tall rows.
         */
        private val ROW_COUNT = ROW_COLORS.size

        private val TAG by lazy { EditingScorecardView::class.java.name }
    }

    /**
     * Placed after all property initializers, since Kotlin runs initializers and init blocks in
     * declaration order and initViews configures the paints and fields declared above.
     */
    init {
        initViews()
    }
}
