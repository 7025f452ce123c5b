/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false, both touch hooks
 * return false without calling the pager, so drags neither turn pages nor are taken from child
 * views.
 */
package tw.com.welnenix.android.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SwipeableViewPager extends ViewPager {
	/**
	 * Starts true, so the pager behaves normally until setPagingEnabled(false) is called.
	 */
	private boolean pagingEnabled = true;

	public SwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (pagingEnabled) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pagingEnabled) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}
}
