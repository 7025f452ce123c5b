/*
 * Shows bulletins as two swipeable pages, posts and polls, under a tab strip. Each page is a
 * BulletinsPageFragment built with the administrator flag and the proxy held here. Flags and proxy
 * come from arguments on first creation and from the saved bundle afterward. The protected methods
 * let other code switch pages, put counts on tabs or navigate to post or poll details, and every
 * page change is also posted on the EventBus. The pager adapter is attached in onViewCreated and
 * detached in onDestroyView.
 */
package tw.com.welnenix.android.team.bulletins;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import databinding.BulletinsHolderBinding;

import org.greenrobot.eventbus.EventBus;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.WelnenixPagerSlidingTabStrip;
import tw.com.welnenix.android.dao.ParseObjectProxy;

public class BulletinsHolderFragment extends Fragment {

    // Private Members
    private BulletinsHolderBinding binding;
    private boolean showPoll;
    private boolean isAdministrator;
    private ParseObjectProxy parseObjectProxy;

    // Private Class
    private class BulletinsPagerAdapter extends FragmentStateAdapter {

        public BulletinsPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 0 is the post page and position 1 the poll page, the same order changePage
            // uses.
            return BulletinsPageFragment.newInstance(position, isAdministrator, parseObjectProxy);
        }

        @Override
        public int getItemCount() {
            // The page count is fixed at two, so the tab title array must have at least two
            // entries because setTabText indexes it by position.
            return 2;
        }
    }

    // Private Static Methods
    private static void setTabText(String[] titles, TabLayout.Tab tab, int position) {
        tab.setText(titles[position]);
    }

    // Private Methods
    private void setupViewPager() {

        // An adapter that is already set on the pager is kept rather than replaced.
        if (binding.viewPager.getAdapter() == null) {
            BulletinsPagerAdapter mPagerAdapter = new BulletinsPagerAdapter(this);
            binding.viewPager.setAdapter(mPagerAdapter);
        }

        final String[] tabTitles = getResources().getStringArray(R.array.bulletins_tab_pager);
        // The mediator creates one tab per adapter page, labels it from the string array and keeps
        // tab selection and pager position in step once attached.
        new TabLayoutMediator(binding.slidingTabs, binding.viewPager,
                (tab, position) -> setTabText(tabTitles, tab, position)).attach();
    }

    private void initUI() {
        binding.slidingTabs.setBackgroundColor(Color.WHITE);
        setupViewPager();

        // Selecting the poll page runs after the adapter is attached in setupViewPager.
        if (showPoll) {
            changePage(BulletinsPageFragment.BulletinsPageType.POLL);
        }
    }

    protected void changePage(BulletinsPageFragment.BulletinsPageType page) {
        new StringBuilder().append("changePage page = ").append(page);
        // Maps the page type to its pager index: POST to 0 and POLL to 1; any other value leaves
        // the pager where it is.
        switch (page) {
            case POST:
                binding.viewPager.setCurrentItem(0);
                break;
            case POLL:
                binding.viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
        // Posted even when the pager did not move, so subscribers are told about every request.
        EventBus.getDefault().post(page);
    }

    protected void openPollDetail(Bundle bundle) {
        NavHostFragment.findNavController(this).
                navigate(R.id.action_bulletinsHolderFragment_to_pollDetailFragment, bundle);
    }

    protected void openPostDetail(Bundle bundle) {
        NavHostFragment.findNavController(this).
                navigate(R.id.action_bulletinsHolderFragment_to_postDetailFragment, bundle);
    }

    /**
     * Appends the count to the tab's base title, e.g. count 3 on a tab titled Poll gives Poll(3);
     * a count of zero or less restores the plain title. Does nothing once the view is gone.
     */
    protected void setTabBadge(int tabIndex, int count) {
        View view = getView();
        if (view == null) return;
        WelnenixPagerSlidingTabStrip tabs = view.findViewById(R.id.sliding_tabs);
        String[] tabTitles = requireActivity().getResources().getStringArray(R.array.bulletins_tab_pager);
        String title;

        if (count > 0) {
            title = tabTitles[tabIndex] + "(" + count + ")";
            tabTitles[tabIndex] = title;
        } else {
            title = tabTitles[tabIndex];
        }

        tabs.getTabAt(tabIndex).setText(title);
    }

    // Public Methods

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Both flags default to false when absent, so the post page shows first unless
            // arg_show_poll is set.
            showPoll = getArguments().getBoolean("arg_show_poll", false);
            isAdministrator = getArguments().getBoolean("arg_isAdministrator");
            parseObjectProxy = getArguments().getParcelable("arg_parse_object_proxy");
        } else {
            showPoll = savedInstanceState.getBoolean("arg_show_poll", false);
            isAdministrator = savedInstanceState.getBoolean("arg_isAdministrator");
            parseObjectProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = BulletinsHolderBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached while the binding is still set; the binding is cleared only
        // after super so nothing holds the old view afterward.
        binding.viewPager.setAdapter(null);
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the ones onCreate reads on recreation.
        outState.putBoolean("arg_show_poll", showPoll);
        outState.putBoolean("arg_isAdministrator", isAdministrator);
        outState.putParcelable("arg_parse_object_proxy", parseObjectProxy);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        setHasOptionsMenu(true);
    }

}
