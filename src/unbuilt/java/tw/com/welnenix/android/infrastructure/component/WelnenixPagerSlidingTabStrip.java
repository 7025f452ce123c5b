package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout that hides dividers by default and switches to scrollable mode once it holds more than
 * three tabs.
 */
public class WelnenixPagerSlidingTabStrip extends TabLayout {
    private Context context;

    public WelnenixPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        setDividersVisible(false);
    }

    /**
     * Rechecks the tab count after each tab is added, so the mode switches when the fourth tab
     * arrives.
     */
    @Override
    public void i(Tab tab) {
        super.i(tab);

        if(getTabCount() > 3) {
            setTabMode(MODE_SCROLLABLE);
        }
    }

    /**
     * Icons are matched to tabs by index; extra resource ids beyond the tab count are ignored
     * because getTabAt returns null for them.
     */
    public void setTabIcons(int[] resIds) {

        if (getTabCount() == 0) {
            return;
        }

        if (resIds == null || resIds.length == 0) {
            return;
        }

        for (int i = 0; i < resIds.length; i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                tab.setIcon(resIds[i]);
            }
        }
    }

    /**
     * Appends one new tab per title without removing any existing tabs.
     */
    public void setTitles(String[] titles) {
        if (titles == null || titles.length <= 0) {
            return;
        }

        for (String title : titles) {
            Tab tab = newTab().setText(title);
            addTab(tab);
        }
    }

    public void setDividersVisible(boolean visible) {
        applyDividers(visible, Color.GRAY);
    }

    public void applyDividers(boolean visible, int color) {
        // Assumes the first child is the LinearLayout strip that holds the tabs.
        LinearLayout tabStrip = (LinearLayout) getChildAt(0);
        if (visible) {
            tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable dividerDrawable = new GradientDrawable();
            dividerDrawable.setColor(color);
            // The 1x1 size gives a one-pixel divider, with 10 pixels of padding at each end.
            dividerDrawable.setSize(1, 1);
            tabStrip.setDividerPadding(10);
            tabStrip.setDividerDrawable(dividerDrawable);
        } else {
            tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        postInvalidate();
    }

    public void scrollToTab(int tabIndex, int tabOffset) {
        setScrollPosition(tabIndex, tabOffset, true);
    }

}
