/*
 * Shows a two-tab pager of ticket lists. Each page is a MyTicketsListFragment given its position
 * and the optional order string from this fragment's arguments, and the pager opens on page 1 when
 * that string is present. The tab titles come from a string array, and page selections are
 * reported as analytics events. navigateToContent moves to the ticket detail fragment with the
 * given arguments. The view binding exists only between onCreateView and onDestroyView.
 */
package tw.com.welnenix.android.more.member_only;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import databinding.BulletinsHolderBinding;

import tw.com.welnenix.android.R;

import util.AnalyticsTracker;

public class MyTicketsHolderFragment extends Fragment {

    /**
     * Null outside the view's lifetime; set in onCreateView and cleared in onDestroyView.
     */
    private BulletinsHolderBinding binding;

    // ViewPager page change callback
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        // Only positions 0 and 1 send an event, matching the adapter's two pages.
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            new StringBuilder().append("onPageSelected: position = ").append(position);
            switch (position) {
                case 0:
                    AnalyticsTracker.trackEvent(requireActivity().getApplication(), "Enter Valid Tickets Page in My Tickets");
                    break;
                case 1:
                    AnalyticsTracker.trackEvent(requireActivity().getApplication(), "Enter All Tickets Page in My Tickets");
                    break;
            }
        }
    };

    /**
     * The title array must have an entry for each page index, at least two.
     */
    private static void setTabTitle(String[] titleArray, TabLayout.Tab tab, int position) {
        tab.setText(titleArray[position]);
    }

    private void initUI() {
        // Setup ViewPager2
        if (binding.viewPager.getAdapter() == null) {
            binding.viewPager.setAdapter(new TicketPagerAdapter(this));
        }
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // A non-null open-order argument selects page 1, the page tracked as all tickets, instead
        // of the default page 0.
        if (getArguments() != null && getArguments().getString("arg_open_ticket_order") != null) {
            binding.viewPager.setCurrentItem(1);
        }

        // Setup TabLayout
        final String[] tabTitleArray = getResources().getStringArray(R.array.my_tickets_tab_pager);
        // Once attached, the mediator creates one tab per adapter page and keeps tab and page
        // selection in step.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> setTabTitle(tabTitleArray, tab, position)).attach();
    }

    /**
     * The action id must exist in the graph set up by MyTicketsActivity, or the navigation call
     * fails.
     */
    protected void navigateToContent(Bundle arguments) {
        NavHostFragment.findNavController(this).navigate(R.id.action_myTicketsHolderFragment_to_myTicketContentFragment, arguments);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = BulletinsHolderBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached while the binding still exists, and only after super is the
        // binding released.
        binding.viewPager.setAdapter(null);
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init views
        initUI();

        // Inform the system that the fragment has an options menu
        setHasOptionsMenu(true);
    }

    private class TicketPagerAdapter extends FragmentStateAdapter {

        TicketPagerAdapter(Fragment f) {
            super(f);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page receives the same open-order value, null when this fragment has no
            // arguments, along with its own position.
            if (getArguments() == null) {
                return MyTicketsListFragment.newInstance(position, null);
            } else {
                return MyTicketsListFragment.newInstance(position, getArguments().getString("arg_open_ticket_order"));
            }
        }

        @Override
        public int getItemCount() {
            // A fixed count of two pages, which tab titles and tracked positions rely on.
            return 2;
        }
    }
}
