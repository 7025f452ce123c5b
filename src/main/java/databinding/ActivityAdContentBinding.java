package databinding;

import android.view.LayoutInflater;
import android.view.View;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.SwipeableViewPager;

/**
 * View binding of activity_ad_content: the pager of the ad content pages is the root.
 */
public final class ActivityAdContentBinding {
    private final SwipeableViewPager rootView;

    public final SwipeableViewPager viewPager;

    private ActivityAdContentBinding(SwipeableViewPager rootView) {
        this.rootView = rootView;
        this.viewPager = rootView;
    }

    public SwipeableViewPager getRoot() {
        return rootView;
    }

    public static ActivityAdContentBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_ad_content, null, false);
        return new ActivityAdContentBinding((SwipeableViewPager) root);
    }
}
