package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import tw.com.welnenix.android.R;

/**
 * View binding of my_tickets_holder: the tabs over the pager of the ticket lists.
 */
public final class MyTicketsHolderBinding {
    private final LinearLayout rootView;

    public final TabLayout tabLayout;

    public final ViewPager2 viewPager;

    private MyTicketsHolderBinding(LinearLayout rootView, TabLayout tabLayout, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MyTicketsHolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.my_tickets_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MyTicketsHolderBinding((LinearLayout) root,
                root.findViewById(R.id.tabLayout), root.findViewById(R.id.viewPager));
    }
}
