package tw.com.welnenix.android.infrastructure.component.gps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that the user cannot swipe: pages change only through setCurrentItem, and the page
 * change always scrolls for the fixed duration of {@link FixedDurationScroller}.
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
        // Both constructors swap the scroller, so the fixed duration holds however the view is
        // created.
        setFixedDurationScroller();
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFixedDurationScroller();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never steal touches from the hole pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never page on a swipe.
        return false;
    }

    /**
     * ViewPager keeps its scroller in a private field; it is replaced so that every page change
     * takes the same time. When the field cannot be reached the default scroller stays.
     */
    private void setFixedDurationScroller() {
        try {
            // The name must match ViewPager's private field. If it does not, NoSuchFieldException
            // leaves the default scroller and page changes keep ViewPager's own timing.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            // The new scroller is built with this view's context.
            scroller.set(this, new FixedDurationScroller(getContext(), new DecelerateInterpolator()));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
