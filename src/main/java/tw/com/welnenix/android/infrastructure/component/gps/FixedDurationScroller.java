package tw.com.welnenix.android.infrastructure.component.gps;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that always uses its own 1000 ms duration and ignores the duration given by the caller.
 */
public class FixedDurationScroller extends Scroller {

	private int duration = 1000;
	
	FixedDurationScroller(Context context,
			Interpolator interpolator) {
		super(context,interpolator);

	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, duration);
	}

}
