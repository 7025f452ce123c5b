/*
 * Scroll view whose touch scrolling can be switched off with setScrollingEnabled; it is on by
 * default.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be turned off. While locked, touches are neither intercepted nor
 * consumed, so the children still receive them.
 */
public class LockableScrollView extends ScrollView {

    private boolean scrollingEnabled = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, it never intercepts, so the children handle every touch in full.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked leaves the touch unconsumed, so nothing scrolls.
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
