/*
 * Shows the team section's three swipeable team lists behind a tab strip for a logged-in user, and
 * a login prompt otherwise. A local broadcast receiver lives from onCreate to onDestroy and lets
 * other screens jump the pager to the first page, flag a refresh, or ask for the holder to be
 * rebuilt. A rebuild swaps this fragment in the activity's content container for a fresh instance.
 * Page drags are broadcast back out, and the navigate methods move from the team home destination
 * to detail screens.
 */
package tw.com.welnenix.android.feature.team.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.WelnenixPagerSlidingTabStrip;

import settings.SettingsHelper;
import app.golf.ui.AppUtils;

public class TeamHolderFragment extends BaseTeamFragment {

    private static final String TAG = TeamHolderFragment.class.getName();

    /**
     * Set to true by the update_immediately broadcast when the flags call for it, and read through
     * getRefreshRequested.
     */
    public boolean refreshRequested = false;

    /**
     * Set by the refresh_team_list broadcast and consumed only in onViewCreated, so a request that
     * arrives while a view exists waits for the next view before the holder is rebuilt.
     */
    private boolean pendingRefresh = false;
    private LocalBroadcastManager broadcastManager;
    /**
     * Assigned only on the logged-in branch of setupViews, so it stays null for a logged-out user.
     */
    private ViewPager2 viewPager;

    public boolean getRefreshRequested() {
        return refreshRequested;
    }

    public void setRefreshRequested(boolean refreshRequested) {
        this.refreshRequested = refreshRequested;
    }

    public TeamHolderFragment() {
        super();
    }

    public static TeamHolderFragment newInstance() {
        return new TeamHolderFragment();
    }

    /**
     * Each navigate method follows an action that starts at the team home destination;
     * NavController.navigate throws if that action is not available from the current destination,
     * so these calls only succeed while this screen is current.
     */
    public void navigateToAddNewTeam() {
        NavController navController = NavHostFragment.findNavController(this);
        if (navController != null) {
            navController.navigate(R.id.action_teamHomeFragment_to_addNewTeamFragment);
        }
    }

    public void navigateToBulletins(Bundle args) {
        NavController navController = NavHostFragment.findNavController(this);
        if (navController != null) {
            navController.navigate(R.id.action_teamHomeFragment_to_bulletinsHolderFragment, args);
        }
    }

    public void navigateToTeamGames(Bundle args) {
        NavController navController = NavHostFragment.findNavController(this);
        if (navController != null) {
            navController.navigate(R.id.action_teamHomeFragment_to_teamGamesFragment, args);
        }
    }

    public void navigateToHandicapManagement(Bundle args) {
        NavController navController = NavHostFragment.findNavController(this);
        if (navController != null) {
            navController.navigate(R.id.action_teamHomeFragment_to_teamHandicapManagementFragment, args);
        }
    }

    public void navigateToTeamIntroduction(Bundle args) {
        NavController navController = NavHostFragment.findNavController(this);
        if (navController != null) {
            navController.navigate(R.id.action_teamHomeFragment_to_teamIntroductionFragment, args);
        }
    }

    public void navigateToTeamMembers(Bundle args) {
        NavController navController = NavHostFragment.findNavController(this);
        if (navController != null) {
            navController.navigate(R.id.action_teamHomeFragment_to_teamMembersFragment, args);
        }
    }

    public void navigateToTeamMembersHolder(Bundle args) {
        NavController navController = NavHostFragment.findNavController(this);
        if (navController != null) {
            navController.navigate(R.id.action_teamHomeFragment_to_teamMembersHolderFragment, args);
        }
    }

    public void navigateToPromotionRecords(Bundle args) {
        NavController navController = NavHostFragment.findNavController(this);
        if (navController != null) {
            navController.navigate(R.id.action_teamHomeFragment_to_promotionRecordsFragment, args);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When request code 9979 comes back with RESULT_OK, the holder is rebuilt so setupViews
        // runs on a new view and re-reads AppUtils.isLoggedIn(); other codes and results are
        // ignored.
        switch (requestCode) {
            case 9979:
                if (resultCode == Activity.RESULT_OK)  {
                    replaceContentFragment();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, not with the view, keeps broadcasts arriving while the view is
        // destroyed, such as while another destination is on top; onDestroy unregisters it.
        broadcastManager = LocalBroadcastManager.getInstance(requireActivity());

        IntentFilter broadcastIntentFilter = new IntentFilter();
        broadcastIntentFilter.addAction("change_page_to_latest");
        broadcastIntentFilter.addAction("update_immediately");
        broadcastIntentFilter.addAction("refresh_team_list");

        broadcastManager.registerReceiver(receiver, broadcastIntentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_holder, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewPager != null) {
            // Detaching the adapter lets the pager drop its page fragments with the old view;
            // setupViews builds a new adapter for the next view.
            viewPager.setAdapter(null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setupViews(view);

        // Clearing the flag before replacing keeps a single broadcast from triggering more than
        // one rebuild.
        if (pendingRefresh) {
            pendingRefresh = false;
            replaceContentFragment();
        }
    }

    private void setupViews(View view) {
        if (view == null) return;

        RelativeLayout loginLayout = view.findViewById(R.id.team_login_layout);
        LinearLayout notLoginLayout = view.findViewById(R.id.team_no_login_layout);

        if (AppUtils.isLoggedIn()) {
            viewPager = view.findViewById(R.id.view_holder_pager);
            // A freshly inflated pager has no adapter, so one is made per view; passing this
            // fragment puts the pages under its child fragment manager and lifecycle.
            if (viewPager.getAdapter() == null) {
                TeamPagerAdapter pagerAdapter = new TeamPagerAdapter(this);
                viewPager.setAdapter(pagerAdapter);
            }
            viewPager.registerOnPageChangeCallback(pageChangeListener);

            WelnenixPagerSlidingTabStrip tabStrip = view.findViewById(R.id.sliding_tabs);
            tabStrip.scrollToTab(-1, -1);
            tabStrip.setBackgroundColor(Color.TRANSPARENT);

            // The array needs at least three entries, one per adapter page, or the tab callback
            // throws for the missing position.
            String[] titles = getResources().getStringArray(R.array.team_list_tab_pager);

            new TabLayoutMediator(tabStrip, viewPager, (tab, position) -> tab.setText(titles[position])).attach();

            loginLayout.setVisibility(View.VISIBLE);
            notLoginLayout.setVisibility(View.GONE);
        } else {
            View loginBtn = view.findViewById(R.id.login_button);
            loginBtn.setOnClickListener(v -> {
                SettingsHelper.startLogin(requireActivity(), "COME_FROM_WELNENIX_APP");
                requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
            });

            loginLayout.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    private void scrollToFirstPageDelayed() {
        // The Handler is bound to the calling thread's looper, which is the main thread here
        // because LocalBroadcastManager delivers broadcasts there; the jump to page 0 runs 500 ms
        // later.
        new Handler().postDelayed(this::scrollToFirstPage, 500);
    }

    private void scrollToFirstPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    private void replaceContentFragment() {
        TeamHolderFragment fragment = TeamHolderFragment.newInstance();
        FragmentTransaction transaction = ((AppCompatActivity) requireActivity()).getSupportFragmentManager().beginTransaction();
        // Without a back stack entry the old holder, with its pager and receiver, is destroyed and
        // the new instance starts from scratch.
        transaction.replace(R.id.content, fragment, TeamHolderFragment.class.getName());
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, as can happen from onActivityResult, at the cost of the change being lost if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // When a drag starts, broadcast the page being left
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(requireActivity());
                Intent intent = new Intent("change_page");
                // At drag start getCurrentItem still returns the page being left; dragging away
                // from the second tab sends 1.
                intent.putExtra("before_change_index", viewPager.getCurrentItem());
                broadcastManager.sendBroadcast(intent);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals("update_immediately")) {
                // The array must be non-null and long enough for the index read on the page in
                // view; when page 1 is shown nothing is set.
                boolean[] updateTeamIndex = intent.getBooleanArrayExtra("update_team_index");
                if (viewPager == null) return;
                int currentIndex = viewPager.getCurrentItem();

                switch (currentIndex) {
                    case 0: // Latest join teams
                        if (updateTeamIndex[2]) {
                            setRefreshRequested(true);
                        }
                        break;

                    case 2: // My Favorite teams
                        if (updateTeamIndex[0]) {
                            setRefreshRequested(true);
                        }
                        break;
                }
            }

            if (action.equals("change_page_to_latest")) {
                scrollToFirstPageDelayed();
            }

            if (action.equals("refresh_team_list")) {
                pendingRefresh = true;
            }
        }
    };

    /**
     * Page 0 lists latest-joined teams, 1 the user's teams and 2 favorites.
     */
    public static class TeamPagerAdapter extends FragmentStateAdapter {
        public TeamPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return TeamMembershipsFragment.newInstance(TeamMembershipsFragment.TeamListType.LATEST_JOIN);
                case 2:
                    return TeamMembershipsFragment.newInstance(TeamMembershipsFragment.TeamListType.MY_FAVORITE);
                case 1:
                    return TeamMembershipsFragment.newInstance(TeamMembershipsFragment.TeamListType.MY_TEAMS);
                // ViewPager2 asks only for positions below getItemCount, so this is just a
                // fallback to the MY_TEAMS list.
                default:
                    return TeamMembershipsFragment.newInstance(TeamMembershipsFragment.TeamListType.MY_TEAMS);
            }
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }
}
