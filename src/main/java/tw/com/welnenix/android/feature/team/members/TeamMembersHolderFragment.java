/*
 * Hosts the team member lists in a ViewPager2 with tabs, and MemberPagerAdapter builds one
 * TeamMembersFragment per page. onCreate reads the member proxy and the secretary-promotion flag,
 * then registers one receiver for three local broadcasts. These broadcasts mark the lists as
 * needing refresh, switch the page, or send an SMS; onDestroy unregisters the receiver.
 * onViewCreated picks the tab titles, attaches the adapter and the tab mediator, and on first
 * creation opens page 1.
 */
package tw.com.welnenix.android.feature.team.members;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import app.dto.TeamMembership;
import app.golf.ui.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.WelnenixPagerSlidingTabStrip;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;

public class TeamMembersHolderFragment extends Fragment {
  private final static String TAG = TeamMembersHolderFragment.class.getCanonicalName();
  ///////////////////////////////// Properties ////////////////////////////////
  private ViewPager2 pager;
  private ParseObjectProxy proxy;
  private boolean isSecretaryPromotion;
  private LocalBroadcastManager broadcastManager;
  /**
   * Set only by the receiver and otherwise changed only through setNeedsRefresh; getNeedsRefresh
   * exposes it.
   */
  private boolean needsRefresh = false;

  ///////////////////////////////// Broadcast Receiver ////////////////////////////////
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Update member lists
      if (intent.getAction().equals("update_member")) {
        // The flags are read by position against the current page: page 0 looks at index 2 and
        // page 2 at index 0, while page 1 never sets the flag. A null array or a missing pager is
        // ignored, and the array needs at least three entries.
        boolean[] updateIndex = intent.getBooleanArrayExtra("update_member_index");
        if (updateIndex != null) {
          if (pager != null) {
            int currentPage = pager.getCurrentItem();
            switch (currentPage) {
              case 0:
                if (updateIndex[2]) {
                  needsRefresh = true;
                }
                break;
              case 2:
                if (updateIndex[0]) {
                  needsRefresh = true;
                }
                break;
              default:
                break;
            }
          }
        }
      }
      // 直接切換到指定Page
      if (intent.getAction().equals("change_member_page")) {
        // A missing page index falls back to page 1.
        int page = intent.getIntExtra("member_page_index", 1);
        selectPageDelayed(page);
      }

      if (intent.getAction().equals("send_sms")) {
        // proxy must wrap a TeamMembership. The team name is cut to its first 16 characters before
        // it goes into the localized message, so a 20-character name keeps 16.
        String teamName = ((TeamMembership) proxy.getParseObject()).getGolfTeam().getTeamName();
        if (teamName.length() > 16) {
          teamName = teamName.substring(0, 16);
        }
        String smsMessage = String.format(getString(R.string.title_team_sms_msg), teamName);
        Log.d(TAG,"teamName = " + teamName+" , message = "+ smsMessage);
        ArrayList<String> nameArrayList =
            intent.getStringArrayListExtra("arg_send_sms_name_array_list");
        if (nameArrayList != null) {
          AppUtils.sendSmsToMany(getActivity(), nameArrayList, smsMessage);
        }
      }
    }
  };

  /**
   * Switches the page after 500 ms; setPagerItem ignores the switch while pager is null.
   */
  private void selectPageDelayed(int index) {
    new Handler().postDelayed(() -> setPagerItem(index), 500);
  }

  private void setPagerItem(int page) {
    if (pager != null) {
      pager.setCurrentItem(page);
    }
  }


  /**
   * 由index設定tab文字
   */
  private static void setTabTitle(String[] stringArray, TabLayout.Tab tab, int index) {
    tab.setText(stringArray[index]);
  }

  /**
   * 每次進頁面都先自動顯示球員列表
   */
  private void showMembersTab() {
    pager.setCurrentItem(1);
  }

  ///////////////////////////////// Actions ////////////////////////////////

  public boolean getNeedsRefresh() {
    return needsRefresh;
  }

  public void openMemberDetail(Bundle args) {
    NavHostFragment.findNavController(this).navigate(R.id.action_teamMembers_to_teamMemberProfileFragment, args);
  }

  public void openSecretaryPromotion(Bundle args) {
    NavHostFragment.findNavController(this).navigate(R.id.action_teamMembers_to_SecretaryPromotion, args);
  }

  /**
   * Rewrites the first tab's title from the members title array and appends the count only when it
   * is positive: 5 gives the title followed by (5), and 0 leaves it bare. Any exception from the
   * tab update, such as a missing tab, is printed and ignored.
   */
  public void updateMemberTabCount(int teamPlayersCount) {
    View view = getView();
    if (view == null) {
      return;
    }

    String tabTitle = getResources().getStringArray(R.array.title_members_tab)[0];
    if (teamPlayersCount > 0) {
      tabTitle+="(" +
              teamPlayersCount +
              ")";
    }
    TabLayout tabStrip = view.findViewById(R.id.fragment_welnenix_talk_pagerslidingtabstrip_tabs);
    try {
      tabStrip.getTabAt(0).setText(tabTitle);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /////////////////////////////// Getters and setters ////////////////////////////////

  public void setNeedsRefresh(boolean needsRefresh) {
    this.needsRefresh = needsRefresh;
  }

  /////////////////////////////// Lifecycle ////////////////////////////////


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      proxy = getArguments().getParcelable("arg_parse_object_proxy");
      isSecretaryPromotion = getArguments().getBoolean("arg_is_secretary_promotion", false);
    } else {
      proxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
      isSecretaryPromotion = savedInstanceState.getBoolean("arg_is_secretary_promotion", false);
    }

    // Registered in onCreate and released in onDestroy, so broadcasts are handled even while the
    // view is gone; the page handlers check for a null pager.
    broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    IntentFilter updateFilter = new IntentFilter();
    updateFilter.addAction("update_member");
    updateFilter.addAction("change_member_page");
    updateFilter.addAction("send_sms");
    broadcastManager.registerReceiver(receiver, updateFilter);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState
  ) {
    return inflater.inflate(R.layout.fragment_welnenix_team_members_holder, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (broadcastManager != null)
      broadcastManager.unregisterReceiver(receiver);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaches the adapter from the old pager; the next view's pager gets a new adapter in
    // onViewCreated.
    if (pager != null)
      pager.setAdapter(null);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("arg_parse_object_proxy", proxy);
    outState.putBoolean("arg_is_secretary_promotion", isSecretaryPromotion);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // After recreation the pager, adapter and tabs are set up again here.
    pager = view.findViewById(R.id.fragment_welnenix_team_members_holder_viewPager);
    String[] stringArray;
    // Secretary promotion uses its own title array; its length sets the page count and, inside the
    // adapter, the promotion flag.
    if (this.isSecretaryPromotion) {
      stringArray = getResources().getStringArray(R.array.title_secretary_tab);
    } else {
      stringArray = getResources().getStringArray(R.array.title_members_tab);
    }

    if (pager.getAdapter() == null) {
      MemberPagerAdapter adapter = new MemberPagerAdapter(this, stringArray);
      // setProxy comes before setAdapter so that pages created by the pager receive the proxy.
      adapter.setProxy(proxy);
      pager.setAdapter(adapter);
    }
    // Set up pager sliding tab strip
    WelnenixPagerSlidingTabStrip tabs = view.findViewById(R.id.fragment_welnenix_talk_pagerslidingtabstrip_tabs);
    // The mediator is attached on every view creation and names each tab from the same titles
    // array that sets the page count.
    TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabs, pager, (tab, position) -> {
      setTabTitle(stringArray, tab, position);
    });
    tabLayoutMediator.attach();

    // Always start in the members page
    if (savedInstanceState == null) {
      // Runs only on first creation, so a recreated holder is not forced back to page 1.
      new Handler().post(this::showMembersTab);
    }
  }

  // ================================= Adapter to provide child Fragments

  public static class MemberPagerAdapter extends FragmentStateAdapter {
    /**
     * Decides both the page count and the promotion flag passed to every child.
     */
    private final String[] titles;
    private ParseObjectProxy proxy;


    public MemberPagerAdapter(final Fragment fragment, String[] titles) {
      super(fragment);
      this.titles = titles;
    }


    @Override
    public Fragment createFragment(int position) {
      //如果是秘書晉升,則TEAM_MEMBERS tab 隱藏
      boolean isSecretaryPromotion = (titles.length <= 2);

      // Position 0 builds JOIN_APPLY, 1 builds TEAM_MEMBERS and 2 builds CONNECTED_NOT_YET. With
      // two titles only positions 0 and 1 exist, and any other position returns null.
      switch (position) {
        case 0:
          return TeamMembersFragment
              .newInstance(TeamMembersFragment.MemberListType.JOIN_APPLY, proxy, isSecretaryPromotion);
        case 1:
          return TeamMembersFragment
              .newInstance(TeamMembersFragment.MemberListType.TEAM_MEMBERS, proxy, isSecretaryPromotion);
        case 2:
          return TeamMembersFragment
              .newInstance(TeamMembersFragment.MemberListType.CONNECTED_NOT_YET, proxy, isSecretaryPromotion);
      }
      return null;
    }

    @Override
    public int getItemCount() {
      return titles.length;
    }

    /**
     * Read only when a page fragment is created, so it must be set before the pager creates pages.
     */
    public void setProxy(ParseObjectProxy proxy) {
      this.proxy = proxy;
    }
  }
}
