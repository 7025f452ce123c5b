/*
 * A ten-key number pad for entering a score, with a units/tens toggle and a sum/putting toggle,
 * that reports each press through OnKeypadClickListener. One shared click listener routes every
 * button by view id, and the digit keys read their value from the tag that updateNumbers writes.
 * Slot 0 shows 0 in units mode and 19 in tens mode; its key is disabled in sum mode while units
 * are shown. isPutting starts false, so the pad opens in sum mode with units showing and 0 greyed
 * out.
 */
package tw.com.welnenix.android.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;

import app.golf.ui.AppUtils;

public class SumPuttingKeypad extends FrameLayout {

	private RelativeLayout sumBackground;
	private RelativeLayout puttingBackground;
	private TextView numericSwitch;
	private TextView sumSwitchLabel;
	private TextView puttingSwitchLabel;
  /**
   * Holds exactly the ten key views in slot order, textView0 to textView9, and updateNumbers
   * relies on that index.
   */
  private List numberTextViews;
  private boolean isPutting;
  /**
   * May stay null, in which case each event is dropped.
   */
  private OnKeypadClickListener keypadClickListener;

  public SumPuttingKeypad(Context context, AttributeSet attrs) {
    super(context, attrs);
		// In the layout editor nothing is inflated and no fields are set.
		if (isInEditMode()) {
			return;
		}
		initView();
	}

	private void initView() {
		View view = View.inflate(getContext(), R.layout.keypad_sum_and_putting, null);
		if (view != null) {
			addView(view);
			setupNumberKeypad(view);
		}
	}

	private final OnClickListener clickListener = new OnClickListener() {
		// The units-or-tens state lives in this listener, not in a keypad field.
		private boolean showingUnits = true;
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.delete) {
				if (keypadClickListener != null) {
					keypadClickListener.onDeleteClicked();
				}
			} else {
				if (v.getId() == R.id.switch_numeric) {
					// When units are showing, updateNumbers(9) runs before the flag flips, so the
					// pad moves to tens and the callback then gets 10; switching back sends 0.
					updateNumbers(showingUnits ? 9 : 0);
					showingUnits = !showingUnits;
					if (keypadClickListener != null) {
						keypadClickListener.onNumberSwitched(showingUnits ? 0 : 10);
					}
				} else if (v.getId() == R.id.switch_sum_bg) {
					// Acts only on a real change: tapping the side already chosen does nothing and
					// fires no callback.
					if (isPutting) {
						isPutting = false;
						sumBackground.setBackgroundResource(R.drawable.input_sum_blue);
						puttingBackground.setBackgroundColor(Color.WHITE);
						sumSwitchLabel.setTextColor(Color.WHITE);
						puttingSwitchLabel.setTextColor(Color.BLACK);
						// In tens mode slot 0 holds 19, which stays usable in sum mode.
						if (showingUnits) {
							((TextView) numberTextViews.get(0)).setEnabled(false);
							((TextView) numberTextViews.get(0)).setTextColor(getResources().getColor(R.color.input_text_disable));
						}
						if (keypadClickListener != null) {
							keypadClickListener.onSumPuttingSwitched(isPutting);
						}
					}
				} else if (v.getId() == R.id.switch_putting_bg) {
					if (!isPutting) {
						isPutting = true;
						puttingBackground.setBackgroundResource(R.drawable.input_putting_green);
						sumBackground.setBackgroundColor(Color.WHITE);
						puttingSwitchLabel.setTextColor(Color.WHITE);
						sumSwitchLabel.setTextColor(Color.BLACK);
						((TextView) numberTextViews.get(0)).setEnabled(true);
						((TextView) numberTextViews.get(0)).setTextColor(Color.BLACK);
						if (keypadClickListener != null) {
							keypadClickListener.onSumPuttingSwitched(isPutting);
						}
					}
				} else {
					// The tag is the Integer set by updateNumbers, unboxed here.
					int value = (int) v.getTag();
					if (keypadClickListener != null) {
						keypadClickListener.onNumericClicked(value);
					}
				}
			}
		}
	};

	private void updateNumbers(int start) {
		int count = numberTextViews.size();
		for (int i = 0; i < count; i++) {
			TextView tv = (TextView) numberTextViews.get(i);
			int number;
			if (i == 0) {
				// Start 9 fills slot 0 with 19 and slots 1 to 9 with 10 to 18; start 0 gives 0 to
				// 9.
				number = (start == 9) ? 19 : 0;
				tv.setText(String.valueOf(number));
			} else {
				number = i + start;
				tv.setText(String.valueOf(number));
			}
			tv.setTag(number);
		}
		if (start == 9) {
			// The toggle label names the other range, the one a tap switches to.
			numericSwitch.setText("0-9");
			((TextView) numberTextViews.get(0)).setEnabled(true);
			((TextView) numberTextViews.get(0)).setTextColor(Color.BLACK);
		} else {
			numericSwitch.setText("10-19");
			if (!isPutting) {
				((TextView) numberTextViews.get(0)).setEnabled(false);
				((TextView) numberTextViews.get(0)).setTextColor(getResources().getColor(R.color.input_text_disable));
			}
		}
	}

	private void setupNumberKeypad(View view) {
    numberTextViews = new ArrayList<TextView>();
    numberTextViews.add(view.findViewById(R.id.textView0));
    numberTextViews.add(view.findViewById(R.id.textView1));
    numberTextViews.add(view.findViewById(R.id.textView2));
    numberTextViews.add(view.findViewById(R.id.textView3));
    numberTextViews.add(view.findViewById(R.id.textView4));
    numberTextViews.add(view.findViewById(R.id.textView5));
    numberTextViews.add(view.findViewById(R.id.textView6));
    numberTextViews.add(view.findViewById(R.id.textView7));
    numberTextViews.add(view.findViewById(R.id.textView8));
    numberTextViews.add(view.findViewById(R.id.textView9));

    for (TextView tv : (List<TextView>) numberTextViews) {
      tv.setOnClickListener(clickListener);
    }

    numericSwitch = view.findViewById(R.id.switch_numeric);
		numericSwitch.setOnClickListener(clickListener);
		AppUtils.styleTextView(numericSwitch, getResources());
    view.findViewById(R.id.delete).setOnClickListener(clickListener);
    sumSwitchLabel = view.findViewById(R.id.switch_sum);
    puttingSwitchLabel = view.findViewById(R.id.switch_putting);
    sumBackground = view.findViewById(R.id.switch_sum_bg);
    puttingBackground = view.findViewById(R.id.switch_putting_bg);
    sumBackground.setOnClickListener(clickListener);
    puttingBackground.setOnClickListener(clickListener);
		// This must follow the lookup of numericSwitch because updateNumbers sets its text; start
		// 0 shows units and disables 0, since the pad begins in sum mode.
		updateNumbers(0);
	}

  public void setOnKeypadClickListener(OnKeypadClickListener callback) {
    keypadClickListener = callback;
  }

	public interface OnKeypadClickListener{
		void onNumericClicked(int i);

		void onNumberSwitched(int i);

		void onSumPuttingSwitched(boolean isPutting);

		void onDeleteClicked();
	}
}
