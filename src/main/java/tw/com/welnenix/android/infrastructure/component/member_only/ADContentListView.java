/*
 * Makes a list behave as a two-page pager: vertical flings and released drags on row 0 snap to row
 * 0 or row 1 with a 300 ms smooth scroll, and each page change goes to ADContentListener. The
 * gesture detector sees each touch before the list handles it. A downward fling while row 1 is on
 * top sets stopAutoScroll, and onScroll then jumps back to row 1 once row 0 appears.
 * setStopDetectGesture switches all of this off.
 */
package tw.com.welnenix.android.infrastructure.component.member_only;

import androidx.core.view.GestureDetectorCompat;
import app.golf.ui.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ADContentListView extends ListView implements GestureDetector.OnGestureListener, AbsListView.OnScrollListener {
	private GestureDetectorCompat detector;
	/**
	 * Set by onFling and cleared on ACTION_UP, so a fling skips the distance-based snap for that
	 * release.
	 */
	private boolean flinged;
	// index of the page currently shown (0 or 1)
	private int pageState;
	private boolean stopDetectGesture;

	public ADContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		detector = new GestureDetectorCompat(context, this);
		setOnScrollListener(this);
	}

	/**
	 * Estimates the scrolled pixels by assuming every row is as tall as the first visible child,
	 * e.g. first position 0 with top -500 gives 500; the caller checks getChildCount first because
	 * getChildAt(0) has no child to return otherwise.
	 */
	private int getScrollDistanceFromTop() {
		View c = getChildAt(0);
		int scrollY = -c.getTop() + getFirstVisiblePosition() * c.getHeight();
		return scrollY;
	}

	/**
	 * Notifies the listener first, then sets pageState to 1 only when position is 0; the calls
	 * here pass the page being left as position, so pageState ends equal to state.
	 */
	public void updateState(int position, int state) {
		if (adContentListener != null) {
			adContentListener.onContentChanged(position, state);
		}
		if (position == 0) {
			pageState = 1;
		} else {
			pageState = 0;
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int firstPosition = getFirstVisiblePosition();
		if (firstPosition == 0) {
			if (velocityY > 0) {
				smoothScrollToPositionFromTop(0, 0, 300);
				if (pageState != 0) {
					updateState(1, 0);
				}
			} else if (velocityY < 0) {
				smoothScrollToPositionFromTop(1, 0, 300);
				if (pageState != 1) {
					updateState(0, 1);
				}
			}
		} else if (firstPosition == 1) {
			if (velocityY > 0) {
				// Read by onScroll, which jumps to row 1 once row 0 scrolls into view.
				stopAutoScroll = true;
			}
		}
		flinged = true;
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (detector != null && !stopDetectGesture) {
			// Fed before the switch so that onFling, fired on the release, has already set flinged
			// when ACTION_UP is handled.
			detector.onTouchEvent(event);

			int action = event.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN: {

				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// The cast requires the view to have an Activity as its context.
				AppUtils.hideKeyboard((Activity) getContext());
				break;
			}
			case MotionEvent.ACTION_UP: {
				// snap to the nearer page when the gesture was not a fling
				if (getFirstVisiblePosition() == 0 && !flinged && getChildCount() > 0) {
					// With a 1920-pixel screen this is 960, so releasing at 1000 pixels scrolled
					// snaps to row 1 and at 900 back to row 0.
					int halfHeight = AppUtils.getScreenHeight(getContext()) / 2;
					int scrollY = getScrollDistanceFromTop();
					if (scrollY > halfHeight) {
						smoothScrollToPositionFromTop(1, 0, 300);
						if (pageState != 1) {
							updateState(0, 1);
						}
					} else {
						smoothScrollToPositionFromTop(0, 0, 300);
						if (pageState != 0) {
							updateState(1, 0);
						}
					}
				}
				flinged = false;
				break;
			}
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	public void setADContentListener(ADContentListener adContentListener) {
		this.adContentListener = adContentListener;
	}

	public void setStopDetectGesture(boolean stopDetectGesture) {
		this.stopDetectGesture = stopDetectGesture;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (stopDetectGesture) {
			return;
		}
		if (getChildCount() <= 1) {
			return;
		}
		int screenHeight = AppUtils.getScreenHeight(getContext());
		int itemHeight = getChildAt(1).getHeight();
		// The jump back to row 1 only applies when the second row is taller than the screen.
		if (itemHeight <= screenHeight) {
			return;
		}
		if (stopAutoScroll && firstVisibleItem == 0) {
			// cancel the running touch gesture before jumping to the second page
			dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_CANCEL, 0, 0, 0));
			setSelection(1);
			pageState = 1;
			stopAutoScroll = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public interface ADContentListener {
		public void onContentChanged(int page, int state);
	}

	private boolean stopAutoScroll;

	private ADContentListener adContentListener;
}
