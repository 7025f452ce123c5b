/*
 * Draws one nine-hole half of a golf scorecard as a grid of colored rows: a header, a par row, tee
 * rows in style 2, and up to four player rows with hole scores, putts and markers around scores
 * above or below par. setGame stores the game model and which half (0 or 1) to show, then requests
 * a redraw. Totals in the last column combine this half with the other one. onSizeChanged must run
 * before drawing, because it fixes the content height, text size and column widths that
 * computeCellRect turns into every cell rectangle. cardStyle (1, 2 or 3) and puttingMode choose
 * the row count, row heights, colors and the rows where par and players sit, and the text helpers
 * set textPaint's alignment and color before each draw because they share it.
 */
package tw.com.welnenix.android.custom_view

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
import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import tw.com.welnenix.android.parseobject.CourseZoneModel
import tw.com.welnenix.android.parseobject.GameModel
import tw.com.welnenix.android.parseobject.ScoreCardModel
import util.AppUtils
import util.ScoreUtils

class ShowingScorecardView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseCustomView(context, attrs, defStyle) {

    /**
     * Scorecard part index
     * only value 0 and value 1 is available
     */
    private var scorecardIndex = 0

    /**
     * Game data model
     */
    private var gameModel: GameModel? = null

    /**
     * Used for calculating metrics
     */
    private var innerContentHeight = 0f

    /**
     * Paints for row backgrounds, dividers, dashed player separators and score markers
     */
    private val rowPaint = Paint()
    private val dividerPaint = Paint()
    private val dashedLinePaint = Paint()
    /**
     * markerPaint gets stroke width 0 in initPaints, which Android strokes as a one-pixel
     * hairline.
     */
    private val markerPaint = Paint()

    /**
     * Holds the text paint
     */
    private val textPaint = TextPaint()
    /**
     * captionPaint draws the smaller putting numbers, centered, at two thirds of textPaint's size.
     */
    private val captionPaint = TextPaint()
    /**
     * drawingRect is refilled by computeCellRect in drawTextForCell, drawCellText and
     * drawScoreMarker, so its contents hold only until the next such call.
     */
    private val drawingRect = Rect()
    /**
     * columnWidth is one thirteenth and wideColumnWidth two thirteenths of the content width; both
     * stay 0 until updateMetrics runs from onSizeChanged.
     */
    private var columnWidth = 0f
    private var wideColumnWidth = 0f

    private var puttingMode = false
    /**
     * Styles 1, 2 and 3 each have a row color table; any other value gives rowCount and rowUnit of
     * 0.
     */
    private var cardStyle = 1

    init {
        initPaints()
    }

    /**
     * Update column and row metrics.
     */
    private fun updateMetrics() {
        // Scale text size to the cell height
        textPaint.textSize = 100f
        textPaint.textScaleX = 1f
        val textHeightRect = Rect()
        // Only the first three characters are measured at size 100, so capHeight is the digit
        // height per 100 units of text size.
        textPaint.getTextBounds("8888", 0, 3, textHeightRect)
        val capHeight = textHeightRect.bottom - textHeightRect.top
        // Only this rect's height is used, and it comes from getRowHeight rather than from the
        // column widths, which are set further down.
        val targetCellRect = computeCellRect(1, 1, textHeightRect)
        val targetTextHeight = targetCellRect.height() * 0.4f
        // Example: a 60 px row gives a 24 px target; if the digits measured 72 px at size 100, the
        // size becomes 24 / 72 * 100 ≈ 33.3 and captions get ≈ 22.2.
        val scaledTextSize = targetTextHeight / capHeight * 100
        textPaint.textSize = scaledTextSize
        captionPaint.textSize = scaledTextSize / 3 * 2
        // The extra 16 px equal the divider widths in getDividerRect (4 + 2 + 2 + 4 + 4). The rest
        // splits into 13 units: two for the name column and one for each of the 11 others.
        // Example: width 1000 with 2 px side padding leaves 980, so wideColumnWidth ≈ 150.8 and
        // columnWidth ≈ 75.4.
        val contentWidth = width - paddingLeft - paddingRight - 4.0f - 12.0f
        wideColumnWidth = (contentWidth * 2 / 13.0f)
        columnWidth = (contentWidth * 1 / 13.0f)
    }

    /**
     * Returns vertical offset from the top of the cell in the given row
     *
     * @param rowPosition the row of the cell
     * @param bottom      if true, the offset is computed from bottom
     */
    private fun getTextVerticalOffset(rowPosition: Int, bottom: Boolean): Int {
        // The name column cell only supplies the row height, and rowHeight here is one third of
        // that cell.
        val roundRect = Rect()
        computeCellRect(0, rowPosition, roundRect)
        val rowHeight = roundRect.height() / 3.0f
        // With bottom set, the baseline sits a quarter of that third above the cell bottom, which
        // is where captions go. Otherwise the text is centered on the end of the top third, since
        // ascent is negative. Example: for a 99 px cell, bottom gives 90, otherwise 33 plus half
        // the glyph height.
        return if (bottom) {
            (roundRect.height() - rowHeight / 4).toInt()
        } else {
            (rowHeight - (textPaint.descent() + textPaint.ascent()) / 2).toInt()
        }
    }

    /**
     * Maps column rx (0 names, 1-9 holes, 10 out or in, 11 total) and row ry to pixel bounds,
     * writes them into r and returns it. Holes in a group of three touch; a 2 px gap follows
     * columns 0, 3, 6, 9 and 10. Example: firstColumnRight 152 and cw 75 give column 1 as 154-229,
     * column 3 as 304-379 and column 4 starting at 381. An unknown rx starts at 0.
     */
    private fun computeCellRect(rx: Int, ry: Int, r: Rect): Rect {
        val cw = columnWidth.toInt()
        val cwWithDivider = (columnWidth + 2.0f).toInt()
        val startInsetLeft = paddingLeft
        // Right edge of the wide first column
        val firstColumnRight = (startInsetLeft + wideColumnWidth).toInt()
        val left = when (rx) {
            0 -> startInsetLeft
            1 -> 2 + firstColumnRight
            2 -> cwWithDivider + firstColumnRight
            3 -> cw + cwWithDivider + firstColumnRight
            4 -> 2 + cw + cw + cwWithDivider + firstColumnRight
            5 -> cwWithDivider + cw + cw + cwWithDivider + firstColumnRight
            6 -> cw + cwWithDivider + cw + cw + cwWithDivider + firstColumnRight
            7 -> 2 + cw + cw + cwWithDivider + cw + cw + cwWithDivider + firstColumnRight
            8 -> cwWithDivider + cw + cw + cwWithDivider + cw + cw + cwWithDivider + firstColumnRight
            9 -> cw + cwWithDivider + cw + cw + cwWithDivider + cw + cw + cwWithDivider + firstColumnRight
            10 -> 2 + cw + cw + cwWithDivider + cw + cw + cwWithDivider + cw + cw + cwWithDivider + firstColumnRight
            11 -> cwWithDivider + 2 + cw + cw + cwWithDivider + cw + cw + cwWithDivider + cw + cw + cwWithDivider + firstColumnRight
            else -> 0
        }
        val right = (left + if (rx == 0) wideColumnWidth else columnWidth).toInt()
        // Each row above ry adds row 0's height plus a 4 px gap, which is exact only while earlier
        // rows are as tall as row 0; the branches below handle taller rows.
        val defaultTop = (paddingTop + getRowHeight(0) * ry + ry * 4.0f).toInt()
        val top = if (ry < 2) {
            defaultTop
        } else {
            when (cardStyle) {
                // In style 1 putting mode, rows from 2 on are taller, so two row-0 heights are
                // counted and row 2's height is used for each later row.
                1 -> if (puttingMode) {
                    (paddingTop + getRowHeight(0) * 2 + (ry - 2) * getRowHeight(2) + ry * 4.0f).toInt()
                } else {
                    defaultTop
                }
                // In style 2, rows 5-8 are 1.5 times as tall, so from row 5 on the offset counts
                // five base rows plus row 5's height per further row; row 9 therefore starts below
                // four tall rows.
                2 -> if (ry >= 5) {
                    (paddingTop + getRowHeight(0) * 5 + (ry - 5) * getRowHeight(5) + ry * 4.0f).toInt()
                } else {
                    defaultTop
                }
                else -> defaultTop
            }
        }
        // This indexed assignment calls Rect.set(left, top, right, bottom); the bottom adds this
        // row's own height, not row 0's.
        r[left, top, right] = (top + getRowHeight(ry)).toInt()
        return r
    }

    /**
     * For positions 0-4, builds a full-height strip from the right edge of column 0, 3, 6, 9 or
     * 10. It is 4 px wide, except after columns 3 and 6, where it is 2 px. Any other position
     * gives an empty Rect.
     */
    private fun getDividerRect(position: Int): Rect {
        val dividerRect = Rect()
        when (position) {
            0 -> dividerRect[computeCellRect(0, 0, dividerRect).right, paddingTop, computeCellRect(0, 0, dividerRect).right + 4.0f.toInt()] =
                height
            1 -> dividerRect[computeCellRect(3, 0, dividerRect).right, paddingTop, computeCellRect(3, 0, dividerRect).right + 2] =
                height
            2 -> dividerRect[computeCellRect(6, 0, dividerRect).right, paddingTop, computeCellRect(6, 0, dividerRect).right + 2] =
                height
            3 -> dividerRect[computeCellRect(9, 0, dividerRect).right, paddingTop, computeCellRect(9, 0, dividerRect).right + 4.0f.toInt()] =
                height
            4 -> dividerRect[computeCellRect(10, 0, dividerRect).right, paddingTop, computeCellRect(10, 0, dividerRect).right + 4.0f.toInt()] =
                height
        }
        return dividerRect
    }

    /**
     * Builds a 4 px strip from column 1's left edge to the right padding, two thirds down the
     * given row. drawPlayerSeparator uses only its top edge, splitting the score area from the
     * putting captions.
     */
    private fun getDividerLineRect(position: Int): Rect {
        val dividerRect = Rect()
        val left = computeCellRect(1, 0, dividerRect).left
        val right = width - paddingRight
        val top = (computeCellRect(0, position, dividerRect).top + getRowHeight(position) / 3 * 2).toInt()
        val bottom = (top + 4.0f).toInt()
        dividerRect[left, top, right] = bottom
        return dividerRect
    }

    /**
     * The row count equals the length of the style's color table (6, 10 or 6), so drawGrid can
     * index colors by row.
     */
    private val rowCount: Int
        get() {
            var result = 0
            when (cardStyle) {
                1 -> result = STYLE_ONE_ROW_COLORS.size
                2 -> result = STYLE_TWO_ROW_COLORS.size
                3 -> result = STYLE_THREE_ROW_COLORS.size
            }
            return result
        }

    /**
     * Return row height by given rowPosition
     *
     * @param rowPosition is valid row position and the value is between 0 to rowCount -1
     */
    private fun getRowHeight(rowPosition: Int): Float {
        // Style 1 uses fixed dp heights that do not depend on the view height: 22 dp for rows 0-1,
        // and for later rows 33 dp in putting mode or 22 dp otherwise.
        if (cardStyle == 1) {
            return if (rowPosition < 2) {
                AppUtils.dpToPx(context, 22.0f).toFloat()
            } else if (puttingMode) {
                AppUtils.dpToPx(context, 33.0f).toFloat()
            } else {
                AppUtils.dpToPx(context, 22.0f).toFloat()
            }
        }
        val rowUnit = rowUnit
        // Other styles split the content height, less a 4 px gap after each row but the last, into
        // rowUnit parts. Example for style 2: 600 px gives (600 - 36) / 12 = 47 px for ordinary
        // rows and 70.5 px for rows 5-8.
        val rowHeight = (innerContentHeight - (rowCount - 1) * 4.0f) / rowUnit
        var result = 0f
        result = if (rowPosition < 2) {
            rowHeight * 1f
        } else if (cardStyle == 2) {
            if (rowPosition >= 5 && rowPosition <= 8) {
                rowHeight * 1.5f
            } else {
                rowHeight * 1f
            }
        } else {
            rowHeight * 1f
        }
        return result
    }

    /**
     * rowUnit is the total row height in base-row units. Style 2 has six ordinary rows and four at
     * 1.5 (12), style 3 has six ordinary rows, and style 1 in putting mode matches two 22 dp rows
     * and four 33 dp rows (8).
     */
    private val rowUnit: Float
        get() {
            var result = 0f
            result = when (cardStyle) {
                1 -> if (puttingMode) {
                    8.0f
                } else {
                    6.0f
                }
                2 -> 12f
                3 -> 6.0f
                else -> 0f
            }
            return result
        }

    /**
     * Runs once from init. It sets the 2 px side padding that updateMetrics and computeCellRect
     * subtract, asks for a hardware layer and configures the paints. Dividers and dashed lines are
     * white.
     */
    private fun initPaints() {
        setPadding(2, 0, 2, 0)
        setLayerToHW(this)
        setBackgroundColor(Color.WHITE)
        rowPaint.isAntiAlias = true
        rowPaint.style = Paint.Style.FILL
        dividerPaint.color = Color.WHITE
        dividerPaint.isAntiAlias = true
        dividerPaint.style = Paint.Style.FILL
        dashedLinePaint.color = Color.WHITE
        dashedLinePaint.isAntiAlias = true
        dashedLinePaint.style = Paint.Style.STROKE
        dashedLinePaint.strokeWidth = 3.0f
        // Dashes and gaps are 20 px each, with the pattern shifted by 1 px.
        val dashPath = DashPathEffect(
                floatArrayOf(20.0f, 20.0f, 20.0f, 20.0f), 1f
        )
        dashedLinePaint.pathEffect = dashPath
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        // Typeface.create looks the family up by name, and both text paints share the result.
        val typeface = Typeface.create("Roboto-Thin", Typeface.NORMAL)
        textPaint.typeface = typeface
        captionPaint.style = Paint.Style.FILL
        captionPaint.isAntiAlias = true
        captionPaint.typeface = typeface
        captionPaint.textAlign = Paint.Align.CENTER
        captionPaint.color = -0x7f7f80
        markerPaint.color = Color.BLACK
        markerPaint.isAntiAlias = true
        markerPaint.strokeWidth = 0.0f
        markerPaint.style = Paint.Style.STROKE
    }

    /**
     * A hardware layer is requested except in the layout editor preview, where isInEditMode is
     * true.
     */
    private fun setLayerToHW(v: View) {
        if (!v.isInEditMode) {
            setLayerType(LAYER_TYPE_HARDWARE, null)
        }
    }

    /**
     * Draws this half's par values in columns 1-10 and a combined value in column 11, on row 4 for
     * style 2 and row 1 otherwise, then returns this half's par for drawPlayerScores. It returns
     * null without drawing if the canvas, either scorecard, its zone, its zone info or its par is
     * missing.
     */
    private fun drawParRow(canvas: Canvas?): Array<String>? {
        if (canvas == null) {
            return null
        }

        // Draw text
        val currentScorecard = currentScorecard
        var zone: CourseZoneModel? = null
        if (currentScorecard != null) {
            zone = currentScorecard.zone
        }
        var zoneInfo: CourseZoneModel.ZoneInfo? = null
        if (zone != null) {
            zoneInfo = zone.zoneInfo
        }
        var par: Array<String>? = null
        if (zoneInfo != null) {
            par = zoneInfo.par
        }
        val anotherScorecard = anotherScorecard
        var anotherZone: CourseZoneModel? = null
        if (anotherScorecard != null) anotherZone = anotherScorecard.zone
        var anotherZoneInfo: CourseZoneModel.ZoneInfo? = null
        if (anotherZone != null) anotherZoneInfo = anotherZone.zoneInfo
        var anotherPar: Array<String>? = null
        if (anotherZoneInfo != null) {
            anotherPar = anotherZoneInfo.par
        }
        if (par == null || anotherPar == null) {
            return null
        }
        // Both sizes go to the Crashlytics log before indexes up to 9 are read.
        FirebaseCrashlytics.getInstance().log("par size = " + par.size + " , anotherPar size = " + anotherPar.size)
        // A bare TAG expression only reads the lazy companion value; it draws and changes nothing,
        // like the other bare TAG lines.
        TAG

        // Add out and in par
        val outPar = par[9]
        val inPar = anotherPar[9]
        // Index 9 holds each half's subtotal, which appears in column 10. Both subtotals go to
        // ScoreUtils.sum for column 11.
        val outInPar = ScoreUtils.sum(outPar, inPar)
        val drawOutInPos = if (cardStyle == 2) 4 else 1
        // i runs 0-10, putting text in columns 1-11: par[0..9] fill columns 1-10, and i == 10
        // takes the combined value.
        for (i in 0 until 11) {
            if (i == 10) {
                drawTextForCell(outInPar, canvas, textPaint, i + 1, drawOutInPos)
            } else {
                val text = par[i]
                drawTextForCell(text, canvas, textPaint, i + 1, drawOutInPos)
            }
        }
        return par
    }

    /**
     * For each of four player slots, draws the name in column 0 on row i + 5 for style 2 or i + 2
     * otherwise. It then draws hole scores, optional putts, markers and the column 11 total. Slots
     * without a name are skipped. If either half's score data is missing, the method returns right
     * after the first name, so later slots are not drawn.
     */
    private fun drawPlayerScores(canvas: Canvas?, par: Array<String>?) {
        if (canvas == null) {
            return
        }
        if (gameModel == null) {
            return
        }
        for (i in 0 until 4) {
            // A player object's realName is used when present; otherwise the slot's stored
            // nickname is used.
            val nickname: String?
            nickname = if (gameModel?.getPlayer(i) == null) {
                gameModel?.getPlayerNickname(i)
            } else {
                gameModel?.getPlayer(i)?.realName
            }
            if (nickname == null || nickname.length <= 0) {
                continue
            }
            val drawPlayerRow: Int
            drawPlayerRow = if (cardStyle == 2) {
                i + 5
            } else {
                i + 2
            }
            drawTextForCell(nickname, canvas, textPaint, 0, drawPlayerRow)
            val currentScorecard = currentScorecard
            var currentScore: ScoreCardModel.ScoreInfo? = null
            var anotherScore: ScoreCardModel.ScoreInfo? = null
            if (currentScorecard != null) {
                currentScore = currentScorecard.score
            }
            val anotherScorecard = anotherScorecard
            if (anotherScorecard != null) anotherScore = anotherScorecard.score
            if (currentScore == null || anotherScore == null) {
                return
            }
            val outScore = currentScore.getInfoForPlayer(i)
            val inScore = anotherScore.getInfoForPlayer(i)
            // Both arrays are read at index 9, so each player's data from getInfoForPlayer needs
            // ten entries, the last being the half's subtotal.
            val outInScore = ScoreUtils.sum(outScore[9], inScore[9])
            var currentPutting: ScoreCardModel.ScoreInfo? = null
            var anotherPutting: ScoreCardModel.ScoreInfo? = null
            run {
                val currentScorecard1 = currentScorecard
                if (currentScorecard1 != null) {
                    currentPutting = currentScorecard1.putting
                }
                val anotherScorecard1 = anotherScorecard
                if (anotherScorecard1 != null) {
                    anotherPutting = anotherScorecard1.putting
                }
                TAG
                // Putts are used only when both halves have putting data; otherwise outPutting and
                // outInPutting stay null and no captions are drawn.
                val outPutting: Array<String>?
                val outInPutting: String?
                if (currentPutting != null && anotherPutting != null) {
                    outPutting = currentPutting!!.getInfoForPlayer(i)
                    val inPutting = anotherPutting!!.getInfoForPlayer(i)
                    outInPutting = ScoreUtils.sum(outPutting[9], inPutting[9])
                } else {
                    outPutting = null
                    outInPutting = null
                }
                // j 0-9 maps to columns 1-10. A null par ends the loop at once, so hole scores
                // need drawParRow to have found par for both halves, while the name and the column
                // 11 total are still drawn.
                for (j in 0 until 10) {
                    if (par == null) {
                        break
                    }
                    val holePar = AppUtils.parseIntOrNull(par[j])
                    val holeScore = AppUtils.parseIntOrNull(outScore[j])
                    var holeScoreColor = Color.BLACK
                    // A score of exactly 1 is drawn in the platform's dark holo red; every other
                    // value is drawn in black.
                    if (holeScore != null && holeScore == 1) {
                        holeScoreColor = androidx.core.content.ContextCompat.getColor(context, android.R.color.holo_red_dark)
                    }
                    drawCellText(outScore[j], canvas, j + 1, drawPlayerRow, holeScoreColor)
                    if (puttingMode && outPutting != null) {
                        drawCaptionText(outPutting[j], canvas, j + 1, drawPlayerRow)
                    }
                    // Markers are drawn only when neither par nor score is 0. A null par or score
                    // draws no marker.
                    if (holePar != null && holePar != 0) {
                        if (holeScore != null && holeScore != 0) {
                            // Column 10 holds subtotals, so it gets no marker. Example: par 4 with
                            // a score of 3 gives -1 and one circle; a score of 6 gives +2 and a
                            // double square.
                            if (j != 9) {
                                val result = holeScore!! - holePar!!
                                drawScoreMarker(result, canvas, j + 1, drawPlayerRow)
                            }
                        }
                    }
                }
                // Column 11 always gets the total; its putting caption appears only in putting
                // mode or style 2.
                drawCellText(outInScore, canvas, 11, drawPlayerRow, Color.BLACK)
                if ((puttingMode || cardStyle == 2) && outInPutting != null) {
                    drawCaptionText(outInPutting, canvas, 11, drawPlayerRow)
                }
            }
        }
    }

    /**
     * Draw score marker
     *
     * @param result   result of real score value - par
     * @param canvas   on to draw on
     * @param position the position of the cell to be draw the score marker
     * @param drawRow  the row of the cell to be draw the score marker
     */
    private fun drawScoreMarker(result: Int, canvas: Canvas, position: Int, drawRow: Int) {
        TAG
        // The marker is centered horizontally in the cell. Vertically it sits on the score's text
        // line: one third down the cell in putting mode or style 2, as in drawCellText, and at the
        // cell center otherwise.
        computeCellRect(position, drawRow, drawingRect)

        // Draw at middle of text bottom
        val toBottomTop = if (puttingMode || cardStyle == 2) {
            drawingRect.height() / 3.0f
        } else {
            drawingRect.height() / 2.0f
        }
        val horizontalPos = drawingRect.centerX().toFloat()
        val verticalPos = if (puttingMode || cardStyle == 2) {
            toBottomTop + drawingRect.top
        } else {
            drawingRect.centerY().toFloat()
        }
        // The radius comes from row 0, not the player's row, so markers keep one size in taller
        // rows. Example: if 2 dp is 6 px and row 0 is 66 px, the radius is 66 / 2 - 6 = 27 px.
        val markLineWidth = AppUtils.dpToPx(context, 2.0f).toFloat()
        val markRadius = getRowHeight(0) / 2 - markLineWidth

        // -1 draws one circle and anything lower draws two concentric circles. +1 draws one square
        // and anything higher adds a second square inset by the line width. 0 draws nothing.
        if (result < 0) {
            TAG
            if (result == -1) {
                canvas.drawCircle(horizontalPos, verticalPos, markRadius, markerPaint)
            } else {
                canvas.drawCircle(horizontalPos, verticalPos, markRadius, markerPaint)
                canvas.drawCircle(horizontalPos, verticalPos, markRadius - markLineWidth, markerPaint)
            }
        } else if (result == 0) {
            TAG
        } else if (result > 0) {
            val left = horizontalPos - markRadius
            val top = verticalPos - markRadius
            val right = horizontalPos + markRadius
            val bottom = verticalPos + markRadius
            if (result == 1) {
                canvas.drawRect(left, top, right, bottom, markerPaint)
            } else {
                val leftInner = left + markLineWidth
                val topInner = top + markLineWidth
                val rightInner = right - markLineWidth
                val bottomInner = bottom - markLineWidth
                canvas.drawRect(left, top, right, bottom, markerPaint)
                canvas.drawRect(leftInner, topInner, rightInner, bottomInner, markerPaint)
            }
        }
    }

    /**
     * As in drawCellText, startRow is the column and startCol the row passed to computeCellRect.
     * Nothing is drawn in the name column or in rows 0-1, and the caption sits near the cell
     * bottom via getTextVerticalOffset.
     */
    private fun drawCaptionText(putting: String, canvas: Canvas, startRow: Int, startCol: Int) {
        if (startRow < 1) {
            return
        }
        if (startCol < 2) {
            return
        }
        val myRect = Rect()
        val putRect = computeCellRect(startRow, startCol, myRect)
        val centerHorizontally = putRect.width() / 2f + putRect.left
        canvas.drawText(putting, centerHorizontally, ((putRect.top + getTextVerticalOffset(startCol, true)).toFloat()), captionPaint)
    }

    /**
     * Draws grid view
     *
     * @param canvas the canvas to draw on
     */
    private fun drawGrid(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        // Stacks the rows down from the top padding, filling each with its style color and
        // following it with a 4 px white strip. It then draws the five vertical dividers and, in
        // putting mode or style 2, a dashed line in each player row whose nickname is set.
        var top = paddingTop.toFloat()
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val rowCount = rowCount
        for (i in 0 until rowCount) {
            val rectHeight = getRowHeight(i)
            when (cardStyle) {
                // The color tables have exactly rowCount entries, so i stays in range. For an
                // unknown style rowCount is 0, so this loop, including the else branch, never
                // runs.
                1 -> rowPaint.color = STYLE_ONE_ROW_COLORS[i]
                2 -> rowPaint.color = STYLE_TWO_ROW_COLORS[i]
                3 -> rowPaint.color = STYLE_THREE_ROW_COLORS[i]
                else -> rowPaint.color = STYLE_TWO_ROW_COLORS[i]
            }
            canvas.drawRect(left, top, right, top + rectHeight, rowPaint)
            canvas.drawRect(left, top + rectHeight, right, top + rectHeight + 4.0f, dividerPaint)
            top = top + rectHeight + 4.0f
        }

        // Draw divider
        for (i in 0..4) {
            val dividerRect = getDividerRect(i)
            TAG
            canvas.drawRect(dividerRect, dividerPaint)
        }
        // Only getPlayerNickname is checked here, while drawPlayerScores prefers the player's
        // realName.
        if (puttingMode || cardStyle == 2) {
            for (i in 0 until 4) {
                if (gameModel == null) {
                    return
                }
                val nickname = gameModel!!.getPlayerNickname(i)
                if (nickname == null || nickname.length == 0) {
                    continue
                }
                drawPlayerSeparator(canvas, i)
            }
        }
    }

    /**
     * Draw dashed divider line in the row of the given player
     *
     * @param canvas         on View to draw
     * @param playerPosition the position of current player range from 0 to 3
     */
    private fun drawPlayerSeparator(canvas: Canvas?, playerPosition: Int) {
        // Uses the same row mapping as drawPlayerScores (slot + 5 in style 2, slot + 2 otherwise)
        // and strokes a dashed line along the strip's top edge.
        val dividerLineRect: Rect
        dividerLineRect = if (cardStyle == 2) {
            getDividerLineRect(playerPosition + 5)
        } else {
            getDividerLineRect(playerPosition + 2)
        }
        val p = Path()
        p.moveTo(dividerLineRect.left.toFloat(), dividerLineRect.top.toFloat())
        p.lineTo(dividerLineRect.right.toFloat(), dividerLineRect.top.toFloat())
        canvas?.drawPath(p, dashedLinePaint)
    }

    /**
     * Draw text string to given position (column, row)
     */
    private fun drawTextForCell(
            text: String, canvas: Canvas,
            textPaint: TextPaint, column: Int, row: Int
    ) {
        // Used for labels, header, par and names. It always centers text on the whole cell through
        // getTextBaseline, even in putting mode, and changes the alignment and color of the paint
        // passed in.
        computeCellRect(column, row, drawingRect)
        val yPos = (drawingRect.top + getTextBaseline(row)).toFloat()

        var horizontalPos: Float
        if (column == 0) {
            textPaint.textAlign = Paint.Align.LEFT
            horizontalPos = drawingRect.left + 10.0f
        } else {
            textPaint.textAlign = Paint.Align.CENTER
            horizontalPos = drawingRect.width() / 2.0f + drawingRect.left
        }

        // Header text in row 0 is white; all other rows get black text.
        if (row == 0) {
            textPaint.color = Color.WHITE
        } else {
            textPaint.color = Color.BLACK
        }
        // The text is ellipsized at the end to the cell width, so long names are cut short.
        canvas.drawText(
                TextUtils.ellipsize(text, textPaint, drawingRect.width().toFloat(), TextUtils.TruncateAt.END).toString(),
                horizontalPos, yPos, textPaint
        )
    }

    /**
     * Draw header row with hole numbers, out or in, total and the par label
     *
     * @param canvas the canvas to draw on
     */
    private fun drawHeaderRow(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        drawTextForCell("Hole", canvas, textPaint, 0, 0)
        for (i in 1 until 10) {
            // Hole numbers run 1-9 for half 0 and 10-18 for half 1; column 10 is labelled out or
            // in to match.
            val num = scorecardIndex * 9 + i
            drawTextForCell(num.toString(), canvas, textPaint, i, 0)
        }
        if (scorecardIndex == 0) {
            drawTextForCell("out", canvas, textPaint, 10, 0)
        } else {
            drawTextForCell("in", canvas, textPaint, 10, 0)
        }
        drawTextForCell("Total", canvas, textPaint, 11, 0)

        // Draw par label
        if (cardStyle == 2) {
            // This is the same row drawParRow uses: row 4 in style 2, row 1 otherwise.
            drawTextForCell("Par", canvas, textPaint, 0, 4)
        } else {
            drawTextForCell("Par", canvas, textPaint, 0, 1)
        }
    }

    /**
     * Draw zone information of current scorecard and another scorecard
     *
     * @param canvas the canvas to draw on
     */
    private fun drawZoneInfo(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        // Called only for style 2. It labels rows 1-3 and 9, with HDCP taking the men array, and
        // fills columns 1-10 from this half's zone arrays; a null array or entry leaves the cell
        // blank.
        val startYPos = 1
        drawTextForCell("Blue", canvas, textPaint, 0, startYPos)
        drawTextForCell("White", canvas, textPaint, 0, startYPos + 1)
        drawTextForCell("HDCP", canvas, textPaint, 0, startYPos + 2)
        drawTextForCell("Red", canvas, textPaint, 0, startYPos + 8)
        val currentScorecard = currentScorecard
        var zone: CourseZoneModel? = null
        if (currentScorecard != null) {
            zone = currentScorecard.zone
        }
        var zoneInfo: CourseZoneModel.ZoneInfo? = null
        if (zone != null) {
            zoneInfo = zone.zoneInfo
        }
        var currentBlue: Array<String?>? = null
        var currentWhite: Array<String?>? = null
        var currentMen: Array<String?>? = null
        var currentRed: Array<String?>? = null
        if (zoneInfo != null) {
            currentBlue = zoneInfo.blue
            currentWhite = zoneInfo.white
            currentMen = zoneInfo.men
            currentRed = zoneInfo.red
        }
        for (i in 0 until 11) {

            // Draw out and in at last column
            if (i == 10) {
                // Column 11 is filled only when the other half has zone info; it combines index 9
                // of each array from both halves, the values shown in column 10.
                val anotherScorecard = anotherScorecard
                var anotherZone: CourseZoneModel? = null
                if (anotherScorecard != null) anotherZone = anotherScorecard.zone
                var anotherZoneInfo: CourseZoneModel.ZoneInfo? = null
                if (anotherZone != null) anotherZoneInfo = anotherZone.zoneInfo
                if (anotherZoneInfo != null) {
                    val anotherBlue = anotherZoneInfo.blue
                    val anotherWhite = anotherZoneInfo.white
                    val anotherMen = anotherZoneInfo.men
                    val anotherRed = anotherZoneInfo.red
                    val outBlue = currentBlue!![i - 1]
                    val inBlue = anotherBlue[i - 1]
                    val totalBlue = ScoreUtils.sum(outBlue, inBlue)
                    drawTextForCell(totalBlue, canvas, textPaint, i + 1, startYPos)
                    val outWhite = currentWhite!![i - 1]
                    val inWhite = anotherWhite[i - 1]
                    val totalWhite = ScoreUtils.sum(outWhite, inWhite)
                    drawTextForCell(totalWhite, canvas, textPaint, i + 1, startYPos + 1)
                    val outMen = currentMen!![i - 1]
                    val inMen = anotherMen[i - 1]
                    val totalMen = ScoreUtils.sum(outMen, inMen)
                    drawTextForCell(totalMen, canvas, textPaint, i + 1, startYPos + 2)
                    val outRed = currentRed!![i - 1]
                    val inRed = anotherRed[i - 1]
                    val totalRed = ScoreUtils.sum(outRed, inRed)
                    drawTextForCell(totalRed, canvas, textPaint, i + 1, startYPos + 8)
                }
            } else {
                // Draw normal zones
                var currentInfo: String? = null
                if (currentBlue != null) {
                    currentInfo = currentBlue[i]
                }
                if (currentInfo != null) {
                    drawTextForCell(currentInfo, canvas, textPaint, i + 1, startYPos)
                }
                currentInfo = null
                if (currentWhite != null) {
                    currentInfo = currentWhite[i]
                }
                if (currentInfo != null) {
                    drawTextForCell(currentInfo, canvas, textPaint, i + 1, startYPos + 1)
                }
                currentInfo = null
                if (currentMen != null) {
                    currentInfo = currentMen[i]
                }
                if (currentInfo != null) {
                    drawTextForCell(currentInfo, canvas, textPaint, i + 1, startYPos + 2)
                }
                currentInfo = null
                if (currentRed != null) {
                    currentInfo = currentRed[i]
                }
                if (currentInfo != null) {
                    drawTextForCell(currentInfo, canvas, textPaint, i + 1, startYPos + 8)
                }
            }
        }
    }

    /**
     * Draw text in the cell which is located at (row, col)
     *
     * @param text   is the given text
     * @param canvas onto this canvas to draw
     * @param row    the horizontal cell index, starting from 1
     * @param col    the vertical cell index, starting from 2
     * @param color  the color to fill the text
     */
    private fun drawCellText(text: String, canvas: Canvas, row: Int, col: Int, color: Int) {
        // The name column and rows 0-1 are skipped, so this only writes into player rows. In
        // putting mode or style 2, text is centered on the top third of the cell, leaving room
        // below for captions; otherwise it is centered in the whole cell.
        if (row < 1) {
            return
        }
        if (col < 2) {
            return
        }
        computeCellRect(row, col, drawingRect)

        // Center inside of the cell box
        val centerHorizontally = drawingRect.left + drawingRect.width() / 2.0f

        // Text at middle of cell
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = color
        val offsetY: Float
        if (puttingMode || cardStyle == 2) {
            offsetY = ((drawingRect.top + getTextVerticalOffset(col, false)).toFloat())
        } else {
            offsetY = ((drawingRect.top + getTextBaseline(col)).toFloat())
        }
        canvas.drawText(text, centerHorizontally, offsetY, textPaint)
    }

    /**
     * @param rowPosition the row position
     * @return the text baseline offset from the top of the row
     */
    private fun getTextBaseline(rowPosition: Int): Int {
        // Half the row height minus the average of ascent (negative) and descent puts the glyphs'
        // middle at the row's middle. Example: a 66 px row with ascent -24 and descent 6 gives 33
        // + 9 = 42.
        val anchorRect = Rect()
        computeCellRect(0, rowPosition, anchorRect)
        val result = (anchorRect.height() / 2f - (textPaint.descent() + textPaint.ascent()) / 2).toInt()
        TAG
        return result
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Style 1 ignores the height spec and sums fixed dp rows, each followed by a 4 px gap;
        // other styles take the offered height and split it in getRowHeight. Example with 66 px
        // and 99 px rows and six rows: putting mode gives 4 * 99 + 2 * 66 + 24 = 552, otherwise 6
        // * 66 + 24 = 420.
        var height = 0
        if (cardStyle == 1) {
            val cellHeight = AppUtils.dpToPx(context, 22.0f)
            val firstCellHeight = AppUtils.dpToPx(context, 33.0f)
            var rowCount = 0
            rowCount = this.rowCount
            if (puttingMode) {
                height = (firstCellHeight * 4 + (cellHeight * (rowCount - 4) + 4.0f * rowCount)).toInt()
            } else {
                TAG
                height = (cellHeight * rowCount + 4.0f * rowCount).toInt()
            }
        } else {
            height = View.getDefaultSize(this.suggestedMinimumHeight, heightMeasureSpec)
        }
        val width = View.getDefaultSize(this.suggestedMinimumWidth, widthMeasureSpec)
        TAG
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        TAG
        // innerContentHeight must be set before updateMetrics, because getRowHeight divides it for
        // styles 2 and 3 and updateMetrics sizes the text from a row's height.
        val contentHeight = height - paddingTop - paddingBottom
        innerContentHeight = contentHeight.toFloat()
        TAG
        updateMetrics()
    }

    override fun onDraw(canvas: Canvas) {
        // The grid comes first so that text and markers paint over the row colors. drawParRow runs
        // before drawPlayerScores because the par it returns decides whether hole scores and
        // markers appear.
        super.onDraw(canvas)
        TAG
        drawGrid(canvas)
        drawHeaderRow(canvas) // Draw hole number
        if (cardStyle == 2) {
            drawZoneInfo(canvas)
        }
        val par = drawParRow(canvas)
        drawPlayerScores(canvas, par)
    }

    /**
     * Only stores the style; no layout or redraw is requested here, and text size and column
     * widths are recomputed only at the next onSizeChanged.
     */
    fun setCardStyle(style: Int) {
        cardStyle = style
    }

    /**
     * Like setCardStyle, this only stores the flag; measuring and drawing read it later.
     */
    fun setPuttingMode(isTurnOn: Boolean) {
        puttingMode = isTurnOn
    }

    val isPuttingMode: Boolean
        get() = puttingMode

    /**
     * Holds the half selected by scorecardIndex, or null when there is no game model.
     */
    private val currentScorecard: ScoreCardModel?
        private get() = if (gameModel != null) {
            gameModel!!.getScorecard(scorecardIndex)
        } else null

    /**
     * Return another scorecard part, if the `gameModel` is `null` it returns null too.
     *
     * @return the scorecard part out or in
     */
    private val anotherScorecard: ScoreCardModel?
        private get() {
            // Half 0 pairs with 1 and half 1 with 0. Any other index gives null, which makes
            // drawParRow return null and drawPlayerScores stop after the first name.
            if (scorecardIndex == 0) {
                var result: ScoreCardModel? = null
                if (gameModel != null) {
                    result = gameModel!!.getScorecard(1)
                }
                return result
            } else if (scorecardIndex == 1) {
                var result: ScoreCardModel? = null
                if (gameModel != null) {
                    result = gameModel!!.getScorecard(0)
                }
                return result
            }
            return null
        }

    /**
     * A null model is ignored and the previous game stays. scorecardIndex is stored as given, and
     * only a redraw, not a new layout, is requested.
     */
    fun setGame(model: GameModel?, scorecardIndex: Int) {
        if (model == null) {
            return
        }
        gameModel = model
        this.scorecardIndex = scorecardIndex
        this.invalidate()
    }

    companion object {
        /**
         * TAG is computed on first read by ClassNameSupplier and holds this class's full name.
         */
        private val TAG: String by lazy(ClassNameSupplier)

        /**
         * Background color per grid row, one table per card style; rowCount takes each table's
         * length, so a new row needs a new color.
         */
        private val STYLE_ONE_ROW_COLORS = intArrayOf(-4868426, -7682176, -855310, -855310, -855310, -855310)
        private val STYLE_TWO_ROW_COLORS = intArrayOf(-4868426, -8403751, -921104, -1646227, -7682176, -920846, -921104, -921104, -921104, -1876100)
        private val STYLE_THREE_ROW_COLORS = intArrayOf(-10066330, -3355444, -1315861, -1315861, -1315861, -1315861)
    }
}
