/*
 * Binds the tab_pager layout, a LinearLayout root holding a tab strip, a SwipeRefreshLayout and a
 * ViewPager2, to typed fields. inflate creates the layout detached, adds it to parent on request
 * and passes it to bind. bind finds the three children by id in that order and throws a
 * NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.WelnenixPagerSlidingTabStrip;

public final class TabPagerBinding {
    private final LinearLayout rootView;

    public final WelnenixPagerSlidingTabStrip tabStrip;

    /**
     * Unlike in RecyclerListBinding, the refresh layout here is a child found by id, not the root.
     */
    public final SwipeRefreshLayout refreshLayout;

    public final ViewPager2 viewPager;

    private TabPagerBinding(LinearLayout rootView, WelnenixPagerSlidingTabStrip tabStrip, SwipeRefreshLayout refreshLayout, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabStrip = tabStrip;
        this.refreshLayout = refreshLayout;
        this.viewPager = viewPager;
    }

    public LinearLayout getRootView() {
        return rootView;
    }
    
	/**
	 * parent must be non-null when attachToParent is true, since the view is added to it by hand
	 * after it is inflated detached.
	 */
	public static TabPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.tab_pager, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}
	
	public static TabPagerBinding bind(View rootView) {
        String missingId;
		WelnenixPagerSlidingTabStrip tabStrip;
		SwipeRefreshLayout refreshLayout;
		ViewPager2 viewPager;
		tabStrip = (WelnenixPagerSlidingTabStrip) ViewBindings.findChildViewById(rootView, R.id.tab_pager_tab_strip);
		if (tabStrip == null) {
            missingId = rootView.getResources().getResourceName(R.id.tab_pager_tab_strip);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, R.id.tab_pager_refresh_layout);
		if (refreshLayout == null) {
            missingId = rootView.getResources().getResourceName(R.id.tab_pager_refresh_layout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, R.id.tab_pager_view_pager);
		if (viewPager == null) {
            missingId = rootView.getResources().getResourceName(R.id.tab_pager_view_pager);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		// The LinearLayout cast comes after all three lookups, so a root of the wrong class shows
		// up only once every child is found.
		return new TabPagerBinding((LinearLayout) rootView, tabStrip, refreshLayout, viewPager);
    } 
}
