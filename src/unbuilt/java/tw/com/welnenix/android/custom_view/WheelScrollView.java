/*
 * A horizontal scroller around a tick wheel that reports scroll begin, position and end to an
 * OnScrollListener, and that can be disabled or driven by a timed animation. The wheel comes from
 * an inflated inner scroll view whose first child is the tick row; on each measure the row's outer
 * margins are reset to half this view's width. Drags set touching and scrolling, each position
 * change posts a fresh 200 ms idle check, and onScrollIdle reports the end only once the finger is
 * up. autoScrollToEnd starts a linear Scroller that computeScroll applies frame by frame.
 */
package tw.com.welnenix.android.custom_view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

import tw.com.welnenix.android.R;

public class WheelScrollView extends HorizontalScrollView{

	private boolean				scrolling			= false;
	private boolean				touching			= false;
	private int					contentWidth		= 0;
	private int					itemWidth			= 0;
	private boolean				scrollEnabled		= true;
	private Scroller 			scroller;
	/**
	 * The last position sent to onScrolled, so repeated callbacks with the same x are skipped.
	 */
	private int 				lastScrollX			= 0;

	private OnScrollListener	onScrollListener;
	private OnTouchScrollListener onTouchScrollListener;
	private Runnable 			hideRunnable;
	
	public WheelScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}

		initScroller(context);
		initContent();
	}

	private void initScroller(Context context) {
		LinearInterpolator sInterpolator;
		sInterpolator = new LinearInterpolator();
		scroller = new Scroller(context, sInterpolator);
		setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
	}

	private void initContent() {
		HorizontalScrollView contentScrollView = (HorizontalScrollView) inflate((Activity) getContext(),
				R.layout.view_wheel_scrollview, null);
		if (contentScrollView != null) {
			this.addView(contentScrollView);
			WheelContentView wcv = (WheelContentView) contentScrollView.getChildAt(0);
			// Nothing is measured yet at construction, so this margin is 0; onMeasure sets the
			// real one later.
			wcv.setStartEndMargins(getMeasuredWidth() / 2);
			// Tells the touch listener about each touch on the row; returning false leaves the
			// event unconsumed.
			wcv.setOnTouchListener((View v, MotionEvent event)  -> onWheelTouch(v,event));
		}
		// Before layout both widths are 0, so itemWidth stays 0 and is worked out again in
		// onScrollChanged.
		if (itemWidth == 0) {
			contentWidth = getContentWidth();
			itemWidth = contentWidth / (WheelContentView.itemsPerSection * 6);
		}
	}

	private boolean isScrollEnabled() {
		return scrollEnabled;
	}

	private boolean onWheelTouch(View v, MotionEvent event) {
		if (onTouchScrollListener != null) {
			onTouchScrollListener.onWheelTouched();
		}
		return false;
	}

	private void onScrollIdle(){
		// Reports the end only if a scroll ran and the finger is up. scrolling is cleared even
		// while a finger rests on the view, and the ACTION_UP branch handles that case.
		if(scrolling && !touching){
			if (onScrollListener != null) {
				onScrollListener.onScrollEnd();
			}
		}
		scrolling = false;
		hideRunnable = null;
	}

	private void smoothScroll(int x, int y, int duration) {
		// The Scroller takes x as a distance from the current position and the last argument as a
		// duration in milliseconds.
		scroller.startScroll(getScrollX(), getScrollY(), x, y, duration);
		invalidate();
	}
	
	private void setOffsetMode(int endSecond) {
		// For example, 3500 exceeds 3000 and selects 30 ticks per section, while 3000 or less
		// selects 10.
		if (endSecond > (30 * 100)) {
			WheelContentView.itemsPerSection = 30;
		} else {
			WheelContentView.itemsPerSection = 10;
		}
	}

	public void autoScrollToEnd(int endSecond) {
		// Jumps to the start first, so the animation covers the whole range from 0 to
		// getContentWidth() over endSecond milliseconds.
		this.scrollTo(0, 0);
		smoothScroll(getContentWidth(), 0, endSecond);
	}

	public void computeScroll() {
		if (scroller != null) {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				// Asks for another frame, so the animation keeps going until computeScrollOffset
				// returns false.
				postInvalidate();
			}
		}
		super.computeScroll();
	}

	public void stopScroll() {
		scroller.forceFinished(true);
	}

	@Override
	public void fling(int velocityX) {
		// Cuts the fling speed to a quarter, so 4000 px/s becomes 1000.
		super.fling(velocityX / 4);
	}

	public int getContentWidth() {
		int cw = 0;
		HorizontalScrollView contentScrollView = (HorizontalScrollView) this.getChildAt(0);

		WheelContentView wcv = (WheelContentView) contentScrollView.getChildAt(0);
		if (wcv != null) {
			// This is the scroll range, the row width less this view's width: a 1500 px row in a
			// 400 px view gives 1100.
			cw = wcv.getWidth() - getMeasuredWidth();
		}
		return cw;
	}

	public OnScrollListener getOnScrollListener() {
		return onScrollListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isScrollEnabled()) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		HorizontalScrollView contentScrollView = (HorizontalScrollView) this.getChildAt(0);
		if (contentScrollView != null) {
			WheelContentView wcv = (WheelContentView) contentScrollView.getChildAt(0);
			// Half the width at each end lets the first and last ticks reach this view's centre.
			wcv.setStartEndMargins(getMeasuredWidth() / 2);
		}
	}

	@Override
	protected void onScrollChanged (int l, int t, int oldl, int oldt){
		super.onScrollChanged(l, t, oldl, oldt);
		// Only horizontal movement restarts the 200 ms idle timer, and a new change within 200 ms
		// cancels the previous post.
		if (Math.abs(oldl - l) > 0) {
			if (hideRunnable != null) {
				this.removeCallbacks(hideRunnable);
			}
			this.postDelayed(hideRunnable = () -> onScrollIdle(), 200);
		}
		
		if (onScrollListener != null) {
			if (itemWidth == 0) {
				contentWidth = getContentWidth();
				itemWidth = contentWidth / (WheelContentView.itemsPerSection * 6);
			}
			if (lastScrollX != l) {
				onScrollListener.onScrolled(l, t, oldl, oldt);
				lastScrollX = l;
			}
		}
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// With scrolling off the down event is refused, so the rest of the gesture is not
			// delivered here.
			if (!scrollEnabled) {
				return false;
			}
			super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the first move of a gesture, with no scroll already in progress, reports a
			// begin.
			if (onScrollListener != null && !scrolling && !touching) {
				onScrollListener.onScrollBegin();
			}
			touching = true;
			scrolling = true;
			break;
		case MotionEvent.ACTION_UP:
			// This case comes up when the finger stayed still long enough for onScrollIdle to
			// clear scrolling; the end is then reported on release.
			if (touching && !scrolling && onScrollListener != null) {
				onScrollListener.onScrollEnd();
			}
			touching = false;
			// If no idle check is pending, one is posted, so the end is still reported when no
			// further scroll change arrives.
			if (scrolling && hideRunnable == null) {
				this.postDelayed(hideRunnable = () -> onScrollIdle(), 200);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setEnableScrolling(boolean enable) {
		scrollEnabled = enable;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	
	public void setOnTouchScrollListener(OnTouchScrollListener onTouchScrollListener) {
		this.onTouchScrollListener = onTouchScrollListener;
	}

	public interface OnScrollListener {
		void onScrolled(int xScroll, int yScroll, int oldX, int oldY);
		void onScrollBegin();
		void onScrollEnd();
	}
	
	public interface OnTouchScrollListener {
		void onWheelTouched();
	}
}
