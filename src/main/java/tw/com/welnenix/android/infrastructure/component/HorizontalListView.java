/*
 * Lays every adapter item out side by side in one row and scrolls the row through the view's own
 * scrollX. On each layout pass, onLayout rebuilds all children from the adapter and sets
 * maxScrollX. Touches go to a GestureDetector whose listener drags, flings or turns a tap into an
 * item click. Flings and scrollToOffset run on an OverScroller, which computeScroll steps each
 * frame. Every step is clamped into 0..maxScrollX, so the scroll range follows the latest layout.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter view that lays its items out in one row, left to right, and scrolls them sideways by
 * drag, fling or {@link #scrollToOffset(int)}. Child i is the view of item i; a tap on an item goes
 * to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Rightmost scroll position: the row's width plus padding minus the view's width, never below
     * 0.
     */
    private int maxScrollX;

    /**
     * Any adapter change only asks for a new layout, since onLayout rebuilds all children anyway.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
            invalidate();
        }
    };

    private final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // A new touch stops a running fling, so the finger takes over where the row
                    // is.
                    scroller.forceFinished(true);
                    // Returning true claims the gesture, so the moves and the up that follow reach
                    // this listener.
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // distanceX is the previous position minus the current one. A finger moving
                    // left gives a positive value and scrolls further along the row.
                    scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // The velocity is negated because content follows the finger, so a leftward
                    // fling must raise scrollX.
                    scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
                    postInvalidateOnAnimation();
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Adding the scroll turns the tap into row coordinates. The child index equals
                    // the item position because onLayout adds children in adapter order.
                    int x = (int) e.getX() + getScrollX();
                    int y = (int) e.getY();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()
                                && y >= child.getTop() && y < child.getBottom()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            return true;
                        }
                    }
                    return false;
                }
            };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Old children are dropped so none is offered to the new adapter for reuse, and the row
        // starts again at its left edge.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Scrolls to where the view for that position starts, padding included; a position with no
        // child does nothing.
        View child = getChildAt(position);
        if (child != null) {
            scrollToOffset(child.getLeft());
        }
    }

    /**
     * Scrolls smoothly so that the row starts x pixels in; x is kept between the start and the
     * end of the row. The end is checked while scrolling, so items added just before the call
     * (laid out on the next pass) can be reached.
     */
    public void scrollToOffset(int x) {
        scroller.forceFinished(true);
        // Only the lower bound is applied here; computeScroll clamps each step against maxScrollX.
        int target = Math.max(0, x);
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Children see the event first, and the detector still sees every event. The event counts
        // as handled if either used it.
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are made anew from the adapter on each layout; the old views are offered back
        // to it for reuse, position by position.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            maxScrollX = 0;
            return;
        }

        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Item i is offered the old view that stood at position i, if there was one.
            View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // A fixed width is used exactly; WRAP_CONTENT or MATCH_PARENT leave the width
            // unconstrained, so the item takes its natural width.
            int widthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Height is capped at the inner height, so even MATCH_PARENT items are no taller than
            // the row.
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.AT_MOST));
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: paddings of 10 and items 100, 150 and 200 wide in a 300 px view. x ends at 460,
        // so maxScrollX is 460 + 10 - 300 = 170.
        maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // When the row shrinks, the scroll is pulled back so its end does not sit past the view's
        // right edge.
        if (getScrollX() > maxScrollX) {
            scrollTo(maxScrollX, 0);
        }
    }

    private int clamp(int x) {
        // With maxScrollX 0, every position becomes 0.
        return Math.max(0, Math.min(x, maxScrollX));
    }
}
