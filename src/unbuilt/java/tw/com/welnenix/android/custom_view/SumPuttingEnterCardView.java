package tw.com.welnenix.android.custom_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.parseobject.CourseZoneModel;
import tw.com.welnenix.android.parseobject.GameModel;
import tw.com.welnenix.android.parseobject.ScoreCardModel;
import tw.com.welnenix.android.parseobject.UserModel;

import util.AppUtils;

import androidx.core.view.GestureDetectorCompat;

/**
 * Draws a two-zone score card with a name column, a total column and 18 hole columns. Rows 0 and 1
 * hold the hole numbers and par, and rows 2 to 5 hold up to four players. Each player cell shows
 * the score in its upper part and the putting count below a dashed line.
 */
public class SumPuttingEnterCardView extends View implements GestureDetector.OnGestureListener {

    public enum CardStyle {
        NORMAL,
        TEAM_TOURNAMENT,
        TEAM_TOURNAMENT_GROUP
    }

    /**
     * One fill colour per card row. The number of rows is taken from the length of this array, so
     * adding an entry adds a row to the layout.
     */
    static private final int ROW_COLORS[] = {
            0xFFE6E6E6, 0xFFB4E6AF, 0xFFF1F1F0, 0xFFF1F1F0, 0xFFF1F1F0, 0xFFF1F1F0
    };

    // Paint objects for drawing on a Canvas.
    private final Paint fillPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint markPaint = new Paint(); // maps score and par to circle or rectangle
    private final TextPaint textPaint = new TextPaint();
    // Paint object for header text
    private final TextPaint headerTextPaint = new TextPaint();

    // Number of rows in the card drawing.
    private final int rowCount = ROW_COLORS.length;
    // Widths of the name, label and hole columns.
    private float labelColumnWidth;
    private float nameColumnWidth;
    private float holeColumnWidth;
    // Empty space between rows.
    private final float gap = 4.0f;
    // Height of views for drawing.
    private float contentHeight;
    // Margin
    private final int margin = 5;

    /** For Player input event handle */
    private GestureDetectorCompat gestureHandler = null;

    private CardStyle cardStyle = CardStyle.NORMAL;

    private ScoreCardModel frontCard;
    private ScoreCardModel backCard;
    private GameModel game;

    public enum ViewMode {
        EDIT_MODE,
        VIEW_MODE,
        DEMO_MODE
    }
    private ViewMode viewMode = ViewMode.VIEW_MODE;

    private int frontZone;
    private int backZone;

    public interface EditorListener {

    }

    /** Scratch rect for measurement. */
    private Rect scratchRect;

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p>
     * <p/>
     * The method onFinishInflate() will be called after all the attributes are
     * set when the view is inflated from XML.
     * </p>
     *
     * @param context
     * @param attrs
     */
    public SumPuttingEnterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Sets up the paint objects used for drawing onto a canvas.
     */
    private void initPaints() {
        viewMode = ViewMode.VIEW_MODE;

        setLayerToHW(this);

        setBackgroundColor(Color.WHITE);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        gridPaint.setColor(Color.WHITE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.FILL);

        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        /** Dash line pattern here */
        DashPathEffect dashPathEffect = new DashPathEffect(new float[] {20, 20, 20, 20}, 1);
        linePaint.setPathEffect(dashPathEffect);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        Typeface roboto_thin = Typeface.create("Roboto-Thin", Typeface.NORMAL);
        textPaint.setTypeface(roboto_thin);

        headerTextPaint.setStyle(Paint.Style.FILL);
        headerTextPaint.setAntiAlias(true);
        headerTextPaint.setTypeface(roboto_thin);
        headerTextPaint.setTextAlign(Paint.Align.CENTER);
        headerTextPaint.setTextSize(AppUtils.dpToPx(getContext(), 15));

        scratchRect = new Rect();

        // score and par mark paint settings
        markPaint.setColor(Color.BLACK);
        markPaint.setAntiAlias(true);
        markPaint.setStrokeWidth(0f);
        markPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Turns on hardware layers.
     *
     * @param view
     */
    private void setLayerToHW(View view) {
        // The layer type is left unchanged in the layout editor preview.
        if (!view.isInEditMode()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Turns on software layers.
     *
     * @param view
     */
    private void setLayerToSW(View view) {
        if (!view.isInEditMode()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Notified when a tap occurs with the up MotionEvent that triggered it.
     *
     * @param event
     * @return
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * The user has performed a down MotionEvent and not performed a move or
     * up yet. This event is commonly used to provide visual feedback to the
     * user to let them know that their action has been recognized i.e. shown
     * a change in color of a button or action..
     *
     * @param event The down motion event.
     */
    @Override
    public void onShowPress(MotionEvent event) {

    }

    /**
     * Notified of a scroll event.
     *
     * @param e1        The first down motion event that started the scrolling.
     * @param e2        The move motion event that triggered the current onScroll.
     * @param distanceX The distance along the X axis that has been scrolled since the last
     *                  call to onScroll. This is NOT the distance between {@code e1}
     *                  and {@code e2}.
     * @param distanceY The distance along the Y axis that has been scrolled since the last
     *                  call to onScroll. This is NOT the distance between {@code e1}
     *                  and {@code e2}.
     * @return true if the event is consumed, false if the event should continue to propagate.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Notified when a tap occurs with the down {@link MotionEvent} that triggered it.
     *
     * @param event The down motion event
     */
    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true on down lets the gesture detector receive the rest of the gesture.
        return true;
    }

    /**
     * Notified of a fling event when it occurs with the initial on down {@link MotionEvent}
     * and the matching up {@link MotionEvent}. The calculated velocity is supplied along
     * the x and y axis in pixels per second.
     *
     * @param e1        The first down motion event that started the fling.
     * @param e2        The move motion event that triggered the current onFling.
     * @param velocityX The velocity of this fling measured in pixels per second
     *                  along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second
     *                  along the y axis.
     * @return true if the event is consumed, false if the event should continue to propagate.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * A long press occurred.
     *
     * @param event The initial on down motion event that started the longpress.
     */
    @Override
    public void onLongPress(MotionEvent event) {
    }

    /**
     * Determines the text size and the width of each column in a drawing.
     */
    private void calculateColumnWidths() {
        // Text is measured at size 100 first, then rescaled in proportion so the glyph height is
        // 40% of a header cell. For example, if the measured height is 70 px at size 100 and the
        // cell is 50 px tall, the final size is 100 * 20 / 70, about 28.6.
        textPaint.setTextSize(100);
        textPaint.setTextScaleX(1.0f);
        Rect bounds = new Rect();
        // Only the first three characters of "8888" are measured, which is enough to get the digit
        // height.
        textPaint.getTextBounds("8888", 0, 3, bounds);
        int boundsTextHeight = (bounds.bottom - bounds.top);
        // Cell (1,1) depends on the row heights, so contentHeight must already be set when this
        // runs.
        Rect cellRect = getCellRect(1, 1, bounds);
        float ratio = (cellRect.height() * 0.4f) / (boundsTextHeight * 1.0f);
        textPaint.setTextSize(ratio * 1.0f * 100);

        // The width is split into 22.5 units: 3 for names, 1.5 for totals and 1 for each of the 18
        // holes. The 90 px removed are the 18 margins of 5 px placed before the hole columns. For
        // example, at 1000 px width with no padding: 910 px gives name 121.3, total 60.7 and hole
        // 40.4.
        float cellWidth = getWidth() - 90 - getPaddingLeft() - getPaddingRight();
        nameColumnWidth = cellWidth * 3 / 22.5f;
        holeColumnWidth = cellWidth * 1 / 22.5f;
        labelColumnWidth = cellWidth * 1.5f / 22.5f;
    }

    /**
     * Calls methods that draw each part of the card.
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawHoleNumbers(canvas);

        // Outside demo mode, a view with no front card shows only the grid and the hole labels.
        boolean emptyCard = (viewMode != ViewMode.DEMO_MODE && frontCard == null);
        if (emptyCard) {
            return;
        }

        drawPlayers(canvas);
    }

    private void drawSubText(String text, Canvas canvas, int column, int row) {
        // Columns 0 and 1 and the header rows never carry score or putting values, so they are
        // skipped.
        if (column < 2 || row < 2) {
            // safe check
            return;
        }

        Rect targetRect = new Rect();
        getCellRect(column, row, targetRect);

        float xPos = targetRect.left + targetRect.width() / 2.0f;
        float yPos = targetRect.top + getTextY(headerTextPaint, row, true);
        canvas.drawText(text, xPos, yPos, headerTextPaint);
    }

    /**
     * Draws the main grid.
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        float currTop = getPaddingTop();
        float startX = getPaddingLeft();
        float endX = getWidth() - getPaddingRight();
        for (int i = 0; i < rowCount; i++) {
            float currBottom = currTop + getRowHeight(i);
            fillPaint.setColor(ROW_COLORS[i]);
            canvas.drawRect(startX, currTop, endX, currBottom, fillPaint);
            // Increments the top side of the drawing.
            currTop = currTop + getRowHeight(i) + gap;
        }

        // Draw gap
        for (int idx = 1; idx < 19; ++idx) {
            // White strips the width of the margin are drawn to the right of each hole column over
            // the row fills, spanning rows 0 to 5. This is what separates the hole columns
            // visually.
            Rect gapRect = getSeparatorRect(idx);
            canvas.drawRect(gapRect, gridPaint);
        }

        // Draw lines
        for (int k = 2; k < 6; ++k) {
            Rect getRect = getLineRect(k);
            Path path = new Path();
            path.moveTo(getRect.left, getRect.top);
            path.lineTo(getRect.right, getRect.top);
            canvas.drawPath(path, linePaint);
        }
    }

    private void drawCellText(String text, Canvas canvas, int column, int row, int colorValue) {

        if (column < 2 || row < 2) {
            // safe check
            return;
        }

        Rect textRect = new Rect();
        Rect targetRect = getCellRect(column, row, textRect);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(colorValue);

        float xPos = targetRect.left + targetRect.width() / 2.0f;
        float yPos = targetRect.top + getTextY(textPaint, row, false);
        canvas.drawText(text, xPos, yPos, textPaint);
    }

    private void drawLabel(String text, Canvas canvas, TextPaint paint, int column, int row, int colorValue) {
        drawTextInCell(text, false, canvas, paint, column, row, colorValue);
    }

    private void drawTextInCell(String text, boolean drawTestIcon, Canvas canvas, TextPaint paint, int column, int row,
                                int colorValue) {
        // This function is used to draw players' name and None-players' text also used by DEMO MODE
        getCellRect(column, row, scratchRect);

        // The vertical offset is computed with textPaint, not with the paint passed in.
        float yPos = scratchRect.top + getCenteredTextOffset(textPaint, row);
        float xPos;

        // Names are left-aligned with a 10 px inset. Other labels are centred in their cell.
        if (column == 0) {
            paint.setTextAlign(Paint.Align.LEFT);
            xPos = scratchRect.left + 10;
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
            xPos = scratchRect.left + scratchRect.width() / 2.0f;
        }
        // Header-row labels are always black, whatever colour is passed.
        if (row == 0) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(colorValue);
        }
        // The text is cut with an ellipsis to fit the cell width, so long names do not spill into
        // the next column.
        CharSequence ellipsizedPlayerName = TextUtils.ellipsize(text, paint, scratchRect.width(),
                TextUtils.TruncateAt.END);
        canvas.drawText((String)ellipsizedPlayerName, xPos, yPos, paint);

        // Draw test icon here
        if (cardStyle == CardStyle.NORMAL && drawTestIcon) {
            Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.check_account_connected);
            xPos = (scratchRect.width() + 10);
            canvas.drawBitmap(bm, xPos, yPos - bm.getHeight(), fillPaint);
        }
    }

    private void drawHoleNumbers(Canvas canvas) {
        // Header labels and hole numbers
        String[] holeStr = {"Hole", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
                "11", "12", "13", "14", "15", "16", "17", "18", "Par"};

        // Draw HOLES

        drawLabel(holeStr[0], canvas, textPaint, 0, 0, Color.BLACK);

        int zoneNumber = 0;
        if (frontCard != null && frontCard.getZone() != null) {
            // Hole labels come from the zone order times 9. A zone with order 1 is therefore
            // labelled 10 to 18. Without a card zone, the frontZone or backZone field is used
            // instead.
            zoneNumber = (frontCard.getZone().getOrder() * 9);
            for (int j = 1; j < 10; j++) {
                drawLabel(Integer.toString(zoneNumber + j), canvas, textPaint, j + 1, 0, Color.BLACK);
            }
        } else {
            zoneNumber = (frontZone * 9);
            for (int j = 1; j < 10; j++) {
                drawLabel(Integer.toString(zoneNumber + j), canvas, textPaint, j + 1, 0, Color.BLACK);
            }
        }

        if (backCard != null && backCard.getZone() != null) {
            zoneNumber = (backCard.getZone().getOrder() * 9);
            for (int j = 1; j < 10; j++) {
                drawLabel(Integer.toString(zoneNumber + j), canvas, textPaint, j + 9 + 1, 0, Color.BLACK);
            }
        } else {
            zoneNumber = (backZone * 9);
            for (int j = 1; j < 10; j++) {
                drawLabel(Integer.toString(zoneNumber + j), canvas, textPaint, j + 9 + 1, 0, Color.BLACK);
            }
        }

        drawLabel(holeStr[19], canvas, textPaint, 0, 1, Color.BLACK);
    }

    private void drawPlayers(Canvas canvas) {

        if (viewMode != ViewMode.DEMO_MODE && (frontCard == null || frontCard.getZone() == null || frontCard.getZone().getZoneInfo() == null)) {
            return;
        }

        // Draw PAR
        String frontPar[];
        String backPar[];

        ScoreCardModel.ScoreInfo frontSC = null;
        ScoreCardModel.ScoreInfo backSC = null;
        ScoreCardModel.ScoreInfo frontSP = null;
        ScoreCardModel.ScoreInfo backSP = null;

        if (viewMode == ViewMode.DEMO_MODE) {
            // Demo card
            if (frontZone == 0) {
                // The demo par lists have ten entries, the last being the zone total. Only the
                // first nine are drawn.
                frontPar = new String[]{"4", "3", "4", "3", "3", "5", "5", "4", "5", "36"};
            } else {
                frontPar = new String[]{"4", "3", "4", "4", "5", "4", "4", "3", "5", "36"};
            }

            if (backZone == 0) {
                backPar = new String[]{"4", "3", "4", "3", "3", "5", "5", "4", "5", "36"};
            } else {
                backPar = new String[]{"4", "3", "4", "4", "5", "4", "4", "3", "5", "36"};
            }
        } else {
            // Read from ParseObject
            CourseZoneModel.ZoneInfo zoneInfo1 = frontCard.getZone().getZoneInfo();
            CourseZoneModel.ZoneInfo zoneInfo2 = backCard.getZone().getZoneInfo();

            frontPar = zoneInfo1.getPar();
            backPar = zoneInfo2.getPar();

            frontSC = frontCard.getScore();
            backSC = backCard.getScore();
            frontSP = frontCard.getPutting();
            backSP = backCard.getPutting();
        }

        for (int k = 0; k < 9; k++) {
            drawLabel(frontPar[k], canvas, textPaint, 2 + k, 1, Color.BLACK);
            drawLabel(backPar[k], canvas, textPaint, 9 + 2 + k, 1, Color.BLACK);
        }

        // Draw Name/Score Card here
        if ((viewMode != ViewMode.DEMO_MODE) & (game == null || frontCard == null || backCard == null)) {
            return;
        }

        for (int i = 0; i < 4; i++) {
            // row in ScoreCard
            String playerName = null;
            if(viewMode != ViewMode.DEMO_MODE && game != null){
                UserModel userModel = game.getPlayer(i);
                if (userModel != null && AppUtils.shouldShowRealName(getContext())) {
                    playerName = userModel.getRealName();
                } else {
                    playerName = game.getPlayerNickname(i);
                }
            }else {
                playerName = GameModel.getDemoPlayerNickname(i);
            }

            // A row with a null or empty name is treated as an empty slot. In edit mode it may
            // show the add-player prompt instead.
            if (playerName != null && !playerName.isEmpty()) {
                // Show basic info, player name
                boolean drawTestIcon = (game != null && game.getPlayer(i) != null);
                drawTextInCell(playerName, drawTestIcon, canvas, textPaint, 0, 2 + i, Color.BLACK);

                // Draw SC/SP
                String[] infoSC;
                String[] infoSP = null;
                String[] infoBackSC;
                if (viewMode == ViewMode.DEMO_MODE || frontSC == null) {
                    infoSC = ScoreCardModel.ScoreInfo.getDemoScoreInfoForPlayer(i, frontZone);
                    infoBackSC = ScoreCardModel.ScoreInfo.getDemoScoreInfoForPlayer(i, backZone);
                } else {
                    // Front Zone SC/SP
                    infoSC = frontSC.getInfoForPlayer(i);
                    infoBackSC = backSC.getInfoForPlayer(i);
                }

                String[] backInfoSP = null;
                if (frontSP != null) {
                    infoSP = frontSP.getInfoForPlayer(i);
                }
                if (backSP != null) {
                    backInfoSP = backSP.getInfoForPlayer(i);
                }

                int len = 18; // Front Zone = 9 , Back Zone = 9
                // Show My Score Card value here
                for (int k = 0; k < len; k++) {
                    int HoleNumber = 2 + k;
                    if (k < 9) {
                        int iPar = AppUtils.parseInt(frontPar[k]);
                        int iScore = AppUtils.parseInt(infoSC[k]);

                        int realColor = Color.BLACK;
                        // A score of 1 is shown in red.
                        if (iScore == 1) {
                            realColor = getResources().getColor(android.R.color.holo_red_dark);
                        }
                        drawCellText(infoSC[k], canvas, HoleNumber, 2 + i, realColor);
                        if (infoSP != null) {
                            drawSubText(infoSP[k], canvas, HoleNumber, 2 + i);
                        }
                        // A mark is drawn only when both par and score parse to non-zero, so
                        // unparsable or empty cells get no mark.
                        if (iPar != 0 && iScore != 0) {
                            int compareToPar = iScore - iPar;
                            drawScoreMark(compareToPar, canvas, HoleNumber, 2 + i);
                        }
                    } else {
                        int index = k - 9;
                        int iPar = AppUtils.parseInt(backPar[index]);
                        int iScore = AppUtils.parseInt(infoBackSC[index]);
                        int realColor = Color.BLACK;
                        if (iScore == 1)
                            realColor = getResources().getColor(android.R.color.holo_red_dark);
                        drawCellText(infoBackSC[index], canvas, HoleNumber, 2 + i, realColor);
                        if (backInfoSP != null) {
                            drawSubText(backInfoSP[index], canvas, HoleNumber, 2 + i);
                        }
                        if (iPar != 0 && iScore != 0) {
                            int compareToPar = iScore - iPar;
                            drawScoreMark(compareToPar, canvas, HoleNumber, 2 + i);
                        }
                    }
                }

                int iSum = (frontCard != null && backCard != null)
                        ? frontCard.getSumOfScore(i) + backCard.getSumOfScore(i) : 0;
                if(iSum != 0){
                    // "Shot with"
                    String language = Locale.getDefault().getDisplayLanguage();
                    String add = Integer.toString(iSum);
                    // The localized "shot with" wording is used for every language except English
                    // and Japanese, which show only the number.
                    if (!language.equals(Locale.ENGLISH.getDisplayLanguage()) && !language.equals(Locale.JAPANESE.getDisplayLanguage())) {
                            add = String.format(getContext().getString(R.string.golfTerm_shotWith), add);
                    }
                    drawLabel(add, canvas, textPaint, 1, 2 + i, Color.BLACK);
                }
            } else if (viewMode == ViewMode.EDIT_MODE) {
                String addPlayerStr = "+ " + getContext().getString(R.string.score_scoreCardRecord_listItem_addPlayer);

                switch (cardStyle) {
                    case NORMAL:
                        drawLabel(addPlayerStr, canvas, textPaint, 0, 2 + i, Color.LTGRAY);
                        break;
                    case TEAM_TOURNAMENT_GROUP: {
                        int playerCount = game.getPlayerNickNameCount();
                        // In group style, the add-player prompt appears only in the first empty
                        // row, and only while fewer than four players are set.
                        if (playerCount < 4 && i == playerCount) {
                            drawLabel(addPlayerStr, canvas, textPaint, 0, 2 + i, Color.LTGRAY);
                        }
                    }
                    break;
                }
            }
        }

    }

    private void drawScoreMark(int compareToPar, Canvas canvas, int column, int row) {
        Rect targetRect = new Rect();
        Rect cellRect = getCellRect(column, row, targetRect);

        float height = cellRect.height() / 3.0f;
        float xPos = cellRect.centerX();
        float yPos = cellRect.top + height;
        float newPadding = AppUtils.dpToPx(getContext(), 3);
        // -1 draws a single circle and -2 or lower draws a double circle. +1 draws a single square
        // and +2 or higher draws a double square. Par draws nothing.
        if (compareToPar < 0) {
            // Draw circle
            float newRadius = height / 1.5f;
            if (compareToPar == -1) {
                canvas.drawCircle(xPos, yPos, newRadius + newPadding, markPaint);
            } else {
                canvas.drawCircle(xPos, yPos, newRadius, markPaint);
                canvas.drawCircle(xPos, yPos, newRadius + newPadding, markPaint);
            }
        } else {
            if (compareToPar == 0) {
                // Par gets no mark
            } else {
                // Draw 2D Rect
                float newHeight = height / 2;
                float sRectX1 = (xPos - newHeight) - newPadding;
                float sRectY1 = (yPos - newHeight) - newPadding;
                float sRectX2 = (xPos + newHeight) + newPadding;
                float sRectY2 = (yPos + newHeight) + newPadding;

                if (compareToPar == 1) {
                    // Draw rectangle
                    canvas.drawRect(sRectX1 - newPadding, sRectY1 - newPadding,
                            sRectX2 + newPadding, sRectY2 + newPadding, markPaint);
                } else {
                    canvas.drawRect(sRectX1, sRectY1, sRectX2, sRectY2, markPaint);
                    canvas.drawRect(sRectX1 - newPadding, sRectY1 - newPadding, sRectX2 + newPadding, sRectY2 + newPadding, markPaint);
                }
            }
        }
    }

    /**
     * Determines the bounds of each cell in the card.  Useful when you need
     * to draw something in a specific area.
     *
     * @param column the index of the column (left to right) in the card.
     * @param row    the index of the row (top to bottom) in the card.
     * @return the bounding rectangle of the given cell.
     */
    private Rect getCellRect(int column, int row, Rect targetRect) {
        // Left or right
        int xPos;
        float cellWidth;
        // Column 0 is the name, column 1 is the total, and columns 2 to 19 are holes 1 to 18. Each
        // hole column is preceded by a margin-wide gap.
        if (column == 0) {
            xPos = (int) (0 +
                    getPaddingLeft());
            cellWidth = nameColumnWidth;
        } else if (column == 1) {
            xPos = (int) (0 +
                    getPaddingLeft() + nameColumnWidth);
            cellWidth = labelColumnWidth;
        } else {
            xPos = (int) (0 +
                    getPaddingLeft() + nameColumnWidth + labelColumnWidth + margin);
            cellWidth = holeColumnWidth;
            xPos += ((column - 2) * (margin + cellWidth));
        }

        // Left to right, hand side.
        int left = xPos;
        int right = (int) (left + cellWidth);

        // Top to down, h1(x2), h2(5) ...
        int rowBorder;

        // Rows 0 and 1 share the header height. Every player row has the same height, so
        // getRowHeight(row) can be used as the per-row step below the headers.
        if (row < 2) {
            rowBorder = (int) ((getPaddingTop() + row * getRowHeight(0)) + row * gap);
        } else {
            rowBorder = (int) ((getPaddingTop() + getRowHeight(0) * 2) + ((row - 2) * getRowHeight(row)) + row * gap);
        }

        int top = (int) (rowBorder);
        // Add a row's height to the top pixel location to get the bottom.
        int bottom = (int) (top + getRowHeight(row));
        targetRect.set(left, top, right, bottom);

        return targetRect;
    }

    private Rect getSeparatorRect(int column) {
        Rect rect = new Rect();
        // The rect is reused as scratch for each getCellRect call. Its final bounds come from set,
        // which runs after all three calls.
        rect.set(getCellRect(column, 0, rect).right, getPaddingTop(),
                getCellRect(column, 0, rect).right + margin,
                getCellRect(column, 5, rect).bottom);
        return rect;
    }

    /**
     * Determines the height of a row based on the application content height
     *
     * @param row
     * @return
     */
    private float getRowHeight(int row) {
        // The content height, after the five gaps are removed, is split into 8 units. The two
        // header rows get 1 unit each and the four player rows get 1.5 each. For example, at
        // contentHeight 420: (420 - 20) / 8 = 50, so header rows are 50 px and player rows are 75
        // px.
        return ((contentHeight - (rowCount - 1) * gap) / 8) * ((row < 2) ? 1.0f : 1.5f);
    }

    /**
     * getTextY
     *
     * @param paint
     * @param row
     */
    private int getTextY(TextPaint paint, int row, boolean isHeader) {
        Rect targetRect = new Rect();
        getCellRect(0, row, targetRect);
        float yPos;
        // Header text, which is the putting count, has its baseline near the bottom of the cell.
        // Other text is centred on the upper third, where the score goes.
        if (isHeader) {
            float height = targetRect.height() / 3.0f;
            yPos = targetRect.height() - height / 4.0f;
        } else {
            float height = targetRect.height() * 1.0f / 3.0f;
            yPos = height - (paint.descent() + paint.ascent()) / 2.0f;
        }
        return (int) yPos;
    }


    /**
     * getLineRect
     *
     * @param row
     * @return line rect
     */
    private Rect getLineRect(int row) {
        Rect startRect = new Rect();
        int xPos1 = getCellRect(2, 0, startRect).left;
        int xPos2 = getWidth() - getPaddingRight();
        float tmpHeight = (getRowHeight(row) / 3.0f);
        // The dashed line sits at two thirds of the row height, between the score and the putting
        // count drawn below it.
        int yPos = (int) (getCellRect(0, row, startRect).top + tmpHeight * 2);
        startRect.set(xPos1, yPos, xPos2, (int) (yPos + 4));
        return startRect;
    }

    /**
     * Determines how much to offset text from the baseline
     *
     * @param textPaint A handle to the presently used Paint which keeps text font information
     * @return how much to offset text from the baseline.
     */
    private int getCenteredTextOffset(TextPaint textPaint, int row) {
        Rect targetRect = new Rect();
        getCellRect(0, row, targetRect);
        return (int) ((targetRect.height() / 2.0f) - (textPaint.descent() + textPaint.ascent()) / 2.0f);
    }

    /**
     * This gives the bottom centre of the name cell in row 3.
     */
    public Point getPlayerNamePoint() {
        Rect targetRect = new Rect();
        getCellRect(0, 3, targetRect);
        Point targetPoint = new Point();
        targetPoint.set(targetRect.centerX(), targetRect.bottom);
        return targetPoint;
    }

    /**
     * This gives the bottom centre of the hole-2 cell (column 3) in row 3.
     */
    public Point getScorePoint() {
        Rect targetRect = new Rect();
        getCellRect(3, 3, targetRect);
        Point targetPoint = new Point();
        targetPoint.set(targetRect.centerX(), targetRect.bottom);
        return targetPoint;
    }

    // Measures the width and height of the View. The setMeasuredDimension() method
    // must be called to return the width and height.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    // Called by the layout manager when the view size has changed.
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The content height must be set before calculateColumnWidths, because the text size is
        // derived from the cell heights.
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        calculateColumnWidths();
    }

    public void setEditorListener(EditorListener listener) {

    }

    public void setCardStyle(CardStyle style) {
        cardStyle = style;
    }

    /**
     * Forwards touch events to the gesture handler while in edit mode.
     *
     * @param event The motion event.
     * @return True if the event was handled, false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture handler is created only in setViewMode when edit mode is chosen, which is
        // the only way viewMode becomes EDIT_MODE. The view's own handling runs first, but the
        // handler's result is what gets returned.
        if (viewMode == ViewMode.EDIT_MODE) {
            super.onTouchEvent(event);
            return gestureHandler.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setViewMode(ViewMode mode) {
        viewMode = mode;
        if (mode == ViewMode.EDIT_MODE) {
            // A new handler is created every time edit mode is set.
            gestureHandler = new GestureDetectorCompat(getContext(), this);
        }
    }
}
