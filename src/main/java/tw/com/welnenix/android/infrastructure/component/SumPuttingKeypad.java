/*
 * Provides a two-tab number pad for picking a number from 0 to 19. Ten keys show either 0–9 or
 * 10–19. Taps on the keys, the range label, both tabs and the confirm button all go through one
 * shared click listener, which forwards them to a registered KeypadClickListener. The listener
 * tracks which range is shown, and rightSelected holds the active tab; together they decide
 * whether the key at index 0 can be tapped. Each number key carries its value as an Integer tag,
 * which updateNumbers writes and the listener reads back on tap.
 */
package tw.com.welnenix.android.infrastructure.component;

import app.golf.ui.AppUtils;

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

public class SumPuttingKeypad extends FrameLayout {

    /**
     * True while the right tab is active. It starts false, so the left tab is the initial
     * selection and updateNumbers(0) disables key 0 at setup.
     */
    private boolean rightSelected;
    /**
     * The ten key TextViews in index order. Index 0 is the key whose value alternates between 0
     * and 19.
     */
    private List numberViews;
    private TextView rangeLabel, leftLabel, rightLabel;
    private RelativeLayout leftTab, rightTab;
    private KeypadClickListener listener;


    /**
     * Callbacks for keypad events. Every call is skipped while no listener is registered.
     */
    public interface KeypadClickListener {
        void onRightSelectedChanged(boolean rightSelected);

        void onNumberSelected(int number);

        void onConfirm();

        void onRangeChanged(int curRangeIndex);

    }

    private final OnClickListener clickListener = new OnClickListener() {
        // Starts true to match the updateNumbers(0) call made during setup.
        private boolean lowRangeShown = true;

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.keypad_btn_confirm) {
                if (listener != null) {
                    listener.onConfirm();
                }
            } else if (v.getId() == R.id.keypad_tv_range) {
                // From the low range this loads 10–19 (start 9), otherwise 0–9. It must run before
                // the flag flips, because the flag still names the range being left.
                updateNumbers(lowRangeShown ? 9 : 0);
                lowRangeShown = !lowRangeShown;
                if (listener != null) {
                    // Reports 0 when the low range is now shown and 10 when the high range is,
                    // after the flip above.
                    listener.onRangeChanged(lowRangeShown ? 0 : 10);
                }

            } else if (v.getId() == R.id.keypad_layout_left_tab) {
                // Acts only on a real change, so tapping the tab that is already active fires no
                // callback.
                if (rightSelected) {
                    rightSelected = false;
                    leftTab.setBackgroundResource(R.drawable.bg_keypad_tab_left_selected);
                    rightTab.setBackgroundColor(Color.WHITE);
                    leftLabel.setTextColor(Color.WHITE);
                    rightLabel.setTextColor(Color.BLACK);

                    // Key 0 is disabled only on the low range; on the high range that key shows 19
                    // and stays enabled.
                    if (lowRangeShown) {
                        ((TextView) numberViews.get(0)).setEnabled(false);
                        ((TextView) numberViews.get(0)).setTextColor(getResources().getColor(R.color.deep_yellow));

                    }

                    if (listener != null) {
                        listener.onRightSelectedChanged(rightSelected);
                    }
                }
            } else if (v.getId() == R.id.keypad_layout_right_tab) {
                // Switching to the right tab always re-enables key 0, whichever range is shown.
                if (!rightSelected) {
                    rightSelected = true;
                    rightTab.setBackgroundResource(R.drawable.bg_keypad_tab_right_selected);
                    leftTab.setBackgroundColor(Color.WHITE);
                    rightLabel.setTextColor(Color.WHITE);
                    leftLabel.setTextColor(Color.BLACK);


                    ((TextView) numberViews.get(0)).setEnabled(true);
                    ((TextView) numberViews.get(0)).setTextColor(Color.BLACK);

                    if (listener != null) {
                        listener.onRightSelectedChanged(rightSelected);
                    }
                }
            } else {
                // Any other view wired to this listener is a number key, and its tag holds the
                // shown value, e.g. 19 for key 0 on the high range.
                int number = (Integer) v.getTag();
                if (listener != null) {
                    listener.onNumberSelected(number);
                }
            }
        }
    };


    public SumPuttingKeypad(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Abort if we're trying to edit this view in a layout editor
        if (this.isInEditMode()) {
            return;
        }
        inflateKeypad();
    }

    private void inflateKeypad() {
        // Inflated without a parent and then added as this FrameLayout's child. The view lookups
        // in setupNumberKeypad run only when inflation returned a view.
        View rootView = inflate(getContext(), R.layout.layout_pop_keypad, null);
        if (rootView != null) {
            addView(rootView);
            setupNumberKeypad(rootView);
        }
    }

    /**
     * Relabels the keys for a range: start 0 gives 0,1..9 and start 9 gives 19,10..18, because key
     * 0 shows 19 rather than 9+0. The range label then names the other range, the one a tap would
     * switch to.
     */
    private void updateNumbers(int start) {
        int size = numberViews.size();
        for (int i = 0; i < size; i++) {
            TextView tv = (TextView) numberViews.get(i);
            int text = 0;
            if (i == 0) {
                text = (start == 9) ? 19 : 0;
                tv.setText(String.valueOf(text));
            } else {
                text = i + start;
                tv.setText(String.valueOf(text));
            }

            tv.setTag(text);
        }

        if (start == 9) {
            rangeLabel.setText("0-9");

            ((TextView) numberViews.get(0)).setEnabled(true);
            ((TextView) numberViews.get(0)).setTextColor(Color.BLACK);
        } else {
            rangeLabel.setText("10-19");

            // Back on the low range, key 0 is disabled again only if the left tab is active.
            if (!rightSelected) {
                ((TextView) numberViews.get(0)).setEnabled(false);
                ((TextView) numberViews.get(0)).setTextColor(getResources().getColor(R.color.deep_yellow));
            }

        }

    }

    private void setupNumberKeypad(View rootView) {
        // Order matters: list position i must be the key that updateNumbers labels with i + start.
        numberViews = new ArrayList<>();
        numberViews.add((TextView) rootView.findViewById(R.id.keypad_tv_0));
        numberViews.add((TextView) rootView.findViewById(R.id.keypad_tv_1));
        numberViews.add((TextView) rootView.findViewById(R.id.keypad_tv_2));
        numberViews.add((TextView) rootView.findViewById(R.id.keypad_tv_3));
        numberViews.add((TextView) rootView.findViewById(R.id.keypad_tv_4));
        numberViews.add((TextView) rootView.findViewById(R.id.keypad_tv_5));
        numberViews.add((TextView) rootView.findViewById(R.id.keypad_tv_6));
        numberViews.add((TextView) rootView.findViewById(R.id.keypad_tv_7));
        numberViews.add((TextView) rootView.findViewById(R.id.keypad_tv_8));
        numberViews.add((TextView) rootView.findViewById(R.id.keypad_tv_9));
        for (Object numberView : numberViews) {
            ((TextView) numberView).setOnClickListener(clickListener);
        }

        rangeLabel = (TextView) rootView.findViewById(R.id.keypad_tv_range);
        rangeLabel.setOnClickListener(clickListener);
        AppUtils.applyFont(rangeLabel, getResources());

        View confirm = rootView.findViewById(R.id.keypad_btn_confirm);
        confirm.setOnClickListener(clickListener);


        rightLabel = (TextView)rootView.findViewById(R.id.keypad_tv_right);
        leftLabel = (TextView)rootView.findViewById(R.id.keypad_tv_left);
        leftTab = (RelativeLayout) rootView.findViewById(R.id.keypad_layout_left_tab);
        rightTab = (RelativeLayout)rootView.findViewById(R.id.keypad_layout_right_tab);

        leftTab.setOnClickListener(clickListener);
        rightTab.setOnClickListener(clickListener);


        // Runs last because updateNumbers writes to rangeLabel, which must already be looked up.
        updateNumbers(0);
    }

    /**
     * The listener can be replaced, or cleared with null, at any time; events are dropped while it
     * is null.
     */
    public void setOnKeypadClickListener(KeypadClickListener listener) {
        this.listener = listener;
    }
}
