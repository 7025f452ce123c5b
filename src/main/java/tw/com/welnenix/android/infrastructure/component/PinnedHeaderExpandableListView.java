/*
 * Draws a pinned group header over an ExpandableListView, using a header view taken from a
 * HeaderUpdateListener. The list registers itself as its own scroll listener, and each scroll or
 * layout runs updateHeader. updateHeader finds the group of the first visible row and refills the
 * header when that group changes. It also works out how far the next group's row pushes the header
 * up. dispatchDraw paints the header over the rows at that offset. dispatchTouchEvent keeps a
 * gesture that starts on the header away from the rows and toggles the group on release.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the group at the top of the list pinned above the
 * rows while they scroll; the next group's header pushes it up as it arrives. The pinned header
 * comes from the HeaderUpdateListener, which fills it in for the group it stands for. Tapping the
 * pinned header collapses or expands that group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface HeaderUpdateListener {
        /**
         * Returns the view drawn as the pinned header.
         */
        View getPinnedHeader();

        /**
         * Fills the pinned header in for the group at the top of the list.
         */
        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private HeaderUpdateListener headerUpdateListener;
    private OnScrollListener scrollListener;
    private View headerView;
    /**
     * Group the header shows, or -1 when none is drawn. Setting it to -1 also makes the next
     * updateHeader refill the header.
     */
    private int headerGroup = -1;
    /**
     * Vertical draw offset: 0, or negative while the next group's row pushes the header up.
     */
    private int headerOffset;
    private boolean headerTouched;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // Calls the superclass setter directly, since this class's override only stores an outside
        // listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(HeaderUpdateListener listener) {
        headerUpdateListener = listener;
        // The header view is fetched once per listener; clearing the listener removes the header.
        headerView = listener != null ? listener.getPinnedHeader() : null;
        headerGroup = -1;
        requestLayout();
    }

    /**
     * The list listens to its own scrolling; a listener set here is called as well.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stored; onScroll and onScrollStateChanged forward to it.
        scrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            // A positive fixed height is used exactly; otherwise the header takes its natural
            // height. Its width always matches the list's inner width.
            int heightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            updateHeader();
        }
    }

    /**
     * Works out which group the pinned header stands for and how far the next group's header
     * pushes it up.
     */
    private void updateHeader() {
        if (headerView == null || getExpandableListAdapter() == null) {
            return;
        }
        int firstVisible = getFirstVisiblePosition();
        // A row that belongs to no group, such as a list header view, gives a negative group, and
        // then no pinned header is drawn.
        int group = getPackedPositionGroup(getExpandableListPosition(firstVisible));
        if (group < 0) {
            headerGroup = -1;
            return;
        }
        // The listener runs only when the top group changes. The header is then measured and laid
        // out again, since filling it in may change its size.
        if (group != headerGroup) {
            headerGroup = group;
            headerUpdateListener.updatePinnedHeader(headerView, group);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            headerView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }

        headerOffset = 0;
        int headerHeight = headerView.getMeasuredHeight();
        int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
        // When the next group's row is off screen, the index falls outside the children and
        // getChildAt gives null, which the check below handles.
        View nextGroupView = getChildAt(nextGroupFlat - firstVisible);
        if (nextGroupFlat >= 0 && nextGroupView != null && nextGroupView.getTop() < headerHeight) {
            // Example: with a 60 px header and the next group's row at top 40, the offset is -20.
            // The header is drawn 20 px higher, so its bottom meets that row.
            headerOffset = nextGroupView.getTop() - headerHeight;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the header covers the row beneath it.
        super.dispatchDraw(canvas);
        if (headerView != null && headerGroup >= 0) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), headerOffset);
            drawChild(canvas, headerView, getDrawingTime());
            canvas.restoreToCount(save);
        }
    }

    private boolean isInHeader(MotionEvent ev) {
        // Only the vertical band is checked; the header spans the list's width.
        return headerView != null && headerGroup >= 0
                && ev.getY() >= headerOffset && ev.getY() < headerOffset + headerView.getMeasuredHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches on the pinned header belong to it, not to the row drawn under it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                headerTouched = isInHeader(ev);
                if (headerTouched) {
                    // Consuming the down keeps the whole gesture from the list, so the row under
                    // the header is not pressed.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (headerTouched) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (headerTouched) {
                    headerTouched = false;
                    // A release outside the header skips the toggle, but the gesture stays
                    // consumed.
                    if (isInHeader(ev)) {
                        toggleHeaderGroup();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                headerTouched = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void toggleHeaderGroup() {
        int group = headerGroup;
        if (isGroupExpanded(group)) {
            collapseGroup(group);
        } else {
            expandGroup(group);
        }
        // Brings the toggled group's row to the top of the list.
        setSelectedGroup(group);
        // Forcing -1 makes updateHeader refill the header even for the same group, so it reflects
        // the new expanded state.
        headerGroup = -1;
        updateHeader();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no items, there is no first row to read a group from.
        if (totalItemCount > 0) {
            updateHeader();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
