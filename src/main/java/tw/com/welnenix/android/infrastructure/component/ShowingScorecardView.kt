/*
 * Draws a golf scorecard grid for one nine on a Canvas: a header row of hole numbers, a par row,
 * optional course rows, and up to four player rows with per-hole scores, putts and over/under-par
 * markers. Data arrives through bindModel or setScorecards, which store two ScorecardSnapshot
 * values (the shown nine and the other card) plus the players, then request a redraw. The other
 * card is read only to build the combined values in the last column. cardStyle and puttingMode
 * choose the row layout and height rules, and onMeasure fixes the height for style 1.
 * onSizeChanged derives the content height, column widths and text sizes that getCellRect and
 * every draw step depend on, and onDraw paints backgrounds and dividers before the text and
 * markers.
 */
package tw.com.welnenix.android.infrastructure.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.dto.PlayerSnapshot
import app.dto.ScorecardSnapshot
import app.game.toPlayer
import app.game.toScoreCard
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import app.golf.ui.AppUtils
import app.golf.ui.UiHelper

/**
 * Columns are 0 (row labels and names, double width), 1 to 9 (holes), 10 (out or in subtotal) and
 * 11 (total of both cards), so each per-hole list holds ten strings with the nine's subtotal at
 * index 9.
 */
class ShowingScorecardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InjectedShowingScorecardView(context, attrs, defStyleAttr) {

    /**
     * fillPaint takes each row's background colour in drawGrid; dividerPaint fills the white 4px
     * gaps between rows and the vertical stripes; dashPaint strokes the dashed line inside player
     * rows; markerPaint draws the circles and squares around scores.
     */
    private val fillPaint = Paint()
    private val dividerPaint = Paint()
    private val dashPaint = Paint()
    private val markerPaint = Paint()
    /**
     * textPaint is shared by most text drawing and has its alignment and colour overwritten on
     * each call, so no caller can rely on values left by an earlier one; labelPaint draws the
     * smaller putt labels.
     */
    private val textPaint = TextPaint()
    private val labelPaint = TextPaint()
    /**
     * Scratch rectangle reused by drawTextForCell, drawCellText and drawScoreMarker; each call
     * overwrites it through getCellRect, so its content is valid only until the next of those
     * calls.
     */
    private val drawingRect = Rect()
    /**
     * Height inside the vertical padding, set in onSizeChanged; styles 2 and 3 divide it among
     * their rows, so their cells have no height before the first size change.
     */
    private var innerContentHeight = 0f
    /**
     * Both widths are set in updateTextSizes and stay 0 until then, which collapses every column
     * onto paddingLeft.
     */
    private var wideColumnWidth = 0f
    private var columnWidth = 0f

    /**
     * 1 or 3 gives six rows (header, par, four players); 2 gives ten (header, Blue, White, HDCP,
     * Par, four players, Red). Both this and puttingMode are plain properties, so changing them
     * does not by itself remeasure or redraw.
     */
    var cardStyle = 1
    /**
     * In putting mode each player cell shows the score in its upper part and the putt count as a
     * label below a dashed line, and in style 1 the player rows grow from 22dp to 33dp.
     */
    var puttingMode = false

    /**
     * 0 labels holes 1 to 9 with an out column; any other value labels holes from nineIndex*9+1
     * with an in column, so 1 gives 10 to 18.
     */
    private var nineIndex = 0
    private var scorecard: ScorecardSnapshot? = null
    private var anotherScorecard: ScorecardSnapshot? = null
    /**
     * Player index i maps to grid row i+2, or i+5 in style 2.
     */
    private var players: List<PlayerSnapshot> = emptyList()

    init {
        initPaints()
    }

    /**
     * A null model leaves the current data untouched. The other card is taken from index 1 when
     * scoreCardIndex is 0 and from index 0 otherwise, and scoreCardIndex is passed on as
     * nineIndex. Four players, indices 0 to 3, are always requested.
     */
    fun bindModel(model: GameModel?, scoreCardIndex: Int) {
        if (model == null) return

        val otherIndex = if (scoreCardIndex == 0) 1 else 0
        val scoreCardModel = model.getScorecard(scoreCardIndex)
        val scoreCard = scoreCardModel?.toScoreCard()
        val otherScoreCardModel = model.getScorecard(otherIndex)
        val anotherScoreCard = otherScoreCardModel?.toScoreCard()
        val players = (0..3).map { model.toPlayer(it) }
        setScorecards(scoreCard, anotherScoreCard, players, scoreCardIndex)
    }

    /**
     * Replaces all four values together and schedules a redraw; nothing is measured again, so a
     * style 1 height from onMeasure stays as it was.
     */
    fun setScorecards(
        scorecard: ScorecardSnapshot?,
        anotherScorecard: ScorecardSnapshot?,
        players: List<PlayerSnapshot>,
        nineIndex: Int
    ) {
        this.scorecard = scorecard
        this.anotherScorecard = anotherScorecard
        this.players = players
        this.nineIndex = nineIndex
        invalidate()
    }

    /**
     * The order matters: drawGrid fills the row backgrounds, so text drawn earlier would be
     * covered, and the par list returned by drawParRow is what enables per-hole scores and markers
     * in drawPlayerRows.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        Log.i(TAG, "onDraw")
        drawGrid(canvas)
        drawHoleRow(canvas)
        if (cardStyle == 2) {
            drawInfoRows(canvas)
        }
        val par = drawParRow(canvas)
        drawPlayerRows(canvas, par)
    }

    /**
     * Only style 1 computes its own height: every row is 22dp plus a 4px gap, and in putting mode
     * the four player rows are 33dp. With six rows that is 132dp + 24px, or 4*33dp + 2*22dp + 24px
     * = 176dp + 24px in putting mode. Other styles, and the width in every style, come from the
     * measure spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = if (cardStyle == 1) {
            val minSize = AppUtils.dpToPx(context, 22f)
            val actualSize = AppUtils.dpToPx(context, 33f)
            val total = getRowCount()

            if (puttingMode) {
                (4 * actualSize + (minSize * (total - 4) + 4f * total)).toInt()
            } else {
                Log.i(TAG, "rowCount = $total + smallRowHeight = $minSize")
                val size = minSize * total
                val spaces = 4f * total
                (size + spaces).toInt()
            }
        } else {
            View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        }

        val width = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        Log.i(TAG, "height = $height , width = $width")
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Log.i(TAG, "paddingTop = $paddingTop , height = $height")
        // This must precede updateTextSizes, because the text size is scaled from a cell height
        // that getRowHeight derives from this value.
        innerContentHeight = (height - paddingTop - paddingBottom).toFloat()
        Log.i(TAG, "innerContentHeight = $innerContentHeight")
        updateTextSizes()
    }

    /**
     * The size is found by proportion: glyph bounds are measured at size 100, then scaled so they
     * fill 40% of the height of cell (1,1). For example, bounds 70px tall at size 100 and a 50px
     * cell give a 20px target and a text size of 20/70*100 ≈ 28.6; labels get two thirds of that,
     * about 19.
     */
    private fun updateTextSizes() {
        textPaint.textSize = 100f
        textPaint.textScaleX = 1.0f

        val rect = Rect()
        textPaint.getTextBounds("8888", 0, 3, rect)
        val textHeight = rect.bottom - rect.top
        // Only the height of this rect is used, and heights do not depend on the column widths
        // computed below, so their order here is harmless.
        val rect2 = getCellRect(1, 1, rect)
        val targetHeight = rect2.height() * 0.4f
        val textSize = (targetHeight / textHeight.toFloat()) * 100f
        textPaint.textSize = textSize
        labelPaint.textSize = ((textSize / 3) * 2)

        // The first column is twice as wide as the others: 2 + 11 units across the usable width
        val twiceColumnRatio = 2.0f
        // The 16px taken off equals the widths of the five vertical stripes in getDividerRect (4,
        // 2, 2, 4 and 4). Example: 1316px of content width leaves 1300, giving wideColumnWidth 200
        // and columnWidth 100.
        val totalWidth = (width - paddingLeft - paddingRight) - 4.0f - 12.0f
        val numerator = 13.0f
        wideColumnWidth = twiceColumnRatio * totalWidth / numerator
        columnWidth = totalWidth * 1.0f / numerator
    }

    /**
     * The row count is the length of the style's colour array, so adding a row means adding a
     * colour there; an unknown style has zero rows and draws no grid.
     */
    private fun getRowCount(): Int {
        return when (cardStyle) {
            1 -> rowColorsCard1.size
            2 -> rowColorsCard2.size
            3 -> rowColorsCard3.size
            else -> 0
        }
    }

    /**
     * The number of base heights the content height is split into, equal to the sum of the row
     * weights. Style 2 has five rows of 1, four player rows of 1.5 and the Red row of 1, giving 5
     * + 6 + 1 = 12; style 3 has six rows of 1; the style 1 putting value 8 matches two rows plus
     * four rows of 1.5.
     */
    private fun getRowUnit(): Float {
        return when (cardStyle) {
            1 -> {
                val defaultFactor = 6f
                if (puttingMode) {
                    defaultFactor + 2f
                } else {
                    defaultFactor
                }
            }

            2 -> 12.0F
            3 -> 6.0F
            else -> 0.0f
        }
    }

    /**
     * Style 1 returns fixed dp heights that agree with onMeasure. Other styles divide
     * innerContentHeight, minus the 4px gaps between rows, by getRowUnit. Example: style 2 with
     * 636px gives (636 - 9*4)/12 = 50, so rows 5 to 8 are 75px and the rest 50px; style 3 with
     * 500px gives (500 - 5*4)/6 = 80 for each row.
     */
    private fun getRowHeight(rowPosition: Int): Float {
        if (cardStyle == 1) {
            return if (rowPosition < 2) {
                AppUtils.dpToPx(context, 22f)
            } else {
                if (puttingMode) AppUtils.dpToPx(context, 33f) else AppUtils.dpToPx(context, 22f)
            }
        }

        val unit = getRowUnit()
        val oneHeight = (innerContentHeight - (getRowCount() - 1) * 4.0f) / unit
        val height = if (rowPosition >= 2 && cardStyle == 2) {
            if (rowPosition < 5 || rowPosition > 8) {
                oneHeight * 1.0f
            } else {
                oneHeight * 1.5f
            }
        } else {
            oneHeight * 1.0f
        }

        return height
    }

    /**
     * Returns the baseline offset from the cell top that centres the glyphs vertically: ascent is
     * negative, so subtracting the mean of descent and ascent moves the baseline below the middle.
     * Example: a 50px cell with ascent -20 and descent 5 gives 25 + 7.5, truncated to 32. Column 0
     * is measured because every cell in a row has the same height.
     */
    private fun getTextBaseline(paint: TextPaint, row: Int): Int {
        val rect = Rect()
        getCellRect(0, row, rect)
        val middle = rect.height() / 2.0f
        val offset = (paint.descent() + paint.ascent()) / 2.0f
        val result = (middle - offset).toInt()
        Log.i(TAG, "getTextBaseLine rowPosition = $row , result = $result")
        return result
    }

    /**
     * Fills and returns result, so callers can pass a reused Rect. Column 0 starts at paddingLeft
     * and is wideColumnWidth wide; each other column is columnWidth wide, with left edges built
     * from whole-pixel widths plus 2px gaps where stripes run. With paddingLeft 2, wideColumnWidth
     * 200 and columnWidth 100, column 1 starts at 204, column 2 at 304 and column 4 at 506. An
     * unknown column starts at 0.
     */
    private fun getCellRect(column: Int, row: Int, result: Rect): Rect {
        val left = when (column) {
            0 -> (paddingLeft + 0.0f).toInt()
            1 -> (paddingLeft + wideColumnWidth).toInt() + 2
            2 -> (paddingLeft + wideColumnWidth).toInt() + (columnWidth + 2.0f).toInt()
            3 -> (paddingLeft + wideColumnWidth).toInt() + columnWidth.toInt() + (columnWidth + 2.0f).toInt()
            4 -> (paddingLeft + wideColumnWidth).toInt() + columnWidth.toInt() * 2 + 2 + (columnWidth + 2.0f).toInt()
            5 -> (paddingLeft + wideColumnWidth).toInt() + columnWidth.toInt() * 2 + (columnWidth + 2.0f).toInt() * 2
            6 -> (paddingLeft + wideColumnWidth).toInt() + columnWidth.toInt() * 3 + (columnWidth + 2.0f).toInt() * 2
            7 -> (paddingLeft + wideColumnWidth).toInt() + columnWidth.toInt() * 4 + 2 + (columnWidth + 2.0f).toInt() * 2
            8 -> (paddingLeft + wideColumnWidth).toInt() + columnWidth.toInt() * 4 + (columnWidth + 2.0f).toInt() * 3
            9 -> (paddingLeft + wideColumnWidth).toInt() + columnWidth.toInt() * 4 + columnWidth.toInt() + (columnWidth + 2.0f).toInt() * 3
            10 -> (paddingLeft + wideColumnWidth).toInt() + columnWidth.toInt() * 6 + (columnWidth + 2.0f).toInt() * 3 + 2
            11 -> (paddingLeft + wideColumnWidth).toInt() + columnWidth.toInt() * 6 + 2 + (columnWidth + 2.0f).toInt() * 4
            else -> 0
        }
        val right = (left + if (column == 0) wideColumnWidth else columnWidth).toInt()

        // Top is the sum of the earlier row heights plus 4px per earlier row; the two special
        // branches cover rows after the first taller row, where multiplying getRowHeight(0) alone
        // would come out short. Example: style 2 with 50px and 75px rows and no top padding puts
        // row 9 at 5*50 + 4*75 + 9*4 = 586.
        val top =
            if (row >= 2 && cardStyle == 1 && puttingMode) {
                (paddingTop + getRowHeight(0) * 2 + getRowHeight(2) * (row - 2) + 4.toFloat() * row).toInt()
            } else if (row >= 2 && cardStyle == 2 && row >= 5) {
                (paddingTop + getRowHeight(0) * 5 + getRowHeight(5) * (row - 5) + 4.toFloat() * row).toInt()
            } else {
                (paddingTop + getRowHeight(0) * row + 4.0f * row).toInt()
            }
        val bottom = (top + getRowHeight(row)).toInt()
        return result.apply {
            set(left, top, right, bottom)
        }
    }

    /**
     * Used for split cells: a value is centred on the line one third down the cell, and a label's
     * baseline sits one twelfth of the height above the bottom. For a 60px cell, h is 20, so the
     * label baseline is at 55 and the value is centred at 20.
     */
    private fun getTextYOffset(paint: TextPaint, row: Int, isLabel: Boolean): Int {
        val rect = Rect()
        getCellRect(0, row, rect)
        val h = rect.height() / 3f

        return if (isLabel) {
            (rect.height() - h / 4).toInt()
        } else {
            (h - ((paint.descent() + paint.ascent()) / 2.0f)).toInt()
        }
    }

    /**
     * Positions 0 to 4 give white vertical stripes right of columns 0, 3, 6, 9 and 10, separating
     * the names, the three groups of three holes, the subtotal and the total; each runs from
     * paddingTop to the full view height. result is passed to getCellRect only to read its right
     * edge before set overwrites it, and any other position yields an empty Rect.
     */
    private fun getDividerRect(position: Int): Rect {
        val result = Rect()

        if (position == 0) {
            result.set(
                getCellRect(0, 0, result).right,
                paddingTop,
                (getCellRect(0, 0, result).right + 4.0f).toInt(),
                height
            )
        } else if (position == 1) {
            result.set(
                getCellRect(3, 0, result).right,
                paddingTop,
                (getCellRect(3, 0, result).right + 2.0f).toInt(),
                height
            )
        } else if (position == 2) {
            result.set(
                getCellRect(6, 0, result).right,
                paddingTop,
                (getCellRect(6, 0, result).right + 2.0f).toInt(),
                height
            )
        } else if (position == 3) {
            result.set(
                getCellRect(9, 0, result).right,
                paddingTop,
                (getCellRect(9, 0, result).right + 4.0f).toInt(),
                height
            )
        } else if (position == 4) {
            result.set(
                getCellRect(10, 0, result).right,
                paddingTop,
                (getCellRect(10, 0, result).right + 4.0f).toInt(),
                height
            )
        }

        return result
    }

    /**
     * A 4px horizontal band from column 1 to the right padding, starting two thirds down the row,
     * which keeps the dashed line between the value at one third and the label near the bottom.
     */
    private fun getDividerLineRect(position: Int): Rect {
        val result = Rect()
        val left = getCellRect(1, 0, result).left
        val right = width - paddingRight
        val top =
            (getCellRect(0, position, result).top + getRowHeight(position) / 3 * 2).toInt()
        result.set(left, top, right, (top + 4.0f).toInt())
        return result
    }

    /**
     * The hardware layer is skipped in edit mode, where the layout editor renders a preview.
     */
    private fun setLayerToHW(v: View) {
        if (!v.isInEditMode) setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    /**
     * The 2px side padding set here feeds every cell position; the dash pattern is 20px on and
     * 20px off with a phase of 1.
     */
    private fun initPaints() {
        setPadding(2, 0, 2, 0)
        setLayerToHW(this)
        setBackgroundColor(Color.WHITE)
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        dividerPaint.color = Color.WHITE
        dividerPaint.isAntiAlias = true
        dividerPaint.style = Paint.Style.FILL
        dashPaint.color = Color.WHITE
        dashPaint.isAntiAlias = true
        dashPaint.style = Paint.Style.STROKE
        dashPaint.strokeWidth = 3f
        dashPaint.pathEffect = DashPathEffect(floatArrayOf(20f, 20f, 20f, 20f), 1f)
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        val plainTF = Typeface.create("Roboto-Thin", Typeface.NORMAL)
        textPaint.typeface = plainTF
        labelPaint.style = Paint.Style.FILL
        labelPaint.isAntiAlias = true
        labelPaint.typeface = plainTF
        labelPaint.textAlign = Paint.Align.CENTER
        labelPaint.color = -8355712
        markerPaint.color = Color.BLACK
        markerPaint.isAntiAlias = true
        // A stroke width of 0 draws hairlines one pixel wide whatever the canvas scale.
        markerPaint.strokeWidth = 0f
        markerPaint.style = Paint.Style.STROKE
    }

    /**
     * Rows are stacked from paddingTop with a 4px white gap below each, then the vertical stripes
     * are drawn over all rows. Dashed lines appear only in putting mode or style 2, and only for
     * player slots whose nickname is non-empty.
     */
    private fun drawGrid(canvas: Canvas?) {
        if (canvas == null) return
        var top = paddingTop.toFloat()
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()

        for (i in 0 until getRowCount()) {
            val height = getRowHeight(i)
            val color =
                when (cardStyle) {
                    1 -> rowColorsCard1[i]
                    2 -> rowColorsCard2[i]
                    3 -> rowColorsCard3[i]
                    else -> rowColorsCard2[i]
                }
            fillPaint.color = color
            canvas.drawRect(left, top, right, top + height, fillPaint)
            canvas.drawRect(left, top + height, right, top + height + 4f, dividerPaint)
            top += (height + 4f)
        }

        for (i in 0..4) {
            val dividerRect = getDividerRect(i)
            Log.i(TAG, "dividerRect left = " + dividerRect.left)
            canvas.drawRect(dividerRect, dividerPaint)
        }

        if (puttingMode || cardStyle == 2) {
            for (i in 0..3) {
                if (players.getOrNull(i)?.nickname.isNullOrEmpty()) continue
                drawDashedLine(canvas, i)
            }
        }
    }

    /**
     * row is the player index 0 to 3, mapped to the same grid row drawPlayerRows uses; only the
     * top edge of the band is stroked.
     */
    private fun drawDashedLine(canvas: Canvas, row: Int) {
        val position = if (cardStyle == 2) row + 5 else row + 2
        val rect = getDividerLineRect(position)
        val path = Path()
        path.moveTo(rect.left.toFloat(), rect.top.toFloat())
        path.lineTo(rect.right.toFloat(), rect.top.toFloat())
        canvas.drawPath(path, dashPaint)
    }

    /**
     * Header text in row 0 turns white through drawTextForCell's row rule; the Par label goes to
     * row 4 in style 2 and row 1 otherwise, the same rows drawParRow fills.
     */
    private fun drawHoleRow(canvas: Canvas?) {
        if (canvas == null) return
        drawTextForCell("Hole", canvas, textPaint, 0, 0)

        for (i in 1..9) {
            val switchHole = nineIndex * 9 + i
            drawTextForCell(switchHole.toString(), canvas, textPaint, i, 0)
        }

        if (nineIndex == 0) {
            drawTextForCell("out", canvas, textPaint, 10, 0)
        } else {
            drawTextForCell("in", canvas, textPaint, 10, 0)
        }

        drawTextForCell("Total", canvas, textPaint, 11, 0)

        if (cardStyle == 2) {
            drawTextForCell("Par", canvas, textPaint, 0, 4)
        } else {
            drawTextForCell("Par", canvas, textPaint, 0, 1)
        }
    }

    /**
     * A player's name is realName, or nickname when that is empty; a slot with neither is skipped.
     * scores and puttings hold one ten-entry list per player: holes 0 to 8, and at index 9 the
     * nine's subtotal, which column 10 shows; column 11 shows the combined subtotals of both
     * cards.
     */
    private fun drawPlayerRows(canvas: Canvas?, par: List<String>?) {
        if (canvas == null) return

        for (i in 0..3) {
            var name = players.getOrNull(i)?.realName
            if (name.isNullOrEmpty()) name = players.getOrNull(i)?.nickname
            if (name.isNullOrEmpty()) continue

            val row = if (cardStyle == 2) i + 5 else i + 2
            drawTextForCell(name, canvas, textPaint, 0, row)

            val scores = scorecard?.scores
            val anotherScores = anotherScorecard?.scores
            // If either card has no scores the method returns here, so this player shows only its
            // name and later players are not drawn.
            if (scores == null || anotherScores == null) return
            val scores1 = scores[i] as List<String>
            val scores2 = anotherScores[i] as List<String>
            val total = UiHelper.combineScores(scores1[9], scores2[9])
            val putting1 = scorecard?.puttings
            val putting2 = anotherScorecard?.puttings
            Log.i(TAG, "putting = $putting1")

            val puttingTotal: String?
            var puttingScores: List<String>? = null
            // Putt totals need putting lists on both cards; otherwise puttingScores stays null,
            // which also turns off the per-hole putt labels.
            if (putting1 != null && putting2 != null) {
                puttingScores = putting1[i] as List<String>
                val puttingScores2 = putting2[i] as List<String>
                puttingTotal = UiHelper.combineScores(puttingScores[9], puttingScores2[9])
            } else {
                puttingTotal = null
            }

            // Without a par list (drawParRow returns null when either card's par is empty) no
            // per-hole scores or markers are drawn, only the name and the total.
            if (par != null) {
                for (j in 0..9) {
                    val position = j + 1
                    val p = AppUtils.parseInteger(par[j])
                    val s = AppUtils.parseInteger(scores1[j])
                    val color =
                        if (s != 1) {
                            Color.BLACK
                        } else {
                            ContextCompat.getColor(context, android.R.color.holo_red_dark)
                        }
                    drawCellText(scores1[j], canvas, position, row, color)

                    if (puttingMode && puttingScores != null) {
                        drawLabel(puttingScores[j], canvas, position, row)
                    }

                    // Markers are skipped for column 10 and when par or score parses to 0. diff is
                    // score minus par, so a 5 on a par 4 gives 1 and one square.
                    if ((p == null || p != 0) && (s == null || s != 0) && j != 9) {
                        val diff = s!! - p!!
                        drawScoreMarker(diff, canvas, position, row)
                    }
                }
            }

            drawCellText(total, canvas, 11, row, Color.BLACK)
            // The putt total label appears in style 2 even without putting mode, while per-hole
            // putt labels need puttingMode.
            if ((puttingMode || cardStyle == 2) && puttingTotal != null) {
                drawLabel(puttingTotal, canvas, 11, row)
            }
        }
    }

    /**
     * Called only for style 2. Rows are Blue 1, White 2, HDCP 3 (from the men list) and Red 9.
     * Columns 1 to 10 show this card's values, leaving null entries blank; column 11 combines
     * index 9 of both cards and is skipped when the other card has no zone.
     */
    private fun drawInfoRows(canvas: Canvas?) {
        if (canvas == null) return
        drawTextForCell("Blue", canvas, textPaint, 0, 1)
        drawTextForCell("White", canvas, textPaint, 0, 2)
        drawTextForCell("HDCP", canvas, textPaint, 0, 3)
        drawTextForCell("Red", canvas, textPaint, 0, 9)
        val scorecard1 = scorecard?.zone
        val blue1 = scorecard1?.blue as List<String?>?
        val white1 = scorecard1?.white as List<String?>?
        val male1 = scorecard1?.men as List<String?>?
        val red1 = scorecard1?.red as List<String?>?

        for (i in 0..10) {
            if (i == 10) {
                val scorecard2 = anotherScorecard?.zone ?: continue
                val blue2 = scorecard2.blue as List<String?>
                val white2 = scorecard2.white as List<String?>
                val male2 = scorecard2.men as List<String?>
                val red2 = scorecard2.red as List<String?>
                val blueTotal = UiHelper.combineScores(blue1!![i - 1], blue2[i - 1])
                drawTextForCell(blueTotal, canvas, textPaint, i + 1, 1)
                val whiteTotal = UiHelper.combineScores(white1!![i - 1], white2[i - 1])
                drawTextForCell(whiteTotal, canvas, textPaint, i + 1, 2)
                val menTotal = UiHelper.combineScores(male1!![i - 1], male2[i - 1])
                drawTextForCell(menTotal, canvas, textPaint, i + 1, 3)
                val redTotal = UiHelper.combineScores(red1!![i - 1], red2[i - 1])
                drawTextForCell(redTotal, canvas, textPaint, i + 1, 9)
            } else {
                if (blue1 != null) {
                    val item = blue1[i]
                    if (item != null) drawTextForCell(item, canvas, textPaint, i + 1, 1)
                }
                if (white1 != null) {
                    val item = white1[i]
                    if (item != null) drawTextForCell(item, canvas, textPaint, i + 1, 2)
                }
                if (male1 != null) {
                    val item = male1[i]
                    if (item != null) drawTextForCell(item, canvas, textPaint, i + 1, 3)
                }
                if (red1 != null) {
                    val item = red1[i]
                    if (item != null) drawTextForCell(item, canvas, textPaint, i + 1, 9)
                }
            }
        }
    }

    /**
     * Returns this card's par list for drawPlayerRows, or null, drawing nothing, when either
     * card's par is null or empty. Index 9 is the nine's par subtotal, shown in column 10, and
     * column 11 combines both subtotals; the row is 4 in style 2 and 1 otherwise.
     */
    private fun drawParRow(canvas: Canvas?): List<String>? {
        if (canvas == null) return null

        val par = scorecard?.zone?.par as List<String>?
        val anotherPar = anotherScorecard?.zone?.par as List<String>?
        if (par.isNullOrEmpty()) return null
        if (anotherPar.isNullOrEmpty()) return null

        // Both sizes go to the Crashlytics log so a later crash report carries them.
        FirebaseCrashlytics.getInstance().log("par size = ${par.size} , anotherPar size = ${anotherPar.size}")
        Log.i(TAG, "par = $par, anotherPar = $anotherPar")
        val total = UiHelper.combineScores(par[9], anotherPar[9])
        var y = 1
        if (cardStyle == 2) y = 4

        for (i in 0..10) {
            if (i == 10) {
                drawTextForCell(total, canvas, textPaint, i + 1, y)
            } else {
                val text = par[i]
                drawTextForCell(text, canvas, textPaint, i + 1, y)
            }
        }

        return par
    }

    /**
     * Column 0 text is left-aligned 10px in and every other column is centred; row 0 is white and
     * all other rows black. Text wider than the cell is cut with an ellipsis at the end. The
     * passed paint's alignment and colour are changed in place.
     */
    private fun drawTextForCell(text: String, canvas: Canvas, paint: TextPaint, column: Int, row: Int) {
        Log.i(TAG, "text = $text , drawTextForCell y = $row")
        getCellRect(column, row, drawingRect)
        Log.i(TAG, "drawingTextRect.top = ${drawingRect.top}")
        val yPos = (drawingRect.top + getTextBaseline(paint, row)).toFloat()
        Log.i(TAG, "drawTextForCell yPos = $yPos")

        val xPos: Float
        if (column != 0) {
            paint.textAlign = Paint.Align.CENTER
            xPos = drawingRect.left + drawingRect.width() / 2.0f
        } else {
            paint.textAlign = Paint.Align.LEFT
            xPos = drawingRect.left + 10.0f
        }

        if (row == 0) {
            paint.color = Color.WHITE
        } else {
            paint.color = Color.BLACK
        }

        val ellipsizedText =
            TextUtils.ellipsize(
                text,
                paint,
                drawingRect.width().toFloat(),
                TextUtils.TruncateAt.END
            )
        canvas.drawText(ellipsizedText.toString(), xPos, yPos, paint)
    }

    /**
     * Draws only in the score area (column 1 or more, row 2 or more). In putting mode or style 2
     * the value sits on the one-third line above the dashed divider; otherwise it is centred in
     * the cell.
     */
    private fun drawCellText(text: String, canvas: Canvas, column: Int, row: Int, textColor: Int) {
        if (column < 1 || row < 2) return
        getCellRect(column, row, drawingRect)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = textColor
        val xPos = drawingRect.left + drawingRect.width() / 2.0f
        val yPos =
            if (puttingMode || cardStyle == 2) {
                drawingRect.top + getTextYOffset(textPaint, row, false)
            } else {
                drawingRect.top + getTextBaseline(textPaint, row)
            }

        canvas.drawText(text, xPos, yPos.toFloat(), textPaint)
    }

    /**
     * Uses the same score-area guard and labelPaint, whose centre alignment is set once in
     * initPaints, with the near-bottom baseline from getTextYOffset.
     */
    private fun drawLabel(text: String, canvas: Canvas, column: Int, row: Int) {
        if (column < 1 || row < 2) return

        val rect = Rect()
        getCellRect(column, row, rect)
        val xPos = rect.left + rect.width() / 2.0f
        val yPos = (rect.top + getTextYOffset(labelPaint, row, true)).toFloat()
        canvas.drawText(text, xPos, yPos, labelPaint)
    }

    /**
     * compareToPar is score minus par: -1 draws one circle, -2 or less two concentric circles 2dp
     * apart, 0 nothing, 1 one square, and 2 or more two nested squares inset by 2dp. The marker is
     * centred where drawCellText puts the value. radius comes from row 0, e.g. 22dp / 2 - 2dp =
     * 9dp, so markers keep one size in taller player rows.
     */
    private fun drawScoreMarker(compareToPar: Int, canvas: Canvas, column: Int, row: Int) {
        Log.i(TAG, "compareToPar = $compareToPar")
        getCellRect(column, row, drawingRect)
        val offset =
            if (puttingMode || cardStyle == 2) {
                drawingRect.height() / 3.0f
            } else {
                drawingRect.height() / 2.0f
            }
        val centerX = drawingRect.centerX().toFloat()
        val centerY: Float =
            if (puttingMode || cardStyle == 2) {
                drawingRect.top + offset
            } else {
                drawingRect.centerY().toFloat()
            }

        val width = AppUtils.dpToPx(context, 2f)
        val radius = getRowHeight(0) / 2 - width
        when {
            compareToPar < 0 -> {
                Log.i(TAG, "radius = $radius , centerX = $centerX , centerY = $centerY")
                if (compareToPar == -1) {
                    canvas.drawCircle(centerX, centerY, radius, markerPaint)
                } else {
                    canvas.drawCircle(centerX, centerY, radius, markerPaint)
                    canvas.drawCircle(centerX, centerY, radius - width, markerPaint)
                }
            }

            compareToPar == 0 -> {
                Log.i(TAG, "Par")
            }

            compareToPar > 0 -> {
                val left = centerX - radius
                val top = centerY - radius
                val right = centerX + radius
                val bottom = centerY + radius

                if (compareToPar == 1) {
                    canvas.drawRect(left, top, right, bottom, markerPaint)
                } else {
                    canvas.drawRect(left, top, right, bottom, markerPaint)
                    canvas.drawRect(
                        left + width,
                        top + width,
                        right - width,
                        bottom - width,
                        markerPaint
                    )
                }
            }
        }
    }

    /**
     * TAG is the class's full name, built once on first use. Each colour array's length sets its
     * style's row count in getRowCount, and index i colours row i in drawGrid.
     */
    companion object {
        private val TAG: String by lazy { ShowingScorecardView::class.java.name }

        // Row background colours per card style
        private val rowColorsCard1 = intArrayOf(-4868426, -7682176, -855310, -855310, -855310, -855310)
        private val rowColorsCard2 = intArrayOf(
            -4868426, -8403751, -921104, -1646227, -7682176, -920846, -921104, -921104, -921104, -1876100
        )
        private val rowColorsCard3 = intArrayOf(-10066330, -3355444, -1315861, -1315861, -1315861, -1315861)
    }
}
