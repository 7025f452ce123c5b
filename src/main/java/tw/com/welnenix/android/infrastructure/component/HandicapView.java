/*
 * Draws a scrollable grid of member handicap values, with member names in a fixed left column,
 * dates across a fixed header, and optional per-cell notes, in one of four modes. Public setters
 * supply the name, member and date lists, and onDraw paints every frame from that state through
 * drawColumns, drawMemberRows, drawRowActions, drawDateHeader and drawNameColumn. Touches go
 * through a GestureDetectorCompat whose listener stores scroll deltas, starts OverScroller flings
 * and turns taps into mode switches or listener callbacks. computeScroll advances the flings and
 * snaps horizontal scrolling to whole columns. All drawing and hit testing share scrollOffset and
 * the widths that updateLayout derives from the current view width and visibleDays.
 */
package tw.com.welnenix.android.infrastructure.component;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import model.MemberHandicap;
import tw.com.welnenix.android.R;
import app.golf.ui.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.OverScroller;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom View with no adapter; callers push data through the setters and then call refresh or
 * setCurrentMode to repaint.
 */
public class HandicapView extends View {

    /**
     * NORMAL shows three date columns, DETAIL and ADD_NEW_EDIT show one, and EDIT keeps the
     * current count. NORMAL and DETAIL toggle on taps; the two edit modes draw bordered cells and
     * report taps to EditHandicapClickListener.
     */
    public enum ViewMode {
        NORMAL,
        DETAIL,
        EDIT,
        ADD_NEW_EDIT
    }

    /**
     * Axis locked for the current gesture; NONE until onScroll picks one and again after ACTION_UP
     * or ACTION_CANCEL.
     */
    private enum ScrollDirection {
        NONE,
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Fired in the edit modes when the header left of the second date is tapped, always with the
     * first date in dateList.
     */
    public interface DateClickListener {
        void onDateClick(String date);
    }

    /**
     * Fired when a tap in NORMAL or DETAIL switches between the two modes, with the column and row
     * that were hit.
     */
    public interface EmptyViewClickListener {
        void onEmptyViewClick(ColumnHit hit);
    }

    /**
     * Receives raw row indexes from hitTestEdit; the index is not checked against the member
     * count, so a tap below the last row can give an index past the list.
     */
    public interface EditHandicapClickListener {
        void onNameClick(int pos);
        void onEditClick(int pos);
    }

    /**
     * Told false once DETAIL scrolling moves more than one column width away from the start, and
     * true once it returns to an offset of exactly zero.
     */
    public interface PositionChangeListener {
        void onPositionChanged(boolean status);
    }

    /**
     * Result of hitTestColumn; index is the column counted from the first date and row is the row
     * under the tap, and both stay null only on a fresh instance.
     */
    public class ColumnHit {
        Integer index;
        Integer row;

        public Integer getIndex() {
            return index;
        }

    }

    /**
     * Result of hitTestEdit; both flags may be true for the same tap, and index is the row under
     * the tap.
     */
    public class EditHit {
        boolean isNameHit;
        boolean isEditHit;
        int index;
    }

    /**
     * Current mode
     */
    private ViewMode currentMode = ViewMode.NORMAL;
    /**
     * Scroll direction
     */
    private ScrollDirection scrollDirection = ScrollDirection.NONE;

    /**
     * Last scroll direction
     */
    private ScrollDirection lastDirection = ScrollDirection.NONE;

    /**
     * Player name list
     */
    private List<String> nameList;

    /**
     * Date list
     */
    private List<String> dateList;

    /**
     * Player information list
     */
    private List<MemberHandicap> memberList;

    /**
     * Called from computeScroll without a null check, so it must be set before the view is
     * scrolled in DETAIL mode.
     */
    private PositionChangeListener positionListener;

    /**
     * Edge flag for positionListener: it flips only when the DETAIL position crosses a threshold,
     * so each callback fires once per crossing instead of every frame.
     */
    private boolean isFirstPos = true;

    /**
     * Width of the name column plus padding on both sides; cells and hit tests start at this x.
     * Recomputed by updateLayout.
     */
    private float leftMargin;
    private float columnWidth;
    /**
     * Latest distanceX and distanceY from onScroll. They are applied to scrollOffset in the draw
     * passes, not in the gesture callback.
     */
    private float horizontalDelta = 0;
    private float verticalDelta=0;
    /**
     * Width of a fixed sample string in nameTextPaint, so the name column width depends on text
     * size and not on the actual names.
     */
    private float nameWidth;
    private float textHeight;
    private float headerHeight;
    /**
     * Height of the date header band, set to twice the sample string height in updatePaints;
     * headerHeight stays 0, so headerPadding * 2 + verticalOffset is the real top of the first
     * row.
     */
    private float verticalOffset;

    private Paint gridPaint;
    private Paint headerPaint;
    private Paint columnBgPaint;
    private Paint selectedPaint;
    private Paint highlightPaint;
    private Paint accentPaint;
    private Paint borderPaint;
    private Paint circlePaint;
    private Paint emptyTextPaint;

    private Paint secondaryTextPaint;
    private Paint valueTextPaint;
    private Paint nameBgPaint;

    private TextPaint nameTextPaint;
    private TextPaint dateTextPaint;

    /**
     * Text size for sub-view.
     */
    private int textSize = 12;
    private int headerPadding = 10;
    private int rowHeight = 50;
    private int padding = 10;
    private int columnSpacing = 10;
    private int emptyTextSize = 8;

    private int visibleDays = 3;
    private int gridStrokeWidth = 2;
    private int dateTextSize = 12;

    /**
     * Color for sub-view.
     */
    private int textColor = Color.BLACK;
    private int headerBgColor = Color.WHITE;
    private int columnBgColor = Color.rgb(245, 245, 245);
    private int gridColor = Color.rgb(230, 230, 230);
    private int selectedColor = Color.rgb(239, 247, 254);
    private int highlightColor = Color.rgb(39, 137, 228);
    private int accentColor = Color.BLACK;
    private int nameBgColor = Color.WHITE;

    private int topPadding = 0;
    private int bottomPadding = 0;

    private float textScale = 1.0f;

    private OverScroller overScroller;
    private Scroller snapScroller;
    private GestureDetectorCompat gestureHelper;

    private final Context context;

    private DateClickListener dateClickListener;
    private EmptyViewClickListener emptyViewClickListener;
    private EditHandicapClickListener editHandicapClickListener;

    /**
     * Content offset in pixels. Both axes stay at or below zero: x is clamped to [maxScrollOffset,
     * 0] in drawColumns and y to a matching range in drawNameColumn.
     */
    private PointF scrollOffset = new PointF(0, 0);
    /**
     * Recomputed from the mode and date count on every onDown, so a value from
     * setBlockHorizontalScroll lasts only until the next touch begins.
     */
    private boolean horizontalScrollBlocked = false;
    /**
     * Starts true and is cleared by drawNameColumn once a row's bottom reaches past the view's
     * height; onScroll allows vertical scrolling only when it is false.
     */
    private boolean hasMoreRows = true;

    /**
     * Reads styled attributes first and calls updatePaints afterwards, because the paints are
     * built from the sizes and colours read here.
     */
    public HandicapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The default values in the fields act as fallbacks when an attribute is missing from the
        // layout XML.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HandicapViewMember, 0, 0);
        try {
            rowHeight = a.getDimensionPixelSize(R.styleable.HandicapViewMember_hvmRowHeight, rowHeight);
            // Only textSize and dateTextSize convert their defaults from sp to pixels; the other
            // dimension defaults are used as raw pixel counts.
            textSize = a.getDimensionPixelSize(R.styleable.HandicapViewMember_hvmTextSize,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                            context.getResources().getDisplayMetrics()));
            padding = a.getDimensionPixelSize(R.styleable.HandicapViewMember_hvmPadding, padding);
            columnSpacing = a.getDimensionPixelSize(R.styleable.HandicapViewMember_hvmColumnSpacing, columnSpacing);

            textColor = a.getColor(R.styleable.HandicapViewMember_hvmTextColor, textColor);
            visibleDays = a.getInteger(R.styleable.HandicapViewMember_hvmVisibleDays, visibleDays);

            headerPadding = a.getDimensionPixelSize(R.styleable.HandicapViewMember_hvmHeaderPadding, headerPadding);
            headerBgColor = a.getColor(R.styleable.HandicapViewMember_hvmHeaderBackgroundColor, headerBgColor);
            columnBgColor = a.getColor(R.styleable.HandicapViewMember_hvmColumnBackgroundColor, columnBgColor);
            gridColor = a.getColor(R.styleable.HandicapViewMember_hvmGridColor, gridColor);
            selectedColor = a.getColor(R.styleable.HandicapViewMember_hvmSelectedColor, selectedColor);
            gridStrokeWidth = a.getDimensionPixelSize(R.styleable.HandicapViewMember_hvmGridStrokeWidth, gridStrokeWidth);

            highlightColor = a.getColor(R.styleable.HandicapViewMember_hvmHighlightColor, highlightColor);
            dateTextSize = a.getDimensionPixelSize(R.styleable.HandicapViewMember_hvmDateTextSize,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dateTextSize,
                            context.getResources().getDisplayMetrics()));
            accentColor = a.getColor(R.styleable.HandicapViewMember_hvmAccentColor, accentColor);
            emptyTextSize = a.getDimensionPixelSize(R.styleable.HandicapViewMember_hvmGridStrokeWidth, emptyTextSize);
            nameBgColor = a.getColor(R.styleable.HandicapViewMember_hvmNameBackgroundColor, nameBgColor);

            topPadding = a.getDimensionPixelSize(R.styleable.HandicapViewMember_hvmTopPadding, topPadding);
            bottomPadding = a.getDimensionPixelSize(R.styleable.HandicapViewMember_hvmBottomPadding, bottomPadding);

            textScale = a.getFloat(R.styleable.HandicapViewMember_hvmTextScale, textScale);
        } finally {
            // TypedArray must be recycled after use; the finally block ensures this happens even
            // if reading an attribute throws.
            a.recycle();
        }

        updatePaints();
    }

    /**
     * Returns the smallest text size at which the text is at least the given width.
     */
    private int measureTextSize(String text, float width) {
        // A fresh Paint starts with default typeface and settings, so the result can differ from
        // the size a styled paint would need for the same width.
        Paint paint = new Paint();
        int size = 0;
        // Counts up one pixel at a time, so the cost grows with the returned size; drawNameColumn
        // later compares the result with 45.
        do {
            size++;
            paint.setTextSize(size);
        } while (paint.measureText(text) < width);
        return size;
    }

    /**
     * Paints the date labels above the grid. Each mode places them differently, and labels left of
     * a third of the width, which is covered by the name column, are skipped.
     */
    private void drawDateHeader(Canvas canvas) {

        if (dateList == null || dateList.size() < 1 ) {
            return;
        }

        // Built on every call. The first date uses red bold text so it stands apart from the other
        // dates, which use dateTextPaint.
        TextPaint titleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titleTextPaint.setColor(Color.RED);
        titleTextPaint.setTextAlign(Paint.Align.CENTER);
        titleTextPaint.setTextSize(textSize);
        titleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        StaticLayout staticLayout;
        // A mode not listed draws nothing; all four enum values are handled.
        switch (currentMode) {

            case NORMAL:
                for (int col=0; col < dateList.size(); ++col) {
                    String date = dateList.get(col);
                    // Same column x formula as drawMemberRows and drawRowActions, so header labels
                    // line up with their cells. With leftMargin 320, a column pitch of 256.67 and
                    // scrollOffset.x -256.67, column 1 lands at x 320.
                    float colX = leftMargin + scrollOffset.x + (columnWidth + columnSpacing ) * col;
                    // getWidth() / 3 is integer division. With width 1080 and columnWidth 246.67
                    // the lower bound is 360 - 123.33 = 236.67, so a column starting at leftMargin
                    // 320 is drawn.
                    if (colX > getWidth() / 3 - columnWidth / 2 && colX < getWidth()) {
                        if (col == 0) {
                            // StaticLayout wraps the date into a 55dp box; the paint is centre
                            // aligned, so translating to the column centre centres each line
                            // there.
                            staticLayout = new StaticLayout(date, titleTextPaint,
                                    (int) AppUtils.dpToPx(context, 55), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                                    true);
                        } else {
                            staticLayout = new StaticLayout(date, dateTextPaint,
                                    (int) AppUtils.dpToPx(context, 55), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                                    true);
                        }
                        canvas.save();
                        canvas.translate((colX + columnWidth / 2), 0);
                        staticLayout.draw(canvas);
                        canvas.restore();
                    }
                }
                break;

            // DETAIL shows one wide column, so the date is shifted right by a fixed dp amount
            // instead of being centred, and a second label string is drawn further right.
            case DETAIL:
                for (int col=0; col < dateList.size(); ++col) {
                    String date = dateList.get(col);
                    float colX = leftMargin + scrollOffset.x + (columnWidth + columnSpacing ) * col;

                    if (colX > getWidth() / 3 - columnWidth / 2 && colX < getWidth()) {
                        if (col == 0) {
                            staticLayout = new StaticLayout(date, titleTextPaint,
                                    (int) AppUtils.dpToPx(context, 55), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                                    true);
                        } else {
                            staticLayout = new StaticLayout(date, dateTextPaint,
                                    (int) AppUtils.dpToPx(context, 55), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                                    true);
                        }
                        canvas.save();
                        // Fixed offsets assume the single wide DETAIL column; lower-density
                        // screens, where AppUtils.getDensity is below 2.0, use the smaller 25dp
                        // shift.
                        float translocateX = (int) AppUtils.dpToPx(context, 35) + colX;
                        if (AppUtils.getDensity(context) < 2.0) {
                            translocateX = (int) AppUtils.dpToPx(context, 25) + colX;
                        }
                        canvas.translate(translocateX, 0);
                        staticLayout.draw(canvas);
                        canvas.restore();
                        // The label baseline sits three quarters down the header band plus
                        // headerPadding, the same height used for the title in onDraw.
                        String you = context.getString(R.string.handicap_view_member_date_detail2);
                        float offsetX = (int) AppUtils.dpToPx(context, 100) + colX;
                        if (AppUtils.getDensity(context) < 2.0) {
                            offsetX = (int) AppUtils.dpToPx(context, 80) + colX;
                        }
                        canvas.drawText(you, offsetX, verticalOffset / 4 * 3 + headerPadding, dateTextPaint);
                    }
                }

                break;
            case EDIT:
            case ADD_NEW_EDIT:
                // Edit modes show only the first date (column 0) as a bordered header cell, so
                // only the unscrolled column position is checked.
                float colXDetail = leftMargin + scrollOffset.x;
                // The bound is cast to int here, unlike in the other cases; a sub-pixel difference
                // only matters when the column sits right at the boundary.
                if (colXDetail > (int) ((getWidth() / 3) - columnWidth / 2) && colXDetail < getWidth()) {

                    float leftPaddingBorder = AppUtils.dpToPx(context, 8);
                    float rightPaddingBorder = AppUtils.dpToPx(context, 8);
                    float topPaddingBorder = AppUtils.dpToPx(context, 2);
                    if (AppUtils.getDensity(context) < 2.0) {
                        leftPaddingBorder = AppUtils.dpToPx(context, 1);
                        rightPaddingBorder = AppUtils.dpToPx(context, 3);
                    }
                    // The border spans the first third of the column minus padding, matching the x
                    // range that onSingleTapConfirmed treats as a date tap.
                    float stopX = colXDetail + columnWidth / 3 - rightPaddingBorder;

                    canvas.drawRect(colXDetail + leftPaddingBorder, topPaddingBorder,
                            stopX,
                            (verticalOffset) + headerPadding * 2 - topPaddingBorder, borderPaint);

                    // Needs at least one date; the size check at the top of the method guarantees
                    // this.
                    String date = dateList.get(0);
                    staticLayout = new StaticLayout(date, dateTextPaint,
                                (int) AppUtils.dpToPx(context, 55), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                                true);
                        canvas.save();
                    float translocateX = colXDetail + (int) AppUtils.dpToPx(context, 35);
                    if (AppUtils.getDensity(context) < 2.0) {
                        translocateX = colXDetail + (int) AppUtils.dpToPx(context, 28);
                    }
                    canvas.translate(translocateX, 0);
                        staticLayout.draw(canvas);
                        canvas.restore();
                    String you = context.getString(R.string.handicap_view_member_date_detail2);
                    float offsetX = colXDetail + (int) AppUtils.dpToPx(context, 100);
                    if (AppUtils.getDensity(context) < 2.0) {
                        offsetX = colXDetail + (int) AppUtils.dpToPx(context, 80);
                    }
                    canvas.drawText(you, offsetX, verticalOffset / 4 * 3 + headerPadding, dateTextPaint);

                    // The second date is pinned near the right edge of the view, not placed by
                    // column, matching the second-column values drawn by drawMemberRows.
                    if (dateList.size() > 1) {
                        date = dateList.get(1);
                        staticLayout = new StaticLayout(date, dateTextPaint,
                                (int) AppUtils.dpToPx(context, 55), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                                true);
                        canvas.save();
                        translocateX = getWidth() - (int) AppUtils.dpToPx(context, 35);
                        if (AppUtils.getDensity(context) < 2.0) {
                            translocateX = getWidth() - (int) AppUtils.dpToPx(context, 25);
                        }
                        canvas.translate(translocateX, 0);
                        staticLayout.draw(canvas);
                        canvas.restore();
                    }
                }
                break;
        }
    }

    /**
     * Recomputes the layout, applies pending horizontal scrolling, paints column backgrounds and
     * grid lines, then member cells, and paints the header background last so scrolled cells never
     * show through the header.
     */
    private void drawColumns(Canvas canvas) {
        // Runs every frame so columnWidth follows the current width and visibleDays, which
        // setCurrentMode and the tap handlers change.
        updateLayout();

        // Most negative x offset that still shows the last column at the right edge. With 5 dates,
        // columnWidth 246.67, spacing 10, leftMargin 320 and width 1080: -(1233.33 + 50 + 320 -
        // 1080) = -523. With few dates the value turns positive and the clamps below keep x at
        // that value.
        int maxScrollOffset = (int) -(columnWidth * dateList.size() + columnSpacing * dateList.size() + leftMargin - getWidth());
        // Scroll deltas are applied only while a horizontal drag is active; the result is clamped
        // to [maxScrollOffset, 0] rather than overshooting.
        if (scrollDirection == ScrollDirection.HORIZONTAL) {
            if (scrollOffset.x - horizontalDelta > 0) {
                scrollOffset.x = 0;
            } else if (scrollOffset.x - horizontalDelta < maxScrollOffset) {
                scrollOffset.x = maxScrollOffset;
            } else {
                scrollOffset.x -= horizontalDelta;
            }
        }

        // Index of the column whose left edge is at or left of leftMargin. With scrollOffset.x
        // -300 and a pitch of 256.67: -300 / 256.67 = -1.17, ceil gives -1, negated gives 1.
        int fullyVisibleColumnStart = (int) -Math.ceil(scrollOffset.x / (columnWidth + columnSpacing));
        // The loop below runs visibleDays + 1 times to cover the partly shown column on each side;
        // col only counts iterations, and x tracks the real column position.
        int columnIndex = fullyVisibleColumnStart + visibleDays + 1;
        int colAlignedWithLeft = fullyVisibleColumnStart + 1;

        // Number of grid rows that fit below the header; it only sizes the line buffer.
        int rowQty = (int) ((getHeight() - headerHeight - headerPadding * 2 - verticalOffset) / rowHeight) + 1;

        // Starts at the left edge of the column found above; in the example, -300 + 256.67 + 320 =
        // 276.67.
        float x = scrollOffset.x + (columnWidth + columnSpacing ) * (fullyVisibleColumnStart) + leftMargin;
        float left, margin, right;
        int lineIndex;
        // Four floats per line segment (start x, start y, end x, end y), enough for one line per
        // visible row in each drawn column.
        float[] lines = new float[(visibleDays + 1) * rowQty * 4];

        // Iterates visibleDays + 1 times; x steps one pitch each time, so the drawn columns start
        // at fullyVisibleColumnStart.
        for (int col = colAlignedWithLeft; col <= columnIndex; ++col) {
            // Clips the column's left edge to leftMargin so a partly scrolled column does not
            // paint under the name column; in the example left becomes 320.
            left = leftMargin < x ? x : leftMargin;
            right = x + columnWidth;

            // Skips columns lying entirely left of the name column, where the clipped width would
            // be zero or negative.
            if (right - left > 0) {
                canvas.drawRect(left,
                        headerHeight + headerPadding * 2 + verticalOffset,
                        x + columnWidth,
                        getHeight(),
                        columnBgPaint);
            }

            margin = 0;
            lineIndex = 0;

            if (nameList != null) {
                for (int row = 0; row <= nameList.size(); ++row) {
                    // Y of the top edge of the row; the loop runs one past the last row so the
                    // bottom border of the last row is drawn too.
                    margin = headerHeight + headerPadding * 2 + scrollOffset.y + rowHeight * row + verticalOffset;
                    // Lines too close to the header, within half a text height, or below the view
                    // are skipped.
                    if (margin > headerHeight + headerPadding * 2 + textHeight / 2 + verticalOffset - gridStrokeWidth &&
                            margin < getHeight()) {
                        if (right - left > 0) {
                            lines[lineIndex * 4 + 0] = left;
                            lines[lineIndex * 4 + 1] = margin;
                            lines[lineIndex * 4 + 2] = x + columnWidth;
                            lines[lineIndex * 4 + 3] = margin;
                            lineIndex++;
                        }
                    }
                }
            }
            // Draws the whole buffer each pass, including entries written for earlier columns.
            canvas.drawLines(lines, gridPaint);

            x += columnWidth + columnSpacing;
        }

        // Draw Players Handicap
        if (dateList != null && dateList.size() > 0) {
            // Member rows are drawn only when there are dates, and row actions only outside
            // NORMAL, since the note cells exist only in the other modes.
            drawMemberRows(canvas);

            if (currentMode != ViewMode.NORMAL) {
                drawRowActions(canvas);
            }
        }

        // Covers the header band across the full width after the cells, which may have scrolled up
        // under it, and before the date labels are drawn on top.
        canvas.drawRect(0, 0, getWidth(), verticalOffset + headerPadding * 2, headerPaint);
        drawDateHeader(canvas);
    }

    /**
     * Draws each member's handicap values per date column, plus mode-dependent decoration: a
     * filled circle on changed values in NORMAL and DETAIL, and a bordered box in the edit modes.
     * Needs memberList to be set whenever dateList is non-empty.
     */
    private void drawMemberRows(Canvas canvas) {

        int colCount;
        float cellLeft;
        float cellTop;
        float cellMinAlign;
        for (int row = 0; row < memberList.size(); ++row) {
            // Each member's own date count sets its column count, so getHandicaps and
            // getChangedFlags must hold at least that many entries.
            colCount = memberList.get(row).getDates().size();

            for (int col = 0; col < colCount; ++col) {
                cellLeft = leftMargin + scrollOffset.x + (columnWidth + columnSpacing) * col;
                cellTop = verticalOffset + headerPadding * 2 + scrollOffset.y + rowHeight * row + headerHeight;
                cellMinAlign = (getWidth() / 3 - columnWidth / 2);

                float circleWidth;
                float circleHeight;
                float gapStart;
                float cycleOffset;
                float cycleTopOffset;
                switch (currentMode) {
                    case NORMAL:
                    case DETAIL:
                        // A changed value gets a circle behind its text: blue in the first column,
                        // orange in the others.
                        boolean hasGrossOperation = memberList.get(row).getChangedFlags().get(col);

                        if (hasGrossOperation) {

                            // Decoration is drawn before the visibility check below, so it can
                            // appear under the name column or header; later passes paint over
                            // those areas.
                            if (col == 0) {
                                circlePaint.setColor(context.getResources().getColor(R.color.theme_player_blue_2));
                            } else {
                                circlePaint.setColor(context.getResources().getColor(R.color.theme_player_orange_1));
                            }


                            // NORMAL centres the 18dp circle in the column; DETAIL places it at
                            // the same fixed offset that the value text uses.
                            if (currentMode == ViewMode.NORMAL) {
                                canvas.drawCircle((columnWidth / 2) + cellLeft, rowHeight / 2 + cellTop, AppUtils.dpToPx(context, 18), circlePaint);
                            } else {
                                gapStart = (int) AppUtils.dpToPx(context, 35) + cellLeft;
                                if (AppUtils.getDensity(context) < 2.0) {
                                    gapStart = (int) AppUtils.dpToPx(context, 25) + cellLeft;
                                }
                                canvas.drawCircle(gapStart, rowHeight / 2 + cellTop, AppUtils.dpToPx(context, 18), circlePaint);
                            }
                        }
                        break;

                    case ADD_NEW_EDIT:
                    case EDIT:
                        // The box is 41dp square and starts 15dp (5dp on lower density) right of
                        // the cell's left edge and 7dp below its top.
                        circleWidth = AppUtils.dpToPx(context, 41);
                        circleHeight = AppUtils.dpToPx(context, 15);
                        cycleOffset = AppUtils.dpToPx(context, 7);

                        if (AppUtils.getDensity(context) < 2.0) {
                            circleHeight = AppUtils.dpToPx(context, 5);
                        }

                        // Both corners use circleWidth, so the box is square; circleHeight only
                        // sets the horizontal inset.
                        canvas.drawRect(circleHeight + cellLeft, cycleOffset + cellTop , circleHeight + cellLeft + circleWidth,
                                cycleOffset + cellTop + circleWidth, borderPaint);
                        break;
                }

                // Text is skipped for cells left of a third of the view's width, which the name
                // column covers, and for cells starting below the view.
                String display = memberList.get(row).getHandicaps().get(col);

                // getWidth() / 3 is an int, so cellMinAlign is computed from a rounded-down third
                // of the width.
                if (cellLeft > cellMinAlign && cellLeft < getWidth() && cellTop < getHeight()) {

                    if (currentMode == ViewMode.NORMAL){
                        canvas.drawText(display , cellLeft + columnWidth / 2 , cellTop + textHeight + AppUtils.dpToPx(context, 20), valueTextPaint);
                    } else {
                        gapStart = AppUtils.dpToPx(context, 35);
                        if (AppUtils.getDensity(context) < 2.0) {
                            gapStart = AppUtils.dpToPx(context, 25);
                        }
                        canvas.drawText(display , cellLeft + gapStart, textHeight + cellTop + AppUtils.dpToPx(context, 20), valueTextPaint);

                        // In the edit modes the second date's value is drawn at the right edge,
                        // not in its own scrolled column, since only one column is laid out.
                        if ((currentMode == ViewMode.ADD_NEW_EDIT || currentMode== ViewMode.EDIT) && dateList.size() > 1) {
                            // Reads index 1 directly; the dateList.size() > 1 check above assumes
                            // this member's lists share that length.
                            display = memberList.get(row).getHandicaps().get(1);

                            if (memberList.get(row).getChangedFlags().get(1)) {
                                circlePaint.setColor(context.getResources().getColor(R.color.theme_player_orange_1));

                                // columnWidth / 3 / 2 puts the value one sixth of a column width
                                // from the right edge, or one ninth on lower-density screens.
                                cycleTopOffset = getWidth() - columnWidth / 3 / 2;
                                if (AppUtils.getDensity(context) < 2.0) {
                                    cycleTopOffset = getWidth() - columnWidth / 3 / 3;
                                }
                                canvas.drawCircle(cycleTopOffset, rowHeight / 2 + cellTop, AppUtils.dpToPx(context, 18), circlePaint);

                            }
                            cycleTopOffset = getWidth() - columnWidth / 3 / 2;
                            if (AppUtils.getDensity(context) < 2.0) {
                                cycleTopOffset = getWidth() - columnWidth / 3 / 3;
                            }
                            canvas.drawText(display , cycleTopOffset, cellTop + textHeight + AppUtils.dpToPx(context, 20), valueTextPaint);
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws the notes text for each cell and, in the edit modes, a bordered box around it. An
     * empty note shows a placeholder in the edit modes and nothing otherwise.
     */
    private void drawRowActions(Canvas canvas) {
        int minAlign;
        float cellLeft;
        float cellTop;
        float tempSize;
        float cellMinAlign;
        float   minSize, startFrom, cycleRadius;
        for (int row = 0; row < memberList.size(); ++row) {
            // Same per-member column count as drawMemberRows; getNotes must hold that many
            // entries.
            minAlign = memberList.get(row).getDates().size();

            for (int col = 0; col < minAlign; ++col) {
                cellLeft = leftMargin + scrollOffset.x + (columnWidth + columnSpacing ) * col;
                cellTop = verticalOffset + headerPadding * 2 + scrollOffset.y + rowHeight * row + headerHeight;
                cellMinAlign = (getWidth() / 3 - columnWidth / 2);

                switch (currentMode) {
                    case ADD_NEW_EDIT:
                    case EDIT:
                        // The note box starts a third of the way into the cell and is 85dp wide
                        // (80dp on lower density), to the right of the value box.
                        if (cellLeft > cellMinAlign && cellLeft < getWidth() && cellTop < getHeight()) {
                            minSize = AppUtils.dpToPx(context, 85);
                            tempSize = AppUtils.dpToPx(context, 41);
                            startFrom = (columnWidth / 3) - AppUtils.dpToPx(context, 5);
                            cycleRadius = AppUtils.dpToPx(context, 7);
                            if (AppUtils.getDensity(context) < 2.0) {
                                startFrom = (columnWidth / 3) - AppUtils.dpToPx(context, 7);
                                minSize = AppUtils.dpToPx(context, 80);
                            }
                            canvas.drawRect(cellLeft + startFrom, cellTop + cycleRadius,
                                    cellLeft + startFrom + minSize, cellTop + cycleRadius + tempSize, borderPaint);
                        }

                        break;

                    default:
                        break;
                }

                // A null or empty note counts as absent.
                String display = memberList.get(row).getNotes().get(col);

                if (cellLeft > cellMinAlign && cellLeft < getWidth() && cellTop < getHeight()) {
                    // The placeholder is centred in the note box: the box start plus half of its
                    // 85dp or 80dp width, with emptyTextPaint centre aligned.
                    if (display == null || display.equals("")) {
                        if (currentMode == ViewMode.ADD_NEW_EDIT || currentMode== ViewMode.EDIT){

                            display = context.getString(R.string.handicap_view_member_date_detail2);
                            tempSize = (columnWidth / 3) + cellLeft - AppUtils.dpToPx(context, 5) + AppUtils.dpToPx(context, 85) / 2;
                            if (AppUtils.getDensity(context) < 2.0) {
                                tempSize = AppUtils.dpToPx(context, 80) / 2 + (cellLeft + (columnWidth / 3) - AppUtils.dpToPx(context, 7));
                            }
                            canvas.drawText(display , tempSize , cellTop + textHeight + AppUtils.dpToPx(context, 20), emptyTextPaint);
                        }

                    } else {

                        // Measures the note at the shared size so long notes can be shrunk to fit
                        // the space instead of overflowing it.
                        Rect rect = new Rect();
                        secondaryTextPaint.getTextBounds(display, 0, display.length(), rect);
                        int detailTextWidth = rect.width();

                        minSize = columnWidth / 3 * 2;
                        if (currentMode == ViewMode.ADD_NEW_EDIT || currentMode == ViewMode.EDIT) {
                            minSize = AppUtils.dpToPx(context, 78);
                            if (AppUtils.getDensity(context) < 2.0) {
                                minSize = AppUtils.dpToPx(context, 71);
                            }
                        }


                        // Returns the smallest whole size that reaches minSize, so the shrunk text
                        // may be a fraction of a pixel wider than minSize.
                        if (detailTextWidth > minSize) {
                            float fitTextSize = measureTextSize(display, minSize);
                            secondaryTextPaint.setTextSize(fitTextSize);
                        }

                        startFrom = (columnWidth / 3) + cellLeft - AppUtils.dpToPx(context, 2);
                        if (AppUtils.getDensity(context) < 2.0) {
                            startFrom = cellLeft + (columnWidth / 3) - AppUtils.dpToPx(context, 5);
                        }
                        canvas.drawText(display , startFrom , cellTop + textHeight + AppUtils.dpToPx(context, 20), secondaryTextPaint);

                        // secondaryTextPaint is shared across cells, so its size is reset to the
                        // default after every shrunk draw.
                        secondaryTextPaint.setTextSize(textSize);
                    }
                }

            }
        }

    }

    /**
     * Applies pending vertical scrolling, then paints the name column over the cells and draws
     * each visible name, shrinking or ellipsizing names that are too wide.
     */
    private void drawNameColumn(Canvas canvas) {
        float top;

        // The clamp keeps y in [-(rowHeight * rows + verticalOffset + headerPadding * 2 - height),
        // 0]. With 10 rows of 50, verticalOffset 60, headerPadding 10 and height 500 the lower
        // bound is -80.
        if (scrollDirection == ScrollDirection.VERTICAL) {
            if (scrollOffset.y - verticalDelta > 0) {
                scrollOffset.y = 0;
            } else if (scrollOffset.y - verticalDelta < - (rowHeight * nameList.size() + verticalOffset + headerPadding * 2 - getHeight())) {
                scrollOffset.y = - (rowHeight * nameList.size() + verticalOffset + headerPadding * 2 - getHeight());
            } else {
                scrollOffset.y -= verticalDelta;
            }
        }

        // Covers any cell content under the name column; it starts below the header so onDraw can
        // paint the top-left corner separately.
        canvas.drawRect(0, verticalOffset + headerPadding * 2, leftMargin, getHeight(), nameBgPaint);

        if (nameList != null) {
            for (int i = 0; i < nameList.size(); ++i) {
                top = headerHeight + headerPadding * 2 + scrollOffset.y + rowHeight * i + verticalOffset;
                String name = nameList.get(i);
                if (name != null && top < getHeight()) {

                    Rect rect = new Rect();
                    nameTextPaint.getTextBounds(name, 0, name.length(), rect);
                    int textWidth = rect.width();

                    float textSize = 0;
                    // Names wider than the column minus a 20dp inset are refitted. The fit is
                    // measured with the row number prefixed, while only the bare name is drawn.
                    if (textWidth > nameWidth - AppUtils.dpToPx(context, 20)) {
                        textSize = measureTextSize((i + ". " + name), nameWidth - AppUtils.dpToPx(context, 20));
                        // A fitted size below 45 px is treated as too small to read, so the name
                        // is cut with an ellipsis at the current size instead of shrunk.
                        if (textSize < 45) {
                            name = (String) TextUtils.ellipsize(name, nameTextPaint, nameWidth - AppUtils.dpToPx(context, 20), TextUtils.TruncateAt.END);
                        } else {
                            nameTextPaint.setTextSize(textSize);
                        }
                    }

                    canvas.drawText(name, AppUtils.dpToPx(context, 20), top + textHeight + AppUtils.dpToPx(context, 20), nameTextPaint);
                    // The local textSize shadows the field, so this.textSize is needed to reset
                    // the shared paint for the next row.
                    nameTextPaint.setTextSize(this.textSize);
                }
                // Row i's bottom edge lies below the view, so at least one row is partly hidden
                // and vertical scrolling is needed.
                if (headerHeight + headerPadding * 2 + scrollOffset.y + rowHeight * (i + 1) + verticalOffset > getHeight()) {
                    hasMoreRows = false;
                }

            }
        }
    }

    /**
     * Builds the gesture detector, scrollers and every paint from the fields read in the
     * constructor, and derives the text-based metrics nameWidth, textHeight and verticalOffset.
     */
    private void updatePaints() {

        float currentFontScale = context.getResources().getConfiguration().fontScale;
        // A system font scale above 1.15 would make the text too big for the fixed cell boxes, so
        // the base size is reduced by 6 px on lower-density screens or 10 px otherwise.
        if ( currentFontScale > 1.15) {
            if (AppUtils.getDensity(context) < 2.0) {
                textSize -= 6;
            } else {
                textSize -= 10;
            }
        }

        // Created here rather than at field declaration because they need the context, and
        // onTouchEvent and computeScroll rely on them being non-null.
        gestureHelper = new GestureDetectorCompat(context, gestureListener);
        overScroller = new OverScroller(context);
        snapScroller = new Scroller(context);

        nameTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        nameTextPaint.setTextAlign(Paint.Align.LEFT);
        nameTextPaint.setTextSize(textSize);
        nameTextPaint.setColor(textColor);

        Rect textBounds = new Rect();
        nameTextPaint.getTextBounds("10 Alexa Kim Test", 0, "10 Alexa Kim Test".length(), textBounds);

        // nameWidth and textHeight come from a fixed sample string, not from the real names, so
        // the layout is the same whatever the data is.
        nameWidth = nameTextPaint.measureText("10 Alexa Kim Test");
        textHeight = textBounds.height();
        headerHeight = 0;

        dateTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        dateTextPaint.setColor(textColor);
        dateTextPaint.setTextAlign(Paint.Align.CENTER);
        dateTextPaint.setTextSize(textSize);
        dateTextPaint.getTextBounds("10 Alexa Kim Test", 0, "10 Alexa Kim Test".length(), textBounds);
        // The header band is twice the sample text height, room for two wrapped lines of a date.
        verticalOffset = textBounds.height() * 2;

        dateTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueTextPaint.setColor(textColor);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint.setTextSize(textSize);
        valueTextPaint.getTextBounds("10 Alexa Kim Test", 0, "10 Alexa Kim Test".length(), textBounds);

        secondaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryTextPaint.setColor(textColor);
        secondaryTextPaint.setTextAlign(Paint.Align.LEFT);
        secondaryTextPaint.setTextSize(textSize);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);

        headerPaint = new Paint();
        headerPaint.setColor(headerBgColor);

        columnBgPaint = new Paint();
        columnBgPaint.setColor(columnBgColor);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(gridStrokeWidth);
        gridPaint.setColor(gridColor);

        selectedPaint = new Paint();
        selectedPaint.setColor(selectedColor);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setTypeface(Typeface.DEFAULT_BOLD);
        highlightPaint.setColor(highlightColor);
        accentPaint = new Paint();
        accentPaint.setColor(Color.rgb(174, 208, 238));
        nameBgPaint = new Paint();
        nameBgPaint.setColor(nameBgColor);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);

        emptyTextPaint = new Paint();
        emptyTextPaint.setColor(context.getResources().getColor(R.color.theme_player_orange_1));
        emptyTextPaint.setTextAlign(Paint.Align.CENTER);
        emptyTextPaint.setTextSize(textSize);

        // Default to empty lists
        if (nameList == null) {
            // Empty lists let the draw code call size() before the setters run;
            // setMemberHandicapList later replaces dateList.
            nameList = new ArrayList<>();
        }
        if (dateList == null) {
            dateList = new ArrayList<>();
        }
    }

    /**
     * Column width splits the space right of the name column into visibleDays columns with spacing
     * between them. With width 1080, nameWidth 300 and padding 10: leftMargin 320, usable 760, and
     * for 3 days (760 - 20) / 3 = 246.67.
     */
    private void updateLayout() {
        leftMargin = nameWidth + padding * 2;
        float usableWidth = getWidth() - leftMargin;
        // Depends on getWidth(), so it is valid only after layout; before then the width is 0 and
        // columnWidth comes out negative.
        columnWidth = (usableWidth - (columnSpacing * (visibleDays - 1))) / visibleDays;
    }

    /**
     * Only stores the value and invalidates; columnWidth changes when updateLayout next runs, in
     * drawColumns or scrollToColumn.
     */
    private void setNumberOfVisibleDays(int visibleDays) {
        this.visibleDays = visibleDays;
        invalidate();
    }

    /**
     * Returns the handicap value list of the member at position, the same list drawn in the value
     * cells, not a list of names.
     */
    public List getMemberNames(int position) {
        return memberList.get(position).getHandicaps();
    }

    /**
     * Returns the notes list drawn by drawRowActions for the member at position.
     */
    public List getMemberDetails(int position) {
        return memberList.get(position).getNotes();
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Tests only the first column touching leftMargin, the one shown in the edit modes, and
     * returns null for taps outside it. Inside it, the name and edit regions are fixed x ranges
     * measured from nameWidth.
     */
    private EditHit hitTestEdit(float currentX, float currentY) {
        EditHit hit = new EditHit();
        // Same leftmost-column calculation as drawColumns; with an unscrolled view it is column 0.
        int fullyVisibleColumnStart = (int) -Math.ceil(scrollOffset.x / (columnWidth + columnSpacing));

        float x = scrollOffset.x + (columnWidth + columnSpacing) * fullyVisibleColumnStart + leftMargin;
        float left, right;

        left = leftMargin < x ? x : leftMargin;
        right = x + columnWidth;

        if (right - left > 0) {
            if (currentX > left && currentX < x + columnWidth) {
                // Unlike hitTestColumn, no half text height is subtracted. With scrollOffset.y 0,
                // verticalOffset 60, headerPadding 10 and rowHeight 50, a tap at y 135 gives (135
                // - 80) / 50 = row 1.
                int rowIndex = (int) ((currentY - scrollOffset.y - headerHeight - headerPadding * 2 - verticalOffset) / rowHeight);
                // The name region is a fixed band from 7dp to 50dp right of nameWidth (1dp to 40dp
                // on lower density).
                float circleX = nameWidth + AppUtils.dpToPx(context, 7);
                float circleMaxX = nameWidth + AppUtils.dpToPx(context, 50);
                if (AppUtils.getDensity(context) < 2.0) {
                    circleX = nameWidth + AppUtils.dpToPx(context, 1);
                    circleMaxX = nameWidth + AppUtils.dpToPx(context, 40);
                }
                if (currentX > circleX && currentX < circleMaxX) {
                    hit.isNameHit = true;
                }

                // The edit region runs from a third of a column past nameWidth up to a third of a
                // column before the right edge; it can overlap the name region.
                circleX = nameWidth + (columnWidth / 3) - AppUtils.dpToPx(context, 7);
                circleMaxX = getWidth() - (columnWidth / 3);
                if (AppUtils.getDensity(context) < 2.0) {
                    circleMaxX = getWidth() - (columnWidth / 3) + AppUtils.dpToPx(context, 10);
                }
                if (currentX > circleX && currentX < circleMaxX) {
                    hit.isEditHit = true;
                }

                hit.index = rowIndex;
            } else {
                return null;
            }
        } else {
            return null;
        }
        return hit;
    }

    /**
     * Walks the same visibleDays + 1 columns as drawColumns and returns the first one whose
     * visible span holds the tap, or null if none does.
     */
    private ColumnHit hitTestColumn(float currentX, float currentY) {
        ColumnHit hit = new ColumnHit();
        int colAlignedWithLeft = (int) -Math.ceil(scrollOffset.x / (columnWidth + columnSpacing));

        float x = scrollOffset.x + (columnWidth + columnSpacing ) * colAlignedWithLeft  + leftMargin;
        float left, right;

        for (int col = colAlignedWithLeft; col < visibleDays + colAlignedWithLeft + 1; ++col) {
            left = leftMargin < x ? x : leftMargin;
            right = x + columnWidth;

            if (right - left > 0) {
                if (currentX > left && currentX < x + columnWidth) {
                    // Subtracts half a text height, unlike hitTestEdit, so the tap's row boundary
                    // sits slightly lower than the drawn grid line.
                    int rowIndex = (int) ((currentY - scrollOffset.y - headerHeight - headerPadding * 2 - textHeight / 2 - verticalOffset)/ rowHeight);
                    hit.index = col;
                    hit.row = rowIndex;
                    return hit;
                }
            }

            x += columnWidth + columnSpacing;
        }

        return null;
    }

    /**
     * Stops any fling and recomputes the layout first, so the offset uses the width that matches
     * the current visibleDays. Column 2 at a pitch of 256.67 gives x = -513.33.
     */
    private void scrollToColumn(int position) {
        overScroller.forceFinished(true);
        updateLayout();
        scrollOffset.x = -position * (columnWidth + columnSpacing);
        invalidate();
    }

    /**
     * Advances the OverScroller fling and the Scroller snap animations into scrollOffset on each
     * frame. Near the end of a horizontal fling it hands off to a snap onto a whole column, and in
     * DETAIL it reports crossings of the first-column position.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        if (overScroller.computeScrollOffset()) {

            // Snap once the fling has less than one column pitch left to travel, provided it
            // actually moved.
            if (Math.abs(overScroller.getFinalX() - overScroller.getCurrX()) < (columnWidth + columnSpacing) && Math.abs(overScroller.getFinalX() - overScroller.getStartX()) != 0) {
                overScroller.forceFinished(true);
                // Column nearest the current offset, then stepped one further in the fling's
                // direction so the snap continues the motion instead of bouncing back.
                float predictedColIndex = (float) Math.round(scrollOffset.x / (columnWidth + columnSpacing));

                // finalX below currX means the content is still moving left, towards more negative
                // offsets and higher column numbers.
                if (overScroller.getFinalX() < overScroller.getCurrX()) {
                    predictedColIndex -= 1;
                } else {
                    predictedColIndex += 1;
                }

                // Distance to the target column's offset. At x -300 heading left with a pitch of
                // 256.67: round(-1.17) = -1, stepped to -2, giving (int)(-300 + 513.33) = 213 and
                // a target of -513.
                int snapDistance = (int) (scrollOffset.x - (predictedColIndex) * (columnWidth + columnSpacing));
                int maxScrollOffset = (int) -(columnWidth * dateList.size() + columnSpacing * dateList.size() + leftMargin - getWidth());

                // If the target passes the last-column limit, the step is undone by one column so
                // the snap stops at or before the end.
                if (scrollOffset.x - snapDistance < maxScrollOffset) {
                    predictedColIndex += 1;
                    snapDistance = (int) (scrollOffset.x  - (predictedColIndex) * (columnWidth + columnSpacing));
                }

                // If the target lies right of the start (above zero), the snap aims one column
                // further back.
                if (scrollOffset.x - snapDistance > 0) {
                    snapDistance = (int) (scrollOffset.x - (predictedColIndex - 1) * (columnWidth + columnSpacing));
                }

                // startScroll takes a delta, so the negated distance moves from the current x to
                // the target column.
                snapScroller.startScroll((int) scrollOffset.x, 0, -snapDistance, 0);
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                if (lastDirection == ScrollDirection.VERTICAL) {
                    scrollOffset.y = overScroller.getCurrY();
                } else {
                    scrollOffset.x = overScroller.getCurrX();
                }
                ViewCompat.postInvalidateOnAnimation(this);
            }

            if (lastDirection == ScrollDirection.VERTICAL) {
                scrollOffset.y = overScroller.getCurrY();
            } else {
                scrollOffset.x = overScroller.getCurrX();
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }

        // The snap animation drives x directly and requests frames until it finishes.
        if (snapScroller.computeScrollOffset()) {
            scrollOffset.x = snapScroller.getCurrX();
            ViewCompat.postInvalidateOnAnimation(this);
        }

        // Only DETAIL reports position changes; leaving needs more than one column width of
        // scroll, and returning needs an offset of exactly zero, which the snap produces.
        if (currentMode == ViewMode.DETAIL) {
            if (-scrollOffset.x > columnWidth) {
                if (isFirstPos) {
                    positionListener.onPositionChanged(false);
                }
                isFirstPos = false;
            } else if (scrollOffset.x == 0) {
                if (!isFirstPos) {
                    positionListener.onPositionChanged(true);
                }
                isFirstPos = true;
            }
        }
    }

    /**
     * Holds the gesture callbacks passed to the detector in updatePaints; they read and change the
     * view's mode, scroll and listener state.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Each gesture starts here: it decides whether horizontal scrolling is allowed, stops
        // running animations and clears the fling direction. Returning true is needed for the
        // detector to report later scroll, fling and tap events.
        @Override
        public boolean onDown(MotionEvent e) {

            // NORMAL shows three columns and DETAIL one, so scrolling is blocked when every date
            // already fits; the edit modes never scroll horizontally.
            switch (currentMode) {
                case NORMAL:
                    if (dateList.size() <= 3) {
                        horizontalScrollBlocked = true;
                    } else {
                        horizontalScrollBlocked = false;
                    }
                    break;

                case DETAIL:
                    if (dateList.size() <= 1){
                        horizontalScrollBlocked = true;
                    } else {

                        horizontalScrollBlocked = false;
                    }
                    break;

                case ADD_NEW_EDIT:
                case EDIT:
                    horizontalScrollBlocked = true;
                    break;
            }

            // Stops any animation so a touch halts movement at once and the new gesture starts
            // from the current offset.
            overScroller.forceFinished(true);
            snapScroller.forceFinished(true);
            lastDirection = ScrollDirection.NONE;
            return true;
        }

        // Fixes the scroll axis on the first scroll event of a gesture from the larger of the two
        // distances, and leaves the distances for the next draw pass to apply.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Once an axis is chosen it is kept until onTouchEvent resets it on ACTION_UP or
            // ACTION_CANCEL, so diagonal drags do not switch axes midway.
            if (scrollDirection == ScrollDirection.NONE) {

                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (horizontalScrollBlocked) {
                        return false;
                    }

                    // Drags starting on the name column do not scroll the dates.
                    if (e1.getX() < leftMargin) {
                        return false;
                    }

                    scrollDirection = ScrollDirection.HORIZONTAL;
                    lastDirection = ScrollDirection.HORIZONTAL;
                } else {
                    // Still set when every row fits, so there is nothing to scroll
                    if (hasMoreRows) {
                        return false;
                    }

                    // Drags starting in the header band do not scroll the rows.
                    float tempY = headerHeight  + headerPadding * 2 + verticalOffset;
                    if (e1.getY() < tempY) {
                        return false;
                    }

                    lastDirection = ScrollDirection.VERTICAL;
                    scrollDirection = ScrollDirection.VERTICAL;
                }
            }

            // Only stored; drawColumns and drawNameColumn add them to scrollOffset, with clamping,
            // when the invalidate leads to a redraw.
            horizontalDelta = distanceX;
            verticalDelta = distanceY;
            invalidate();

            return true;
        }

        // Starts an OverScroller fling along the last scroll axis within the same bounds used by
        // the draw clamps; computeScroll then turns the fling into offsets and a final snap.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            overScroller.forceFinished(true);
            snapScroller.forceFinished(true);

            int minHorizontalScroll;
            int minVerticalScroll;
            if (lastDirection == ScrollDirection.HORIZONTAL) {
                if (horizontalScrollBlocked) {
                    return false;
                }

                // Lower x bound equal to maxScrollOffset in drawColumns, so the fling cannot pass
                // the last column.
                minHorizontalScroll = (int) -((columnWidth * dateList.size() + columnSpacing * dateList.size() + leftMargin) - getWidth());
                overScroller.fling((int) scrollOffset.x, 0, (int) velocityX, 0, minHorizontalScroll, 0, 0, 0);

            } else if (lastDirection == ScrollDirection.VERTICAL) {

                // Lower y bound equal to the clamp in drawNameColumn; upper bounds are 0 on both
                // axes.
                minVerticalScroll = (int) -((rowHeight * nameList.size() + verticalOffset + headerPadding * 2 - getHeight()));
                overScroller.fling(0, (int) scrollOffset.y, 0, (int) velocityY, 0, 0, minVerticalScroll, 0);
            }

            ViewCompat.postInvalidateOnAnimation(HandicapView.this);

            return true;
        }

        // Taps switch between NORMAL and DETAIL by column, or in the edit modes report date, name
        // and edit taps to the listeners. Taps on the name column or header are ignored outside
        // the edit modes.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            ColumnHit columnHit;
            switch (currentMode) {

                case NORMAL:
                    if (emptyViewClickListener != null) {
                        if (e.getX() > leftMargin && e.getY() > headerHeight + headerPadding * 2 + verticalOffset) {
                            columnHit = hitTestColumn(e.getX(), e .getY());

                            // This local shadows the field: here it is the number of dates, not
                            // the number of shown columns.
                            int visibleDays = dateList.size();
                            if (columnHit != null && columnHit.getIndex() != null) {

                                // With fewer than three dates, NORMAL still shows three columns,
                                // so taps on the empty columns are ignored. With one date, taps on
                                // columns 1 and 2 do nothing.
                                if (visibleDays < 3
                                        && (visibleDays == 0
                                        || (visibleDays == 1 && (columnHit.getIndex() == 1 || columnHit.getIndex()== 2))
                                        || (visibleDays == 2 && columnHit.getIndex() == 2))) {
                                    break;
                                }
                                if (columnHit.getIndex() == 0) {
                                    isFirstPos = true;
                                } else {
                                    isFirstPos = false;
                                }

                                // visibleDays must be set before scrollToColumn, which recomputes
                                // columnWidth from it, so the offset matches the one-column
                                // layout.
                                setNumberOfVisibleDays(1);
                                scrollToColumn(columnHit.getIndex());
                                currentMode = ViewMode.DETAIL;

                                emptyViewClickListener.onEmptyViewClick(columnHit);

                                playSoundEffect(SoundEffectConstants.CLICK);
                            } else {
                                return super.onSingleTapConfirmed(e);
                            }
                        }
                    }
                    break;

                case DETAIL:
                    if (emptyViewClickListener != null) {
                        if (e.getX() > leftMargin && e.getY() > headerHeight  + headerPadding * 2 + verticalOffset ) {
                            // Goes back to three columns; the scroll target below keeps three real
                            // columns on screen.
                            setNumberOfVisibleDays(3);
                            columnHit = hitTestColumn(e.getX(), e.getY());
                            if (columnHit != null) {
                                // With five dates, a tap on column 4 or 3 scrolls to column 2, so
                                // columns 2 to 4 fill the view rather than leaving empty space on
                                // the right.
                                if (dateList.size() < 3) {
                                    scrollToColumn(0);
                                } else {
                                    if (columnHit.getIndex() == dateList.size() - 1) {
                                        scrollToColumn(dateList.size() - 3);
                                    } else if (columnHit.getIndex() == dateList.size() - 2) {
                                        scrollToColumn(dateList.size() - 3);
                                    } else {
                                        scrollToColumn(columnHit.getIndex());
                                    }
                                }

                                currentMode = ViewMode.NORMAL;
                                emptyViewClickListener.onEmptyViewClick(columnHit);
                                playSoundEffect(SoundEffectConstants.CLICK);
                            }
                        }
                    }
                    break;
                case ADD_NEW_EDIT:
                case EDIT:

                    // The date tap zone runs from the name column to two thirds of a column before
                    // the right edge, less a small margin, covering the first date's header.
                    float startX = leftMargin;
                    float endX = getWidth() - (columnWidth / 3 * 2) - AppUtils.dpToPx(context, 15) ;
                    if (AppUtils.getDensity(context) < 2.0) {
                        endX = getWidth() - (columnWidth / 3 * 2) - AppUtils.dpToPx(context, 2);
                    }

                    // Header taps report the first date; dateList must be non-empty so get(0) has
                    // an entry.
                    if (dateClickListener != null
                            && e.getX() > startX
                            && e.getX() < endX
                            && e.getY() < headerHeight + headerPadding * 2 + verticalOffset
                            && dateList.size() > 0) {
                        dateClickListener.onDateClick(dateList.get(0));
                        playSoundEffect(SoundEffectConstants.CLICK);
                    }

                    // Body taps are tested against the first column's name and edit regions; both
                    // callbacks can fire for one tap.
                    if (editHandicapClickListener != null
                            && dateList.size() > 0
                            && e.getY() > headerHeight + headerPadding * 2 + verticalOffset) {
                        EditHit hit = hitTestEdit(e.getX(), e.getY());

                        if (hit != null) {
                            if (hit.isNameHit) {
                                editHandicapClickListener.onNameClick(hit.index);
                                playSoundEffect(SoundEffectConstants.CLICK);
                            }
                            if (hit.isEditHit) {
                                editHandicapClickListener.onEditClick(hit.index);
                                playSoundEffect(SoundEffectConstants.CLICK);
                            }
                        }
                    }
                    break;
            }

            return super.onSingleTapConfirmed(e);
        }
    };


    /**
     * Draws the scrolled grid first, then the name column over its left part, then the fixed
     * top-left corner and its title, so the frozen regions stay on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw down
        drawColumns(canvas);
        // Must follow drawColumns so the name column background covers cells that scrolled beneath
        // it.
        drawNameColumn(canvas);

        //draw top
        canvas.drawRect(0,
                0, nameWidth + padding * 2,
                verticalOffset + headerPadding * 2,
                headerPaint);
        // Title placed at 40dp and the same baseline as the date labels in drawDateHeader.
        canvas.drawText(
                context.getString(R.string.handicap_view_member_date_detail),
                AppUtils.dpToPx(context, 20) * 2,
                verticalOffset / 4 * 3 + headerPadding,
                dateTextPaint);
    }

    /**
     * Handles the end of a gesture before passing the event to the gesture detector, which reports
     * every drag, fling and tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On lift or cancel a horizontal drag snaps to the nearest column; a fling reported by the
        // detector on the same event stops this snap and runs its own.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            if (scrollDirection == ScrollDirection.HORIZONTAL) {
                // Nearest whole column. At x -300 with a pitch of 256.67: round(-1.17) = -1.
                float predictedColIndex = (float) Math.round(scrollOffset.x / (columnWidth + columnSpacing));

                // Offset from that column: (int)(-300 + 256.67) = -43, so the snap adds 43 and
                // ends near -257.
                int snapDistance = (int) (scrollOffset.x - predictedColIndex * (columnWidth + columnSpacing));

                snapScroller.startScroll((int) scrollOffset.x, 0, -snapDistance, 0);
                ViewCompat.postInvalidateOnAnimation(this);
            }

            // Reset here so the next gesture's first scroll event chooses a new axis;
            // lastDirection keeps the old one for onFling and computeScroll.
            scrollDirection = ScrollDirection.NONE;
        }

        // Result from the detector; onDown returns true, so this view receives the rest of each
        // gesture.
        return gestureHelper.onTouchEvent(event);
    }

    public ViewMode getCurrentMode() {
        return currentMode;
    }

    public DateClickListener getDateClickListener() {
        return dateClickListener;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public EmptyViewClickListener getEmptyViewClickListener() {
        return emptyViewClickListener;
    }


    public boolean getIsFirstPos() {
        return isFirstPos;
    }

    public List<MemberHandicap> getMemberHandicapList() {
        return memberList;
    }

    public List<String> getNameList() {
        return nameList;
    }

    public int getNumberOfVisibleDays() {
        return visibleDays;
    }

    /**
     * Only lasts until the next touch, since onDown recomputes the flag from the mode and date
     * count.
     */
    public void setBlockHorizontalScroll(boolean blockScroll) {
        horizontalScrollBlocked = blockScroll;
    }

    /**
     * Changes mode and its column count, and resets the scroll for the one-column modes; the
     * changes appear in the next draw.
     */
    public void setCurrentMode(ViewMode currentMode) {
        this.currentMode = currentMode;

        switch (currentMode) {
            case NORMAL:
                setNumberOfVisibleDays(3);
                break;
            case DETAIL:
                setNumberOfVisibleDays(1);
            case ADD_NEW_EDIT:
                setNumberOfVisibleDays(1);
                scrollToColumn(0);
                break;
            case EDIT:
                scrollToColumn(0);
                break;
        }

    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }
    public void setEmptyViewClickListener(EmptyViewClickListener emptyViewClickListener) {
        this.emptyViewClickListener = emptyViewClickListener;
    }
    /**
     * The header dates come from the first member only; an empty list keeps the previous dateList,
     * and the draw code expects the other members to have date lists of the same length.
     */
    public void setMemberHandicapList(List<MemberHandicap> memberList) {
        this.memberList = memberList;
        // memberList must not be null, since size() is called on it directly.
        if (memberList.size() > 0) {
            setDateList(this.memberList.get(0).getDates());
        }
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    /**
     * Needed before DETAIL scrolling, since computeScroll calls this listener without a null
     * check.
     */
    public void setOnChangePositionListener(PositionChangeListener positionChangeListener) {
        this.positionListener = positionChangeListener;
    }

    public void setOnDateClickListener(DateClickListener listener) {
        this.dateClickListener = listener;
    }

    public void setOnEditHandicapClickListener(EditHandicapClickListener listener) {
        this.editHandicapClickListener = listener;
    }

}
