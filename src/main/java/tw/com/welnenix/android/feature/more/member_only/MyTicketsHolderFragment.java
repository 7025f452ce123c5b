/*
 * Shows two ticket lists as tabs. A ViewPager2 gets a fixed two-page adapter that creates a
 * MyTicketsListFragment for each position, and a TabLayoutMediator labels the tabs from a string
 * array. When the arguments carry an order string, the pager opens on the second page and the
 * string is handed to both list fragments. Selecting a page logs an analytics event for that page.
 * openTicketDetail navigates to the ticket content destination.
 */
package tw.com.welnenix.android.feature.more.member_only;

import databinding.MyTicketsHolderBinding;
import analytics.AnalyticsTracker;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import tw.com.welnenix.android.R;

public class MyTicketsHolderFragment extends Fragment {
    /**
     * Valid only between onCreateView and onDestroyView; it is set to null afterwards.
     */
    private MyTicketsHolderBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = MyTicketsHolderBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached and the binding cleared, so the destroyed view and the pager's
        // adapter are not kept after onDestroyView.
        binding.viewPager.setAdapter(null);
        super.onDestroyView();
        binding = null;
    }

    private void initUI() {
        // Each onCreateView inflates a new pager, so the adapter is normally absent here and gets
        // created.
        if (binding.viewPager.getAdapter() == null) {
            TicketsPagerAdapter adapter = new TicketsPagerAdapter(this);
            binding.viewPager.setAdapter(adapter);
        }

        // The same final callback object is registered on each new pager view.
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback);
        if (getArguments() != null
                && getArguments().getString("arg_open_ticket_order") != null) {
            // Index 1 is the second page, the one logged as the all-tickets page.
            binding.viewPager.setCurrentItem(1);
        }

        // The array needs at least as many entries as getItemCount (two), or setTabTitle indexes
        // past its end.
        String[] tabTitles = getResources().getStringArray(R.array.tab_titles_my_tickets);
        TabLayoutMediator mediator = new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> setTabTitle(tabTitles, tab, position));
        mediator.attach();
    }

    private static void setTabTitle(String[] tabTitles, TabLayout.Tab tab, int position) {
        tab.setText(tabTitles[position]);
    }

    protected void openTicketDetail(Bundle args) {
        NavController navController = NavHostFragment.findNavController(this);
        // Navigates to the my_tickets_content destination, passing args as its arguments.
        navController.navigate(R.id.my_tickets_content, args);
    }

    private class TicketsPagerAdapter extends FragmentStateAdapter {

        public TicketsPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position is 0 or 1. Both pages receive the same order string, or null when the
            // fragment has no arguments.
            return MyTicketsListFragment.newInstance(position,
                    getArguments() == null ? null : getArguments().getString("arg_open_ticket_order"));
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Each selected page logs its own event name; any other position would log nothing.
            switch (position) {
                case 0:
                    AnalyticsTracker.logEvent(
                            requireActivity().getApplication(),
                            "Enter Valid Tickets Page in My Tickets");
                    break;
                case 1:
                    AnalyticsTracker.logEvent(
                            requireActivity().getApplication(),
                            "Enter All Tickets Page in My Tickets");
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };
}
