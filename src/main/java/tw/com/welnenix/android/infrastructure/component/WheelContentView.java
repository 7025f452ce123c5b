/*
 * Builds a horizontal row of tick images for a scrolling wheel, six sections of cornerWidth ticks
 * each, all added at construction with a top margin chosen by screen density. setStartEndMargins
 * later widens the gap before the first tick and after the last one and leaves the inner ticks as
 * they are.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tw.com.welnenix.android.R;

import app.golf.ui.AppUtils;

public class WheelContentView extends LinearLayout {

  /**
   * It is static, so a change affects views built after it; with 10 the row holds 60 ticks, with
   * section marks at 0, 10, 20, 30, 40 and 50.
   */
  protected static int cornerWidth = 10;
	private int topMargin;

	public WheelContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor no ticks are added.
		if (isInEditMode()) {
			return;
		}
		initItems(context);
	}

	private void initItems(Context context) {
		// A density of exactly 2.0 gives 22, below 2.0 gives 16 and above gives 31; the margins
		// are raw pixels.
		if (AppUtils.getDensity(context) == 2.0) {
			topMargin = 22;
		} else if (AppUtils.getDensity(context) < 2.0) {
			topMargin = 16;
		} else {
			topMargin = 31;
		}

		// Six sections of cornerWidth ticks. The first tick of each section uses the
		// section-mark drawable.
		for (int i = 0; i < cornerWidth * 6; i++) {
			ImageView iv = new ImageView(context);
			if (i % cornerWidth == 0) {
				iv.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.wheel_second_item));
			} else {
				iv.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.wheel_item));
			}
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(10, topMargin, 0, 0);
			iv.setLayoutParams(params);
			this.addView(iv);
		}
	}

	protected void setStartEndMargins(int startEndMargin) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView iv = (ImageView) getChildAt(i);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// New params replace the old ones. The first child gets the given start margin in
			// place of 10, and the last keeps 10 on its left and gains the margin on its right;
			// with a single child only the start margin applies.
			if (i == 0) {
				params.setMargins(startEndMargin, topMargin, 0, 0);
				iv.setLayoutParams(params);
			} else if (i == childCount-1) {
				params.setMargins(10, topMargin, startEndMargin, 0);
				iv.setLayoutParams(params);
			}
		}
	}

}
