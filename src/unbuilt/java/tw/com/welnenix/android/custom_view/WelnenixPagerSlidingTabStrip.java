/*
 * Wraps a Material TabLayout that builds its tabs from arrays of titles and icons. It hides the
 * separators between tabs at construction and switches to scrollable mode once there are more than
 * three tabs. Divider changes reach into the layout's first child, the strip holding the tab
 * views.
 */
package tw.com.welnenix.android.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

public class WelnenixPagerSlidingTabStrip extends com.google.android.material.tabs.TabLayout {
    private Context context;
    public WelnenixPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the constructor stops here, so dividers keep the LinearLayout
        // default and the context field stays null.
        if (isInEditMode()) {
            return;
        }
        init(context);
    }

    private void init(Context context){
        this.context = context;
        this.setDividersVisible(false);
    }

    public void scrollTabs(int position, int positionOffset){
        // Moves the indicator and the tab scroll to the given position and offset, and also
        // updates the selected tab.
        this.setScrollPosition(position,positionOffset,true);
    }

    public void setDividersVisible(boolean visible) {
        this.setDividers(visible, Color.GRAY);
    }

    public void setDividers(boolean visible, final int color) {
        // Assumes the first child is a LinearLayout; the cast fails with a ClassCastException
        // otherwise.
        LinearLayout linearLayout = (LinearLayout) this.getChildAt(0);
        if (visible) {
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            // A 1 by 1 size gives the divider drawable a 1-pixel thickness, inset by 10 pixels at
            // both ends through the divider padding.
            drawable.setSize(1, 1);
            linearLayout.setDividerPadding(10);
            linearLayout.setDividerDrawable(drawable);
        } else {
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        this.postInvalidate();
    }

    @Override
    public void addTab(TabLayout.Tab tab) {
        super.addTab(tab);
        int tabCount = getTabCount();
        // The mode only ever changes one way here: adding a fourth tab makes the strip scrollable,
        // and removing tabs later does not switch it back.
        if(tabCount>3){
            this.setTabMode(MODE_SCROLLABLE);
        }
    }

    public void setTabIcons(int[] icons){
        if(getTabCount()==0) return;
        if(icons!=null && icons.length!=0){
            for(int i=0;i<icons.length;i++){
                // Icons map to tabs by index; extra icons beyond the tab count are skipped because
                // getTabAt returns null for them.
                TabLayout.Tab tab = getTabAt(i);
                if(tab!=null) tab.setIcon(icons[i]);
            }
        }
    }

    public void setTitles(String[] titles){
        if(titles!=null && titles.length>0){
            for(String title:titles){
                // Each title goes through the overridden addTab, so the fourth title switches the
                // strip to scrollable mode, and titles are appended after any tabs already
                // present.
                this.addTab(this.newTab().setText(title));
            }
        }
    }
}
