/*
 * Shows bulletins in a two-page swipe pager with tabs: posts at position 0 and polls at position
 * 1. The admin flag and the Parcelable proxy come from the arguments on first creation and from
 * saved state afterwards. Each page fragment is built from them and its position. When the poll
 * flag is set, the view opens on the poll page. changePage moves the pager and posts the page type
 * on the default EventBus.
 */
package tw.com.welnenix.android.feature.team.bulletins;

import app.ui.binding.PagerTabsBinding;

import org.greenrobot.eventbus.EventBus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.WelnenixPagerSlidingTabStrip;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;

public class BulletinsHolderFragment extends Fragment {
    private boolean showPoll;
    private boolean isAdministrator;
    private ParseObjectProxy parseObjectProxy;
    private PagerTabsBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation getArguments must not be null or these reads throw; isAdministrator
        // defaults to false when absent.
        if (savedInstanceState == null) {
            showPoll = getArguments().getBoolean("arg_show_poll", false);
            isAdministrator = getArguments().getBoolean("arg_isAdministrator");
            parseObjectProxy = getArguments().getParcelable("arg_parse_object_proxy");
        } else {
            showPoll = savedInstanceState.getBoolean("arg_show_poll", false);
            isAdministrator = savedInstanceState.getBoolean("arg_isAdministrator");
            parseObjectProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = PagerTabsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached while the binding is still valid; the binding is cleared only
        // after super returns.
        binding.mVP2.setAdapter(null);
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("arg_show_poll", showPoll);
        outState.putBoolean("arg_isAdministrator", isAdministrator);
        outState.putParcelable("arg_parse_object_proxy", parseObjectProxy);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        setHasOptionsMenu(true);
    }

    private static void setTabTitle(String[] tag, TabLayout.Tab tab, int position) {
        tab.setText(tag[position]);
    }

    private void setupViewPager() {
        // The adapter must be set before the mediator is attached, since TabLayoutMediator.attach
        // throws when the pager has no adapter.
        if (binding.mVP2.getAdapter() == null) {
            BulletinsPagerAdapter adapter = new BulletinsPagerAdapter(this);
            binding.mVP2.setAdapter(adapter);
        }

        // bulletin_tags needs at least two entries, one per page, because the title callback
        // indexes it by position.
        String[] tag = getResources().getStringArray(R.array.bulletin_tags);

        new TabLayoutMediator(binding.mTabStrip, binding.mVP2,
                (tab, position) -> setTabTitle(tag, tab, position)
        ).attach();
    }

    private void initUI() {
        binding.mTabStrip.setBackgroundColor(Color.WHITE);
        setupViewPager();
        // The page switch runs after setupViewPager has set the adapter, since the pager ignores
        // setCurrentItem while it has none.
        if (showPoll) {
            changePage(BulletinsPageFragment.BulletinsPageType.POLL);
        }
    }

    protected void changePage(BulletinsPageFragment.BulletinsPageType page) {
        BulletinsPageFragment.BulletinsPageType targetPage = page;
        "changePage page = ".concat(String.valueOf(targetPage));
        // POST maps to page 0 and POLL to page 1; any other value leaves the pager where it is but
        // is still posted.
        switch (targetPage) {
            case POST:
                binding.mVP2.setCurrentItem(0);
                break;
            case POLL:
                binding.mVP2.setCurrentItem(1);
                break;
        }
        EventBus.getDefault().post(targetPage);
    }

    protected void navigateToPost(Bundle args) {
        // findNavController throws unless this fragment sits inside a navigation host; args reach
        // the destination unchanged.
        NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.action_bulletinsHolderFragment_to_postPage, args);
    }

    protected void navigateToPoll(Bundle args) {
        NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.action_bulletinsHolderFragment_to_pollPage, args);
    }

    protected void updateTabTitle(int pos, int unreadCount) {
        View view = getView();
        // No view exists before onCreateView or after onDestroyView, so the update is skipped
        // then.
        if (view == null) {
            return;
        }
        WelnenixPagerSlidingTabStrip tabStrip = view.findViewById(R.id.mTabStrip);
        // The base titles are read again on each call, so a count never stacks on an earlier one;
        // for example, position 1 with 3 unread shows its title followed by (3), and 0 unread
        // restores the plain title.
        String[] strings = requireActivity().getResources().getStringArray(R.array.bulletin_tags);
        String item = strings[pos];
        if (unreadCount > 0) {
            item = item + "(" + unreadCount + ")";
            strings[pos] = item;
        }
        tabStrip.getTabAt(pos).setText(item);
    }

    private class BulletinsPagerAdapter extends FragmentStateAdapter {

        public BulletinsPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page gets its own position plus the shared admin flag and proxy read in
            // onCreate.
            return BulletinsPageFragment.newInstance(position, isAdministrator, parseObjectProxy);
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

}
