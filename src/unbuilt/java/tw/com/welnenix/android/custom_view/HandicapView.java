/*
 * Draws a scrollable handicap table with a fixed left column of member names, a header row of
 * dates, and one column per date holding each member's value, selection circle and, outside NORMAL
 * mode, a remark. Touches go through onTouchEvent to a GestureDetectorCompat whose listener locks
 * a drag axis and stores the latest scroll deltas. drawContent and drawNameColumn apply those
 * deltas to the shared scrollOffset during the next draw, clamped to the table bounds. Flings run
 * on an OverScroller, and released drags and nearly finished flings hand over to a Scroller that
 * snaps to a column boundary, both advanced in computeScroll. The ViewMode sets how many date
 * columns fit and which drawing and tap rules apply, and taps become cell or edit hits reported
 * through the listener interfaces.
 */
package tw.com.welnenix.android.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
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
import android.view.View;
import android.widget.OverScroller;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import model.MemberHandicap;
import res.Styleable;
import tw.com.welnenix.android.R;
import util.AppUtils;

public class HandicapView extends View {
    private final Context context;
    private TextPaint namePaint;
    /**
     * Current scroll of the grid in pixels. Both coordinates stay at or below zero, since every
     * update clamps them to the range from a negative bound up to 0. x moves the date columns left
     * and y moves the rows up.
     */
    private PointF scrollOffset = new PointF(0, 0);
    private Scroller snapScroller;
    private Paint headerBackgroundPaint;
    private Paint columnBackgroundPaint;
    private Paint gridPaint;
    private Paint highlightPaint;
    private Paint accentTextPaint;
    private Paint nameBackgroundPaint;
    private Paint circlePaint;
    private Paint selectionPaint;
    /**
     * These defaults are raw pixels or colors until the constructor replaces them with styled
     * attribute values. For textSize and detailTextSize the constructor converts the defaults from
     * sp instead.
     */
    private int rowHeight = 50;
    private int columnGap = 10;
    private int namePadding = 10;
    private int textColor = Color.BLACK;
    private int visibleDays = 3;
    private int verticalPadding = 10;
    private int headerBackgroundColor = Color.WHITE;
    private int columnBackgroundColor = Color.rgb(245, 245, 245);
    private int gridColor = Color.rgb(230, 230, 230);
    private int highlightColor = Color.rgb(239, 247, 254);
    private int gridStrokeWidth = 2;
    private int accentColor = Color.rgb(39, 137, 228);
    private int detailTextSize = 12;
    private int labelColor = Color.BLACK;
    private int markerSize = 8;
    private int nameBackgroundColor = Color.WHITE;

    /**
     * Set by computeColumnWidth to sampleNameWidth plus namePadding on both sides. Every cell,
     * header and hit test starts its x positions from here.
     */
    private float nameColumnWidth;
    /**
     * Width of the fixed sample string in namePaint, measured once in refreshPaints. The name
     * column width and the delete and edit tap zones are based on it.
     */
    private float sampleNameWidth;
    private DateClickListener dateClickListener;
    private EditHandicapClickListener editHandicapClickListener;
    private List<String> nameList;
    private List<String> dateList;
    private List<MemberHandicap> memberHandicapList;
    /**
     * Starts true, so vertical drags are ignored until drawNameColumn finds a row reaching past
     * the bottom of the view. It is only set to false in this class, never back to true.
     */
    private boolean blockVerticalScroll = true;
    private EmptyViewClickListener emptyViewClickListener;
    /**
     * Latest distances passed to onScroll. They are not applied there; drawContent applies
     * pendingDeltaX and drawNameColumn applies pendingDeltaY on the next draw.
     */
    private float pendingDeltaX;
    private float pendingDeltaY;
    private int extraPadding = 0;
    private int extraMargin = 0;
    private float extraOffset;
    /**
     * gestureDirection is the axis locked by the current drag and is reset on ACTION_UP or
     * ACTION_CANCEL. scrollDirection keeps the axis after the finger lifts, so onFling and
     * computeScroll know which coordinate the OverScroller drives, and onDown resets it.
     */
    private ScrollDirection gestureDirection = ScrollDirection.NONE;
    private ScrollDirection scrollDirection = ScrollDirection.NONE;
    private GestureDetectorCompat gestureHelper;
    private OverScroller flingScroller;
    /**
     * textHeight comes from the sample string's bounds in namePaint, and headerHeight is twice the
     * bounds height in datePaint, both set in refreshPaints.
     */
    private float textHeight;
    private float headerHeight;
    private float columnWidth;
    private int textSize = 12;
    private ViewMode currentMode = ViewMode.NORMAL;
    private TextPaint datePaint;
    private Paint valuePaint;
    private Paint memberTextPaint;
    private Paint borderPaint;
    private Paint remarksPaint;
    private PositionChangeListener positionChangeListener;

    private boolean blockHorizontalScroll = false;
    /**
     * Whether the single DETAIL column is the first date. Tap handling and computeScroll update
     * it, and computeScroll reports changes to positionChangeListener.
     */
    private boolean firstPosition = true;//判斷是否在第一個位置


    /**
     * Returns the values of the member at index, so index must be within memberHandicapList or
     * List.get throws.
     */
    public List getValueList(int index) {
        return memberHandicapList.get(index).getValues();
    }
    public List getRemarkList(int index) {
        return memberHandicapList.get(index).getRemarks();
    }

    public List<MemberHandicap> getMemberHandicapList() {
        return memberHandicapList;
    }

    /**
     * The date header is taken from the first member's dates, so every member is expected to share
     * that date order. An empty list leaves the previous dateList in place. No redraw is requested
     * here.
     */
    public void setMemberHandicapList(List<MemberHandicap> memberHandicapList) {
        this.memberHandicapList = memberHandicapList;
        if(memberHandicapList.size() > 0){
            this.setDateList(this.memberHandicapList.get(0).getDates());
        }

    }

    /**
     * Every draw recomputes layout from the current lists and mode, so invalidating is enough
     * after the lists change.
     */
    public void refresh(){
        invalidate();
    }

    /**
     * NORMAL shows three date columns with values only. DETAIL shows one column with its remarks.
     * EDIT and ADD_NEW_EDIT draw boxes around the first column's value and remark and show the
     * second date's value at the right edge.
     */
    public enum ViewMode {

        NORMAL,
        DETAIL,
        EDIT,
        ADD_NEW_EDIT,

    }

    public interface DateClickListener{
        void onDateClick(String date);
    }

    public interface EditHandicapClickListener{
        void onEditClick(int position);
        void onDeleteClick(int position);
    }


    public EmptyViewClickListener getEmptyViewClickListener() {
        return emptyViewClickListener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener emptyViewClickListener) {
        this.emptyViewClickListener = emptyViewClickListener;
    }

    public DateClickListener getDateClickListener() {
        return dateClickListener;
    }

    /**
     * Filled by hitCell. column is the date index under the tap. row can be negative or past the
     * last member, so callers must check it before indexing.
     */
    public class CellPosition{
        Integer column, row;

    }
    /**
     * Result of hitEditCell. deleteHit and editHit come from separate x ranges and can both be
     * true for one tap. row has the same range caveat as in CellPosition.
     */
    public class EditHit{
        boolean deleteHit;
        boolean editHit;
        int row;

    }
    public interface EmptyViewClickListener{
        void onCellClick(CellPosition cellPosition);
    }
    public void setOnDateClickListener(DateClickListener listener){
        this.dateClickListener = listener;

    }
    public void setOnEditHandicapClickListener(EditHandicapClickListener listener){
        this.editHandicapClickListener = listener;

    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }
    public List<String> getNameList() {
        return nameList;
    }
    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }
    public List<String> getDateList() {
        return dateList;
    }

    public ViewMode getCurrentMode() {
        return currentMode;
    }

    /**
     * Stores the mode before adjusting the layout, because the next draw reads currentMode.
     * setNumberOfVisibleDays only invalidates, while scrollToColumn recomputes the column width at
     * once.
     */
    public void setCurrentMode(ViewMode currentMode) {
        this.currentMode = currentMode;

        switch (currentMode){
            case NORMAL:
                this.setNumberOfVisibleDays(3);
                break;
            // DETAIL has no break, so it also runs the ADD_NEW_EDIT steps: one visible day and a
            // scroll back to column 0.
            case DETAIL:

                this.setNumberOfVisibleDays(1);
            case ADD_NEW_EDIT:
                this.setNumberOfVisibleDays(1);
                this.scrollToColumn(0);

                break;

            // EDIT keeps whatever number of visible days was last set and only returns to the
            // first column.
            case EDIT:
                this.scrollToColumn(0);
                break;
        }
    }

    // Smallest text size at which the string is at least the given width
    private int fitTextSize(String str, float width){
        // Uses a fresh Paint with default typeface and flags, not the paint that will draw the
        // text. The loop ends only once the measured width reaches width, so the result is the
        // first whole pixel size at which it does.
        Paint paint = new Paint();
        int i = 0;
        do {
            i++;
            paint.setTextSize(i);
        } while (paint.measureText(str) < width);
        return i;
    }

    /**
     * Draws the date titles over the header strip painted by drawContent. A StaticLayout 55dp wide
     * lets a long date wrap onto a second line. Each mode places titles differently, and nothing
     * is drawn without dates.
     */
    private void drawDateHeader(Canvas canvas) {

        if((dateList == null) || (dateList.size() < 1)) {
            return;
        }

        // Bold red paint used only for the first date's title in NORMAL and DETAIL. The other
        // titles use datePaint.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        switch (currentMode){

            case NORMAL:
                    for (int i = 0; i < dateList.size(); i++) {
                        String date = dateList.get(i);
                        float left = nameColumnWidth + scrollOffset.x + (columnWidth + columnGap) * i;

                    // Only columns whose left edge lies right of getWidth()/3 minus half a column
                    // are drawn. With width 1000 and columnWidth about 226.7 the cut is 333 -
                    // 113.3 = 219.7, so a column at x 300 shows, while one scrolled left to 63.3,
                    // behind the name column, is skipped.
                    if (left > (getWidth() / 3 - columnWidth / 2f) && left < getWidth()) {
                        Layout titleLayout = null;
                        if (i == 0) {
                            titleLayout = new StaticLayout(date, paint, (int) AppUtils.dpToPx(this.context, 55), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                        } else {
                            titleLayout = new StaticLayout(date, datePaint, (int) AppUtils.dpToPx(this.context, 55), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                        }

                        canvas.save();
                        canvas.translate(left + columnWidth / 2f , 0);
                            titleLayout.draw(canvas);
                        canvas.restore();

                    }
                }
                break;
            case DETAIL:
                for(int i = 0;i < dateList.size();i++) {
                    String date = dateList.get(i);
                    float left = nameColumnWidth + scrollOffset.x + (columnWidth + columnGap) * i;

                        if (left > (getWidth()/3 - columnWidth / 2f) && left < getWidth()) {
                            Layout titleLayout = null;
                            if(i == 0) {
                                 titleLayout = new StaticLayout(date, paint, (int) AppUtils.dpToPx(this.context, 55), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                            }else{
                                 titleLayout = new StaticLayout(date, datePaint, (int) AppUtils.dpToPx(this.context, 55), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

                            }

                        canvas.save();
                        // In DETAIL the single column holds a value and a remark, so the title
                        // sits 35dp into the column (25dp when AppUtils.getScreenScale is below 2)
                        // instead of at its center.
                        float leftDp = left + (int)AppUtils.dpToPx(this.context, 35);
                        if(AppUtils.getScreenScale(context) < 2){
                            leftDp = left + (int)AppUtils.dpToPx(this.context, 25);
                        }
                        canvas.translate(leftDp, 0);
                        titleLayout.draw(canvas);
                        canvas.restore();
                            // Remarks label placed 100dp into the column (80dp at the lower screen
                            // scale), above the remark text that drawEditCells draws.
                            String remarks = context.getString(R.string.team_teamHandicap_listItem_remarks);
                            float centerDp = left + (int)AppUtils.dpToPx(this.context, 100);
                            if(AppUtils.getScreenScale(context) < 2){
                                centerDp = left + (int)AppUtils.dpToPx(this.context, 80);
                            }

                            canvas.drawText(remarks, centerDp, headerHeight / 4f * 3f + verticalPadding, datePaint);
                    }
                }


                break;
            case ADD_NEW_EDIT:
            case EDIT:



                    // Edit modes draw only the first date at the current scroll position.
                    // setCurrentMode and onDown keep these modes at column 0 with horizontal
                    // scrolling blocked.
                    float left = nameColumnWidth + scrollOffset.x;
                    if (left > (int)(getWidth()/3 - columnWidth / 2f) && left < getWidth()) {
                        float bigger = AppUtils.dpToPx(this.context, 8);
                        float right = left + columnWidth/3f - bigger;
                        if(AppUtils.getScreenScale(context) < 2){
                            bigger = AppUtils.dpToPx(this.context, 1);
                             right = left + columnWidth/3f - AppUtils.dpToPx(this.context,3);
                        }

                        float margin = AppUtils.dpToPx(this.context, 2);
                        float realT = headerHeight + verticalPadding*2 - margin;
                        // Outlined box that frames the first date's header area, from the top
                        // margin down to the bottom of the header band.
                        canvas.drawRect(left + bigger, margin, right, realT, borderPaint);

                        String date = dateList.get(0);
                        Layout titleLayout = null;
                            titleLayout = new StaticLayout(date, datePaint, (int) AppUtils.dpToPx(this.context, 55), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);


                            canvas.save();
                            float leftDp = left + (int)AppUtils.dpToPx(this.context, 35);
                            if(AppUtils.getScreenScale(context) < 2){
                                leftDp = left + (int)AppUtils.dpToPx(this.context, 28);
                            }
                            canvas.translate(leftDp, 0);
                            titleLayout.draw(canvas);
                            canvas.restore();
                            String remarks = context.getString(R.string.team_teamHandicap_listItem_remarks);
                            float centerDp = left + (int)AppUtils.dpToPx(this.context, 100);
                            if(AppUtils.getScreenScale(context) < 2){
                                centerDp = left + (int)AppUtils.dpToPx(this.context, 80);
                            }

                            canvas.drawText(remarks, centerDp, headerHeight / 4f * 3f + verticalPadding, datePaint);



                            // The second date is not placed on the grid. It is pinned 35dp (25dp
                            // at the lower scale) from the right edge of the view, matching the
                            // second value that drawCells draws at the right edge.
                            if(dateList.size() > 1) {


                                date = dateList.get(1);
                                titleLayout = new StaticLayout(date, datePaint, (int) AppUtils.dpToPx(this.context, 55), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

                                canvas.save();
                            leftDp = getWidth() - (int)AppUtils.dpToPx(this.context, 35);
                            if(AppUtils.getScreenScale(context) < 2){
                                leftDp = getWidth() - (int)AppUtils.dpToPx(this.context, 25);
                            }
                            canvas.translate(leftDp, 0);
                                titleLayout.draw(canvas);
                                canvas.restore();
                            }




                }
                break;

        }


    }
    /**
     * Paints each member's row: edit boxes, selection circles and values. It is only called when
     * dateList is non-empty, and it expects memberHandicapList to be set, with values and
     * selections at least as long as each member's dates.
     */
    private void drawCells(Canvas canvas) {

        int rowSize = memberHandicapList.size();
        int columnSize = 0;
        for(int i = 0;i < rowSize; i++ ){
            columnSize = memberHandicapList.get(i).getDates().size();
            for (int j = 0;j < columnSize; j++){
                float left = nameColumnWidth + scrollOffset.x + (columnWidth + columnGap) * j;
                // Rows start below the header band (headerHeight plus padding above and below) and
                // move with the vertical scroll.
                float top = headerHeight + verticalPadding * 2 + scrollOffset.y + rowHeight * i + extraOffset;
                float leftEnd = getWidth()/3 - columnWidth/2f;
                switch (currentMode){
                    case EDIT:
                    case ADD_NEW_EDIT:
                        // Edit modes draw a 41dp square box around each value, inset 15dp (5dp at
                        // the lower screen scale) from the column's left edge and 7dp from the row
                        // top.
                        float smallL = AppUtils.dpToPx(this.context, 41);
                        float x = AppUtils.dpToPx(this.context, 15);
                        float y = AppUtils.dpToPx(this.context, 7);

						if(AppUtils.getScreenScale(context) < 2){
							x = AppUtils.dpToPx(this.context, 5);
						}
                        float smallX = left + x;
                        float smallY = top + y;
                        canvas.drawRect(smallX, smallY,smallX + smallL, smallY + smallL, borderPaint);
                        break;

                    default:
                        break;
                };
                switch (currentMode){

                    case NORMAL:
                    case DETAIL:
                        // A selected cell gets a filled circle of radius 18dp behind its value. It
                        // is green in the first date column and gray in the others. NORMAL centers
                        // it in the column, while DETAIL puts it at the same 35dp or 25dp offset
                        // as the value.
                        if(memberHandicapList.get(i).getSelections().get(j)) {

                            if(j == 0) {
                                circlePaint.setColor(context.getResources().getColor(R.color.welnenix_green));
                            }else{
                                circlePaint.setColor(context.getResources().getColor(R.color.tournament_word_gray));
                            }
                            switch (currentMode){
                                case NORMAL:
                                    canvas.drawCircle(left + columnWidth/2f,rowHeight/2 + top , AppUtils.dpToPx(this.context, 18), circlePaint);
                                    break;
                                case DETAIL:
                                    float centerDp = left + (int)AppUtils.dpToPx(this.context, 35);
                                    if(AppUtils.getScreenScale(context) < 2){
                                        centerDp = left + (int)AppUtils.dpToPx(this.context, 25);
                                    }
                                    canvas.drawCircle(centerDp, rowHeight/2 + top , AppUtils.dpToPx(this.context, 18), circlePaint);
                                    break;
                            }

                        }
                        break;
                }

                String item = memberHandicapList.get(i).getValues().get(j);
                // Uses the same left cut as the date header, so values appear and disappear
                // together with their titles. Rows starting below the view are skipped.
                if(left > leftEnd && left < getWidth() && top < getHeight()) {

                    switch (currentMode){

                        case NORMAL:
                            canvas.drawText(item, left + columnWidth / 2f, top + textHeight + AppUtils.dpToPx(this.context, 20), valuePaint);
                            break;
                        case DETAIL:
					   		float  detailLeft = left + AppUtils.dpToPx(this.context, 35);
							if(AppUtils.getScreenScale(context) < 2){
								detailLeft = left + AppUtils.dpToPx(this.context, 25);
							}
                            canvas.drawText(item, detailLeft,top + textHeight + AppUtils.dpToPx(this.context, 20) , valuePaint);

                            break;
						case ADD_NEW_EDIT:
						case EDIT:
							  	   detailLeft = left + AppUtils.dpToPx(this.context, 35);
									if(AppUtils.getScreenScale(context) < 2){
										detailLeft = left + AppUtils.dpToPx(this.context, 25);
									}
                                canvas.drawText(item, detailLeft , top + textHeight + AppUtils.dpToPx(this.context, 20), valuePaint);
                                // With a second date, the second value (index 1) and its selection
                                // circle are drawn near the right edge instead of in a grid
                                // column. Its x is half of a third of columnWidth from the edge,
                                // or a ninth of it at the lower screen scale.
                                if((currentMode == ViewMode.ADD_NEW_EDIT  || currentMode == ViewMode.EDIT) && dateList.size() > 1) {

                                    item = memberHandicapList.get(i).getValues().get(1);
                                if(memberHandicapList.get(i).getSelections().get(1)) {

                                    circlePaint.setColor(context.getResources().getColor(R.color.tournament_word_gray));
                                    float a = getWidth() - columnWidth/3f/2f;
                                    if(AppUtils.getScreenScale(context) < 2){
                                        a = getWidth() - columnWidth/3f/3f;
                                    }
                                    canvas.drawCircle(a,rowHeight/2 + top , AppUtils.dpToPx(this.context, 18), circlePaint);
                                }
                                float textX = getWidth() - columnWidth/3f/2f;

                                if(AppUtils.getScreenScale(context) < 2){
                                    textX = getWidth() - columnWidth/3f/3f;
                                }


                                canvas.drawText(item, textX, top + textHeight + AppUtils.dpToPx(this.context, 20), valuePaint);}

                            break;



                    }

                }
            }
        }

    }
    /**
     * Tap test for the edit modes. It checks only the first column at or under the left edge of
     * the grid, then sorts the tap's x into the delete zone, the edit zone or neither. It returns
     * null when the tap misses that column.
     */
    private EditHit hitEditCell(float x, float y) {
        EditHit o = new EditHit();
        // Index of the first column whose right part is still visible. With step = columnWidth +
        // columnGap = 100 and scrollOffset.x = -230, ceil(-2.3) = -2 gives low = 2. offset is then
        // -230 + 200 = -30, so that column starts 30 px under the name column and left is clamped
        // to nameColumnWidth.
        int low = (int) -Math.ceil(scrollOffset.x / (columnWidth + columnGap));


        float offset = scrollOffset.x + (columnGap + columnWidth)*low;
        float startLeft = offset + nameColumnWidth;
        float leftEdge = nameColumnWidth;
        float left = startLeft < leftEdge ? leftEdge : startLeft;

        // Hit only when some of the column shows right of the name column and x lies between its
        // visible left edge and its right edge.
        if ((columnWidth + startLeft - left) > 0 && x > left && x < (startLeft + columnWidth)) {
            // The row comes from y relative to the top of the grid, then truncated. A tap just
            // above the first row can give -0.x, which truncates to row 0.
            int row = (int) ((y - scrollOffset.y - headerHeight - verticalPadding*2 - extraOffset) / rowHeight);

            // Delete zone, from 7dp to 50dp right of sampleNameWidth (1dp to 40dp at the lower
            // screen scale). It lies over the left edit box that drawCells draws.
            float l = sampleNameWidth + AppUtils.dpToPx(this.context,7);
            float r = sampleNameWidth + AppUtils.dpToPx(this.context,50);
            if(AppUtils.getScreenScale(context) < 2){
                l = sampleNameWidth + AppUtils.dpToPx(this.context,1);
                r = sampleNameWidth + AppUtils.dpToPx(this.context,40);

            }
            if(x > l && x < r) {
                //點擊到刪除 的X
                o.deleteHit = true;
            }
            // Edit zone, from a third of a column past sampleNameWidth, less 7dp, to a third of a
            // column short of the right edge of the view. The right end moves 10dp further right
            // at the lower screen scale.
            l = sampleNameWidth + columnWidth/3f - AppUtils.dpToPx(this.context,7);
            r = getWidth() - columnWidth/3f;
            if(AppUtils.getScreenScale(context) < 2){
                r = getWidth() - columnWidth/3f + AppUtils.dpToPx(this.context, 10);

            }

            if(x > l && x < r) {
                //編輯
                o.editHit = true;
            }
            o.row = row;

            return o;
        } else {
            return null;
        }

    }
    /**
     * Maps a tap to the date column and row under it, or returns null when x falls in a gap
     * between columns or past the drawn columns. The row is not checked against the member count.
     */
    private CellPosition hitCell(float x, float y) {
        CellPosition o = new CellPosition();
        int low = (int) -Math.ceil(scrollOffset.x / (columnWidth + columnGap));

        float offset = scrollOffset.x + (columnGap + columnWidth)*low;
        float startLeft = offset + nameColumnWidth;

        // Walks the same visibleDays + 1 column slots that drawContent paints, starting from the
        // partly hidden column low and moving one column and gap per step.
        for (int date = low; date < low + visibleDays + 1; date++) {
            float leftEdge = nameColumnWidth;
            float left = startLeft < leftEdge ? leftEdge : startLeft;
            if ((columnWidth + startLeft - left) > 0 && x > left && x < (startLeft + columnWidth)) {
                 // Unlike hitEditCell, half a text height is also taken off before dividing by
                 // rowHeight, so row boundaries sit a little lower. A tap above the first row
                 // still truncates toward zero to row 0.
                 int row = (int) ((y - scrollOffset.y - headerHeight - verticalPadding*2 - textHeight / 2 - extraOffset) / rowHeight);
                o.column = date;
                o.row = row;

                return o;
            } else {
                startLeft += (columnWidth + columnGap);
            }

        }
        return null;
    }

    /**
     * onDown sets blockHorizontalScroll again from the mode and date count at the start of every
     * gesture, so a value set here lasts only until the next touch.
     */
    public void setBlockHorizontalScroll(boolean blockHorizontalScroll) {
        this.blockHorizontalScroll = blockHorizontalScroll;
    }

    /**
     * Reads each styled attribute by its index in Styleable.HandicapView, with the field's current
     * value as default, then builds paints, scrollers and the gesture detector from the results.
     */
    public HandicapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.HandicapView, 0, 0);
        try {
            rowHeight = a.getDimensionPixelSize(13, rowHeight);
            textSize = a.getDimensionPixelSize(18,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                            context.getResources().getDisplayMetrics()));
            namePadding = a.getDimensionPixelSize(9,
                    namePadding);
            columnGap = a.getDimensionPixelSize(0, columnGap);
            textColor = a.getColor(10, textColor);
            visibleDays = a.getInteger(16, visibleDays);
            verticalPadding = a.getDimensionPixelSize(12,
                    verticalPadding);
            headerBackgroundColor = a.getColor(11,
                    headerBackgroundColor);
            columnBackgroundColor = a.getColor(1,
                    columnBackgroundColor);
            gridColor = a.getColor(14, gridColor);
            highlightColor = a.getColor(19, highlightColor);
            gridStrokeWidth =
                    a.getDimensionPixelSize(15, gridStrokeWidth);
            accentColor = a.getColor(20, accentColor);

            detailTextSize = a.getDimensionPixelSize(6,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, detailTextSize,
                            context.getResources().getDisplayMetrics()));

            labelColor = a.getColor(5, labelColor);
            markerSize = a.getDimensionPixelSize(15, markerSize);
            nameBackgroundColor =
                    a.getColor(8, nameBackgroundColor);

            extraPadding = a.getDimensionPixelSize(17, extraPadding);


            extraMargin = a.getDimensionPixelSize(3, extraMargin);
            // textScale is declared further down, but field initializers run before the
            // constructor body, so its default of 1 is already in place here.
            textScale = a.getFloat(21, textScale);

        } finally {
            // The TypedArray goes back to the system in finally, even when reading an attribute
            // throws.
            a.recycle();
        }
        refreshPaints();
    }

    /**
     * Builds every paint and derived text metric from the current textSize and colors, and also
     * creates the gesture detector and scrollers. Only the constructor calls it here, so later
     * changes to these fields do not reach the paints.
     */
    private void refreshPaints() {
        // shrink the text when the system font scale is large
        if (context.getResources().getConfiguration().fontScale >1.15) {

            if(AppUtils.getScreenScale(context) < 2){
                textSize -= 6;
            }else{
                textSize -= 10;
            }
        }

        // gestureListener is a field initializer, so it already exists when this runs from the
        // constructor.
        gestureHelper = new GestureDetectorCompat(context, gestureListener);
        flingScroller = new OverScroller(context);
        snapScroller = new Scroller(context);






        namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        namePaint.setTextAlign(Align.LEFT);
        namePaint.setTextSize(textSize);
        namePaint.setColor(textColor);
        Rect nameBounds = new Rect();
        // A fixed sample string sets the name column width and the text height. Names are not
        // measured here, so longer names are shrunk or shortened in drawNameColumn.
        namePaint.getTextBounds("10 Alice Kay Test", 0, "10 Alice Kay Test".length(), nameBounds);
        sampleNameWidth = namePaint.measureText("10 Alice Kay Test");
        textHeight = nameBounds.height();
        extraOffset = 0;


        datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        datePaint.setColor(textColor);
        datePaint.setTextAlign(Align.CENTER);

        datePaint.setTextSize(textSize);
        datePaint .getTextBounds("10 Alice Kay Test", 0, "10 Alice Kay Test".length(), nameBounds);
        // Measured before the bold typeface is set, so headerHeight follows the regular typeface.
        headerHeight = nameBounds.height() * 2;
        datePaint.setTypeface(Typeface.DEFAULT_BOLD);

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(textColor);
        valuePaint.setTextAlign(Align.CENTER);
        valuePaint.setTextSize(textSize);
        valuePaint .getTextBounds("10 Alice Kay Test", 0, "10 Alice Kay Test".length(), nameBounds);

        memberTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        memberTextPaint.setColor(textColor);
        memberTextPaint.setTextAlign(Align.LEFT);
        memberTextPaint.setTextSize(textSize);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setColor(Color.BLACK);

        headerBackgroundPaint = new Paint();
        headerBackgroundPaint.setColor(headerBackgroundColor);
        columnBackgroundPaint = new Paint();
        columnBackgroundPaint.setColor(columnBackgroundColor);
        gridPaint = new Paint();
        gridPaint.setStyle(Style.STROKE);
        gridPaint.setStrokeWidth(gridStrokeWidth);
        gridPaint.setColor(gridColor);
        highlightPaint = new Paint();
        highlightPaint.setColor(highlightColor);
        accentTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentTextPaint.setTextAlign(Paint.Align.CENTER);
        accentTextPaint.setTextSize(textSize);
        accentTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        accentTextPaint.setColor(accentColor);
        selectionPaint = new Paint();
        selectionPaint.setColor(Color.rgb(174, 208, 238));

        
        nameBackgroundPaint = new Paint();
        nameBackgroundPaint.setColor(nameBackgroundColor);
        circlePaint = new Paint();

        circlePaint.setStyle(Style.FILL);

        remarksPaint = new Paint();
        remarksPaint.setColor(context.getResources().getColor(R.color.tournament_word_gray));
        remarksPaint.setTextAlign(Align.CENTER);
        remarksPaint.setTextSize(textSize);

        // Empty lists let the draw and gesture code call size() on nameList and dateList before
        // any setter runs.
        if (nameList == null) {
            nameList = new ArrayList<>();
        }
        if (dateList == null) {
            dateList = new ArrayList<>();
        }


    }

    private float textScale = 1;
    /**
     * Shares the width left after the name column and the gaps between visible columns equally.
     * With width 1000, sampleNameWidth 280, namePadding 10, columnGap 10 and 3 days:
     * nameColumnWidth = 300 and columnWidth = (1000 - 300 - 20) / 3 ≈ 226.7.
     */
    private void computeColumnWidth() {

    	nameColumnWidth = sampleNameWidth + namePadding * 2;
        columnWidth =
                (getWidth() - nameColumnWidth - columnGap * (visibleDays - 1)) / (float) visibleDays;
    }

    /**
     * Applies the pending vertical drag, then draws the name column background and each visible
     * name. It runs after drawContent so names cover cells scrolled under the column.
     */
    private void drawNameColumn(Canvas canvas) {
        if (gestureDirection == ScrollDirection.VERTICAL) {
            // Clamps y between 0 and minus the table height beyond the view. With 20 names,
            // rowHeight 50, headerHeight 40, verticalPadding 10 and height 800, the bound is
            // -(1000 + 40 + 20 - 800) = -260.
            if (scrollOffset.y - pendingDeltaY > 0) {

                scrollOffset.y = 0;
            } else if (scrollOffset.y - pendingDeltaY < -(rowHeight * nameList.size() + headerHeight + verticalPadding * 2 - getHeight())) {
                scrollOffset.y = -(rowHeight * nameList.size() + headerHeight + verticalPadding * 2 - getHeight());
            } else {
                scrollOffset.y -= pendingDeltaY;
            }
        }

        canvas.drawRect(0, headerHeight + verticalPadding * 2, nameColumnWidth,
                getHeight(), nameBackgroundPaint);

        float top;
        int startPosition;
        if (nameList != null) {
            startPosition = 0;
            for (int pos = startPosition; pos < nameList.size(); pos++) {
                top = headerHeight + verticalPadding*2 + scrollOffset.y + rowHeight * pos
                        + extraOffset;
                String name = nameList.get(pos);
                if(name != null) {
                    if ((top < getHeight())) {
                        Rect smallestRect = new Rect();
                        namePaint.getTextBounds(name, 0, name.length(),
                                smallestRect);

                        // A name fits when its bounds are no wider than the sample width less
                        // 20dp, which is the room left after the 20dp left indent used when
                        // drawing.
                        float bigger = AppUtils.dpToPx(this.context, 20);
                        if (smallestRect.width()
                                > (sampleNameWidth - bigger)) {//可用空間


                            String newName = pos + ". " + name;
                            // fitTextSize is run on the name prefixed with its index. If the
                            // resulting size is under 45 px the name is ellipsized at the normal
                            // size, otherwise namePaint takes that size for this one name.
                            float newSize = fitTextSize(newName, sampleNameWidth - bigger);
                            if (newSize < 45) {
                                name = (String) TextUtils.ellipsize(name, namePaint, sampleNameWidth - bigger,
                                        TextUtils.TruncateAt.END);
                            } else {
                                namePaint.setTextSize(newSize);//變小
                            }
                        }

                        float x = AppUtils.dpToPx(this.context, 20);
                        canvas.drawText(name, x, top + textHeight + AppUtils.dpToPx(this.context, 20), namePaint);
                        // Restores the shared paint's size so the next name starts from textSize.
                        namePaint.setTextSize(textSize);
                    }
                }
                // Only rows are checked, never the column header height, so vertical drags unlock
                // as soon as any row's bottom passes the view's height.
                if (top + rowHeight > getHeight()) {
                    blockVerticalScroll = false;
                }


            }
        }


    }
    /**
     * Draws the remark column of each cell in non-NORMAL modes, and in the edit modes the box
     * around it and a placeholder label when the remark is empty. Each member's remarks must be at
     * least as long as its dates.
     */
    private void drawEditCells(Canvas canvas) {

        int rowSize = memberHandicapList.size();
        int columnSize = 0;
        for(int i = 0;i < rowSize; i++ ){
            columnSize = memberHandicapList.get(i).getDates().size();
            for (int j = 0;j < columnSize; j++){
                float left = nameColumnWidth + scrollOffset.x + (columnWidth + columnGap) * j;
                float top = headerHeight + verticalPadding * 2 + scrollOffset.y + rowHeight * i + extraOffset;
                float leftEnd = getWidth()/3 - columnWidth/2f;



                // Remark box placed a third of a column right of the cell's left edge, 85dp wide
                // (80dp at the lower screen scale) and 41dp tall, level with the value box drawn
                // by drawCells.
                if((currentMode == ViewMode.ADD_NEW_EDIT  || currentMode == ViewMode.EDIT) && left > leftEnd && left < getWidth() && top < getHeight()) {

                    float z = AppUtils.dpToPx(this.context, 85);
                    float D = AppUtils.dpToPx(this.context, 41);
                    float x = columnWidth/3f - AppUtils.dpToPx(this.context, 5);
                    float y = AppUtils.dpToPx(this.context, 7);
                    if(AppUtils.getScreenScale(context) < 2){
                        x = columnWidth/3f - AppUtils.dpToPx(this.context, 7);
                        z = AppUtils.dpToPx(this.context, 80);

                    }

                    canvas.drawRect(  left + x,  top + y,  left + x + z,  top + y + D, borderPaint);

                }

                // Uses the same visibility cut as values and titles, so remarks scroll in and out
                // with their column.
                String item = memberHandicapList.get(i).getRemarks().get(j);
                if(left > leftEnd && left < getWidth() && top < getHeight()) {

                    if (item != null && !item.equals("")) {

                        Rect smallestRect = new Rect();
                        memberTextPaint.getTextBounds(item, 0, item.length(),
                                smallestRect);

                        // Width a remark may take: a fixed 78dp (71dp at the lower screen scale)
                        // inside the edit boxes, otherwise two thirds of the column.
                        float cutStart;

                        //可用空間
                        if (currentMode == ViewMode.ADD_NEW_EDIT  || currentMode == ViewMode.EDIT) {

                            if(AppUtils.getScreenScale(context) < 2){
                                cutStart = AppUtils.dpToPx(this.context, 71);
                            } else {
                                cutStart = AppUtils.dpToPx(this.context, 78);
                            }
                        }else{
                            cutStart = columnWidth/3f*2f;
                        }

                        if (smallestRect.width() > cutStart) {
                            // A wider remark is redrawn at the size fitTextSize returns for that
                            // width, then the paint is restored to textSize after drawing.
                            float newSize = fitTextSize(item, cutStart);
                            memberTextPaint.setTextSize(newSize);

                        }
                        float x = columnWidth/3f + left -  AppUtils.dpToPx(this.context, 2);
                        if(AppUtils.getScreenScale(context) < 2){
                            x = left + columnWidth/3f - AppUtils.dpToPx(this.context, 5);
                        }

                        canvas.drawText(item, x, top + textHeight + AppUtils.dpToPx(this.context, 20), memberTextPaint);
                        //恢復
                        memberTextPaint.setTextSize(textSize);
                    }else{
                        // An empty remark shows the gray remarks label centered in the remark box,
                        // but only in edit modes. In DETAIL nothing is drawn.
                        if(currentMode == ViewMode.ADD_NEW_EDIT || currentMode == ViewMode.EDIT){
                            item = context.getString(R.string.team_teamHandicap_listItem_remarks);
                            float addStart = columnWidth/3f + left - AppUtils.dpToPx(this.context, 5)+ AppUtils.dpToPx(this.context, 85)/2f;
                            if(AppUtils.getScreenScale(context) < 2){
                                addStart = left + columnWidth/3f - AppUtils.dpToPx(this.context, 7)+ AppUtils.dpToPx(this.context, 80)/2f;
                            }

                            canvas.drawText(item, addStart, top + textHeight + AppUtils.dpToPx(this.context, 20), remarksPaint);

                        }
                    }

                }
            }
        }

    }

    /**
     * Layering depends on call order: cells and the date header first, names over them, then the
     * top left corner and its label over both so nothing scrolled shows through.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
        drawNameColumn(canvas);
        // The corner cell spans the name column width and the full header band height.
        canvas.drawRect(0, 0, nameColumnWidth, headerHeight + verticalPadding * 2, headerBackgroundPaint);
        float bigger = AppUtils.dpToPx(this.context, 20);
        canvas.drawText(context.getString(R.string.contact_fullName), bigger * 2f, headerHeight / 4f * 3f + verticalPadding, datePaint);




    }

    /**
     * Recomputes column widths, applies the pending horizontal drag, paints the column backgrounds
     * and row lines, then the cells, and last the header band and dates so scrolled rows slide
     * under the header.
     */
    private void drawContent(Canvas canvas) {
        computeColumnWidth();





        // Most negative horizontal offset, where the last column ends at the right edge. With
        // width 1000, nameColumnWidth 300, gap 10, columnWidth 226.7 and 5 dates: -(1133.3 + 50 +
        // 300 - 1000) = -483. With 3 dates it is -10.
        int minOffset = (int) -(columnWidth * dateList.size() + columnGap * dateList.size() + nameColumnWidth - getWidth());
        if (gestureDirection == ScrollDirection.HORIZONTAL) {
            //判斷掃動成果之後的位置

                if (scrollOffset.x - pendingDeltaX > 0) {

                    scrollOffset.x = 0;
                } else if (scrollOffset.x - pendingDeltaX < minOffset) {
                    scrollOffset.x = minOffset;
                } else {
                    scrollOffset.x -= pendingDeltaX;
                }

        }


        // lower boundary, how much you need to move before it appears
        int low = (int) -Math.ceil(scrollOffset.x / (columnWidth + columnGap));

        // Same first-visible-column arithmetic as hitCell, so painted columns and tap targets line
        // up.
        float offset = scrollOffset.x + (columnGap + columnWidth)*low;
        float startLeft = offset + nameColumnWidth;

        float lineHeight = getHeight();
        float cellWidth = columnWidth;
        float cellHeight = rowHeight;
        // Room for one line (4 floats) per row that fits in the height plus one, for each of
        // visibleDays + 1 columns. Height 1000, headerHeight 40, padding 10 and rowHeight 50 give
        // 4 × (18 + 1) × 4 = 304 floats.
        int length = 4 * ((int) ((lineHeight - headerHeight - verticalPadding * 2 - extraOffset) / cellHeight) + 1) * (visibleDays + 1);
        float[] lines = new float[length];
        float lineTop = headerHeight + verticalPadding * 2 + extraOffset;
        float lineBottom = lineHeight;

        // The loop variable only counts visibleDays + 1 passes, enough to cover a partly hidden
        // column on each side. Positions come from startLeft, which moves one column and gap per
        // pass.
        for (int date = low + 1; date <= visibleDays + low + 1; date++) {

            //draw the column
            float leftEdge = nameColumnWidth;
            float left = startLeft < leftEdge ? leftEdge : startLeft;
            // A column whose right edge has scrolled under the name column is skipped, and one
            // that is partly under it is cut at nameColumnWidth.
            if ((cellWidth + startLeft - left) > 0) {
                canvas.drawRect(left, lineTop, startLeft + cellWidth , lineHeight, columnBackgroundPaint);
            }


            if (nameList != null) {
                int li = 0;
                for (int i = 0; i <= nameList.size(); i++) {
                    float lineCenter = headerHeight + verticalPadding*2 + scrollOffset.y + cellHeight * i + extraOffset;
                    // A row line is stored only when it lies below the header band, less the grid
                    // stroke width, and above the bottom of the view, and only for a column that
                    // is at least partly visible.
                    if (lineCenter > (headerHeight + verticalPadding*2 + (textHeight / 2) + extraOffset - gridStrokeWidth) && lineCenter < lineBottom && (cellWidth + startLeft - left) > 0) {

                        lines[li * 4 + 0] = left;
                        lines[li * 4 + 1] = lineCenter;
                        lines[li * 4 + 2] = cellWidth + startLeft;
                        lines[li * 4 + 3] = lineCenter;
                        li++;
                    }
                }
            }
            canvas.drawLines(lines, gridPaint);

            startLeft += cellWidth + columnGap;
        }
        // Cells are drawn only with dates, because drawCells and drawEditCells index members by
        // date position.
        if(dateList != null && dateList.size()>0) {
            drawCells(canvas);
            if(currentMode != ViewMode.NORMAL) {
                drawEditCells(canvas);
            }
        }
        // Repaints the whole header band over any rows scrolled up into it, before drawDateHeader
        // puts the titles on top.
        canvas.drawRect(0, 0, getWidth(), headerHeight + verticalPadding*2, headerBackgroundPaint);
        drawDateHeader(canvas);

    }


    /**
     * Reports the firstPosition flag kept by the DETAIL tap handling and computeScroll.
     */
    public boolean getIsFirstPos() {
        return firstPosition;
    }
    public int getNumberOfVisibleDays() {
        return visibleDays;
    }


    /**
     * Only stores the count and requests a redraw. columnWidth changes on the next draw or on the
     * next scrollToColumn call, which recomputes it first.
     */
    private void setNumberOfVisibleDays(int numberOfVisibleDays) {
        this.visibleDays = numberOfVisibleDays;
        invalidate();
    }

    /**
     * On release of a horizontal drag, starts a snap to the nearest column boundary before handing
     * the event to the gesture detector. Resetting gestureDirection here ends the axis lock for
     * the next gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (gestureDirection == ScrollDirection.HORIZONTAL) {
                // Rounds to the nearest column step. With step 100 and x = -230, factor = -2 and
                // endX = -30, so the snap scrolls by +30 to -200. With x = -260 it ends at -300.
                float factor = (float) Math.round(scrollOffset.x / (columnWidth + columnGap));
                int endX = (int) (scrollOffset.x - (factor * (columnWidth + columnGap)));
                snapScroller.startScroll((int) scrollOffset.x, 0, -endX, 0);
                ViewCompat.postInvalidateOnAnimation(this);
            }
            gestureDirection = ScrollDirection.NONE;
        }

        // The result decides whether this view keeps receiving the gesture. onDown returns true,
        // so the whole gesture arrives.
        return gestureHelper.onTouchEvent(event);
    }

    /**
     * Advances the fling and snap scrollers into scrollOffset and asks for another frame while
     * either is running. In DETAIL it also tracks whether the view has left the first column.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (flingScroller.computeScrollOffset()) {
            // When a moving fling is within one column step of its end, it is stopped and replaced
            // by a snap to the next boundary in the fling's direction, so flings always rest on a
            // column edge.
            if (Math.abs(flingScroller.getFinalX() - flingScroller.getCurrX()) < (columnWidth + columnGap)
                    && Math.abs(flingScroller.getFinalX() - flingScroller.getStartX()) != 0) {
                flingScroller.forceFinished(true);

                // With step 100 and x = -230 heading left, round(-2.3) = -2 moves to -3, next =
                // -230 + 300 = 70, and the snap goes by -70 to -300. The checks below pull the
                // target back one step at either limit.
                float startDragPos = Math.round((float) scrollOffset.x / (float) (columnWidth + columnGap));

                if (flingScroller.getFinalX() < flingScroller.getCurrX()) {
                    startDragPos = startDragPos - 1;
                } else {
                    startDragPos = startDragPos + 1;
                }
                int next = (int) (scrollOffset.x - (startDragPos * (columnWidth + columnGap)));
                // check right limit so we don't overscroll too much
                int minOffset = (int) -(columnWidth * dateList.size() + columnGap * dateList.size() + nameColumnWidth - getWidth());
                if (scrollOffset.x - next < minOffset) {
                    startDragPos += 1;
                    next = (int) (scrollOffset.x - (startDragPos * (columnWidth + columnGap)));
                }
                // check left limit so we don't overscroll too much
                if (scrollOffset.x - next > 0) {
                    next = (int) (scrollOffset.x - ((startDragPos - 1) * (columnWidth + columnGap)));
                }
                snapScroller.startScroll((int) scrollOffset.x, 0, -next, 0);
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                if (scrollDirection == ScrollDirection.VERTICAL) {
                    scrollOffset.y = flingScroller.getCurrY();
                } else {
                    scrollOffset.x = flingScroller.getCurrX();
                }
                ViewCompat.postInvalidateOnAnimation(this);
            }
            if (scrollDirection == ScrollDirection.VERTICAL) {
                scrollOffset.y = flingScroller.getCurrY();
            } else {
                scrollOffset.x = flingScroller.getCurrX();
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
        if (snapScroller.computeScrollOffset()) {
            scrollOffset.x = snapScroller.getCurrX();
            ViewCompat.postInvalidateOnAnimation(this);
        }

        // In DETAIL, positionChangeListener must be set before the view scrolls, because it is
        // called without a null check. It fires false once the offset passes one column width and
        // true once the offset is back at exactly 0.
        if(currentMode == ViewMode.DETAIL){
            if(-scrollOffset.x > columnWidth){
                if(firstPosition){
                    positionChangeListener.onPositionChanged(false);
                }
                firstPosition = false;
            }else if(scrollOffset.x == 0){
                if(!firstPosition){
                    positionChangeListener.onPositionChanged(true);
                }
                firstPosition = true;
            }
        }
    }

    /**
     * Sets the offset so the given column starts at the name column's edge. With columnWidth 700
     * and gap 10, column 2 gives -1420. The width is recomputed first because the caller may have
     * just changed the number of visible days.
     */
    private void scrollToColumn(int headerCount) {
        flingScroller.forceFinished(true);
        computeColumnWidth();
        scrollOffset.x = -(headerCount * (columnWidth + columnGap));
        invalidate();
    }

    public void setOnChangePositionListener(PositionChangeListener listener){
        this.positionChangeListener = listener;
    }

    /**
     * NONE means no axis has been chosen yet for the current gesture or fling.
     */
    private enum ScrollDirection {
        NONE, HORIZONTAL, VERTICAL
    }

    /**
     * Receives true when the DETAIL view returns to the first column and false when it leaves it.
     */
    public interface PositionChangeListener{
        void onPositionChanged(boolean is_Position);
    }

    /**
     * A field initializer, so it exists before the constructor body passes it to the gesture
     * detector in refreshPaints.
     */
    private final GestureListener gestureListener = new GestureListener();

    /**
     * Gesture callbacks that turn drags, flings and taps into scroll state, mode changes and
     * listener calls on the outer view.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Horizontal scrolling is allowed only when there are more dates than fit: more than 3
            // in NORMAL and more than 1 in DETAIL. It is never allowed in the edit modes.
            switch (currentMode){
                case NORMAL:
                    if(dateList.size() <= 3){
                        blockHorizontalScroll = true;
                    }else{
                        blockHorizontalScroll = false;
                    }
                    break;
                case DETAIL:
                    if(dateList.size() <= 1){
                        blockHorizontalScroll = true;
                    }else{
                        blockHorizontalScroll = false;
                    }
                    break;
                case ADD_NEW_EDIT:
                case EDIT:
                    blockHorizontalScroll = true;
                    break;


            }

            // A new touch stops any running fling or snap at its current offset.
            flingScroller.forceFinished(true);
            snapScroller.forceFinished(true);
            scrollDirection = ScrollDirection.NONE;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            flingScroller.forceFinished(true);
            snapScroller.forceFinished(true);
            // Uses the direction locked by this gesture's drag. A fling without a drag does nothing.
            if (scrollDirection == ScrollDirection.HORIZONTAL) {
                if(blockHorizontalScroll){
                    return false;
                }

                // The fling's x is bounded by the same minOffset as dragging, with 0 as the upper
                // bound.
                int minOffset = (int) -(columnWidth * dateList.size() + columnGap * dateList.size() + nameColumnWidth - getWidth());
                flingScroller.fling((int) scrollOffset.x, 0, (int) velocityX, 0,
                        minOffset, 0, 0, 0);
            } else if (scrollDirection == ScrollDirection.VERTICAL) {
                int minOffset = (int) -(rowHeight * nameList.size() + headerHeight + verticalPadding*2 - getHeight());
                flingScroller.fling(0, (int) scrollOffset.y, 0, (int) velocityY, 0, 0,
                        minOffset, 0);
            }
            ViewCompat.postInvalidateOnAnimation(HandicapView.this);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The drag axis is locked on the first scroll event of a gesture and held until
            // ACTION_UP or ACTION_CANCEL resets it. A drag starting on the name column or the header never moves
            // the grid.
            if (gestureDirection == ScrollDirection.NONE) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if(blockHorizontalScroll){
                        return false;
                    }

                    //點到球員名字裡面
                    if (e1.getX() < nameColumnWidth) {
                        return false;

                    }
                    gestureDirection = ScrollDirection.HORIZONTAL;
                    scrollDirection = ScrollDirection.HORIZONTAL;

                } else {
                    if(blockVerticalScroll) {
                        return false;

                    }
                    //點到header直接不讓滑動
                    if (e1.getY() < headerHeight+verticalPadding*2 + extraOffset) {
                        return false;
                    }
                    scrollDirection = ScrollDirection.VERTICAL;
                    gestureDirection = ScrollDirection.VERTICAL;
                }
            }
            // GestureDetector's distances are previous minus current position, so a finger moving
            // left gives a positive distanceX. Subtracting it during the draw moves the columns
            // left with the finger.
            pendingDeltaX = distanceX;
            pendingDeltaY = distanceY;
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // What a tap does depends on the mode. NORMAL and DETAIL switch between one and three
            // visible days around the tapped column, and the edit modes report date, delete and
            // edit taps.
            switch (currentMode){
                case NORMAL:
                    if(emptyViewClickListener != null && e.getX() > nameColumnWidth && e.getY() > headerHeight + verticalPadding*2 + extraOffset){
                        CellPosition cell = hitCell(e.getX(),e.getY());
                        int dateSize = dateList.size();
                        if(cell != null && cell.column != null){
                                // Ignores empty slots past the data. With two dates a tap on the
                                // third slot (column 2) is ignored, and with one date taps on
                                // slots 1 and 2 are ignored.
                                if(dateSize >= 3 || (dateSize == 2 && cell.column != 2) ||
                                        (dateSize == 1 && cell.column != 1 && cell.column != 2)) {

                                    if (cell.column == 0) {
                                        firstPosition = true;
                                    } else {
                                        firstPosition = false;
                                    }
                                    // The day count is set before scrollToColumn so that its
                                    // column width recompute uses the single-day width.
                                    // currentMode is assigned directly, so setCurrentMode's switch
                                    // does not run.
                                    setNumberOfVisibleDays(1);
                                    scrollToColumn(cell.column);
                                    currentMode = ViewMode.DETAIL;
                                    emptyViewClickListener.onCellClick(cell);
                                    playSoundEffect(android.view.SoundEffectConstants.CLICK);

                                }

                        }


                    }

                    break;
                case DETAIL:

                    if(emptyViewClickListener != null && e.getX() > nameColumnWidth && e.getY() > headerHeight + verticalPadding*2 + extraOffset){
                        // Three days are set before scrollToColumn recomputes the width. hitCell
                        // still uses the columnWidth from the last draw, which is the single-day
                        // width.
                        setNumberOfVisibleDays(3);
                        CellPosition cell = hitCell(e.getX(),e.getY());
                        if(cell != null){
                            // Keeps three columns filled. With 5 dates, tapping column 4 or 3
                            // scrolls to column 2 to show 2, 3 and 4, while tapping column 1 shows
                            // 1, 2 and 3. With fewer than 3 dates the view goes back to column 0.
                            if(dateList.size() < 3){
                                scrollToColumn(0);
                            }else if(cell.column == dateList.size() -1){
                                scrollToColumn(dateList.size() - 3);
                            }else if(cell.column == dateList.size() -2){
                                scrollToColumn(dateList.size() - 3);

                            }else{
                                scrollToColumn(cell.column);
                            }
                            currentMode = ViewMode.NORMAL;
                            emptyViewClickListener.onCellClick(cell);
                            playSoundEffect(android.view.SoundEffectConstants.CLICK);


                        }

                    }

                    break;

                case ADD_NEW_EDIT:
                case EDIT:

                    // A header tap counts as a date click between the name column and two thirds
                    // of a column plus 15dp (2dp at the lower screen scale) short of the right
                    // edge, which leaves out the pinned second date.
                    float t1 = nameColumnWidth;
                    float bigger = AppUtils.dpToPx(context, 15);
                    float b1 = getWidth() - columnWidth/3f*2f - bigger;

                    if(AppUtils.getScreenScale(context) < 2){
                        bigger = AppUtils.dpToPx(context, 2);
                        b1 = getWidth() - columnWidth/3f*2f -bigger ;

                    }

                    if(dateClickListener != null&& e.getX() > t1 && e.getX() < b1 && e.getY() < headerHeight + verticalPadding*2 + extraOffset && dateList.size() > 0){
                        dateClickListener.onDateClick(dateList.get(0));
                        playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    }

                    // Delete and edit both fire if both zones were hit. Rows past the last member
                    // are ignored.
                    if(editHandicapClickListener != null && dateList.size() > 0 && e.getY() > headerHeight + verticalPadding*2 + extraOffset) {

                        EditHit cell = hitEditCell(e.getX(), e.getY());
                        if(cell != null && cell.row < memberHandicapList.size()) {

                            if(cell.deleteHit) {
                                editHandicapClickListener.onDeleteClick(cell.row);
                                playSoundEffect(android.view.SoundEffectConstants.CLICK);

                            }
                            if(cell.editHit) {
                                editHandicapClickListener.onEditClick(cell.row);
                                playSoundEffect(android.view.SoundEffectConstants.CLICK);

                            }

                        }

                    }


                    break;

            }
            // The superclass returns false, so tap handling never reports the event as consumed
            // here.
            return super.onSingleTapConfirmed(e);
        }
    }
}
