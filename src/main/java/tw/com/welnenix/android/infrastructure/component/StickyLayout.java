package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical layout of a header (the first child) above a scrolling content (the second child).
 * Dragging up folds the header away before the content scrolls; dragging down unfolds it again,
 * but only while the listener says the content has given up the touch (it is scrolled to its top;
 * with no listener it always has).
 * When not sticky, the header snaps fully open or fully closed on release.
 */
public class StickyLayout extends LinearLayout {

    public interface GiveUpTouchListener {
        /**
         * Returns true when the content does not need the touch, so the header may unfold.
         */
        boolean giveUpTouchEvent(MotionEvent event);
    }

    private GiveUpTouchListener giveUpTouchListener;
    private boolean sticky = true;
    private final int touchSlop;
    /**
     * -1 until the first layout that gives the header a height. Until then all gestures are
     * ignored.
     */
    private int headerFullHeight = -1;
    private float lastY;
    private float downX;
    private float downY;

    public StickyLayout(Context context) {
        this(context, null);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(GiveUpTouchListener listener) {
        giveUpTouchListener = listener;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    private View header() {
        // With fewer than two children there is no header, and the layout behaves as a plain
        // LinearLayout.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    /**
     * The header's current height: the one last set here, before the next layout shows it.
     */
    private int headerHeight() {
        View header = header();
        if (header == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // setHeaderHeight writes the layout params, and getHeight lags until the next layout, so
        // params are read first.
        return params != null && params.height >= 0 ? params.height : header.getHeight();
    }

    private boolean contentGivesUp(MotionEvent event) {
        return giveUpTouchListener == null || giveUpTouchListener.giveUpTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View header = header();
        // The full height is taken once, from the first layout with a visible header. Later folds
        // do not change it.
        if (headerFullHeight < 0 && header != null && header.getHeight() > 0) {
            headerFullHeight = header.getHeight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (header() == null || headerFullHeight <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // lastY is reset on every move that intercepts below. This way the first drag step
                // counts from there, not from the down point, and the header does not jump by the
                // touch slop.
                lastY = downY;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Only clearly vertical drags past the touch slop are taken. Horizontal or small
                // moves stay with the children.
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
                    return false;
                }
                int height = headerHeight();
                if (dy < 0 && height > 0) {
                    // Folding the header comes before scrolling the content.
                    lastY = event.getY();
                    return true;
                }
                // Dragging down unfolds the header only if it is not fully open and the content
                // has given up the touch.
                if (dy > 0 && height < headerFullHeight && contentGivesUp(event)) {
                    lastY = event.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (header() == null || headerFullHeight <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down reaches this method only when no child took it, so the layout keeps the
                // gesture.
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = Math.round(event.getY() - lastY);
                // Folding (dy < 0) always applies. Unfolding waits for the content to give up the
                // touch.
                if (dy < 0 || contentGivesUp(event)) {
                    setHeaderHeight(headerHeight() + dy);
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sticky) {
                    // The header snaps open at half height or more. For example, with a full
                    // height of 200, 100 opens it and 90 closes it.
                    setHeaderHeight(headerHeight() * 2 >= headerFullHeight ? headerFullHeight : 0);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Sets the header's height, kept between folded (0) and its full laid-out height.
     */
    public void setHeaderHeight(int height) {
        View header = header();
        if (header == null || headerFullHeight <= 0) {
            return;
        }
        // For example, with a full height of 200, a request of -30 gives 0 and 250 gives 200.
        height = Math.max(0, Math.min(height, headerFullHeight));
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }
}
