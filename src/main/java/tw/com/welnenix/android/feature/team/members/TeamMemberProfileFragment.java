/*
 * Shows one team member's profile. onCreate restores the member proxy, player id, connection
 * status code and flags from the arguments or the saved state. onViewCreated binds the views and
 * fills in the name, role, admin badge, connection status and avatar. Unless querying is turned
 * off, it then asks SocialRepository for the handicap and the score history. Scores load in two
 * passes through fetchScores, which share the refreshing flag with onScoresLoaded. For
 * administrators the edit menu item opens the edit screen and registers a receiver that, on a
 * relevant update, tells the member lists to refresh and leaves this profile.
 */
package tw.com.welnenix.android.feature.team.members;

import app.dto.HandicapModel;
import app.dto.MemberScoreHistoryDto;
import app.dto.MemberScoreRowDto;
import app.dto.TeamMemberRowDto;
import app.dto.TeamMembership;
import app.golf.data.BulletinMapper;
import app.golf.data.SocialRepository;
import app.golf.ui.DateUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;

import javax.inject.Inject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.request.RequestOptions;
import app.golf.ui.AppUtils;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.UnderLineRelativeLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;

public class TeamMemberProfileFragment extends HiltTeamMemberProfileFragment {

  ///////////////////////////////// Properties ////////////////////////////////

  private TextView nameView;
  private TextView titleView;
  private TextView adminView;
  private TextView statusView;
  private ParseObjectProxy memberProxy;
  private String playerObjectId;
  /**
   * The codes 1001, 1002 and 1003 select the label_connected, label_connect_applying and
   * label_not_connected texts in onViewCreated, and onOptionsItemSelected maps those texts back to
   * the same codes; any other value leaves the status view with its layout text.
   */
  private int connectedAccountStatus;
  /**
   * When true, onViewCreated hides the progress bar and loads neither the handicap nor the scores.
   */
  private boolean shouldNotQueryData;
  /**
   * Decides in onCreateOptionsMenu whether the edit menu is inflated at all.
   */
  private boolean isAdministrator;
  private String userObjectId;
  private LocalBroadcastManager broadcastManager;
  private ProgressBar progressBar;
  /**
   * Last score history that had rows; it is kept on the fragment instance but not in the saved
   * state, so a new view on the same instance reuses it while a recreated fragment loads again.
   */
  private MemberScoreHistoryDto scoreHistory;
  private HandicapModel handicap;
  /**
   * True only during the first of the two score passes; onScoresLoaded reads it to decide whether
   * to start the second pass.
   */
  private boolean refreshing;
  @Inject
  SocialRepository service;
  /**
   * Registered only from the edit menu item and unregistered in onDestroy. When the edit screen
   * reports a deleted member, a connected account or an admin change, it tells every member list
   * to update (all three flags true), asks the holder to switch to page 1, and pops this profile
   * off the back stack.
   */
  private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("update_player")) {
        boolean deleteMember = intent.getBooleanExtra("already_delete_member", false);
        boolean connectedAccount = intent.getBooleanExtra("connected_account", false);
        boolean updateAdmin = intent.getBooleanExtra("update_admin", false);
        // An update_player broadcast with none of the three extras set is ignored, and the profile
        // stays open.
        if (deleteMember || connectedAccount || updateAdmin) {
          LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
          Intent updateMember = new Intent("update_member");
          updateMember.putExtra("update_member_index", new boolean[] {true, true, true});
          broadcastManager.sendBroadcast(updateMember);
          Intent select = new Intent("change_member_page");
          select.putExtra("member_page_index", 1);
          broadcastManager.sendBroadcast(select);
          NavHostFragment.findNavController(TeamMemberProfileFragment.this).popBackStack();
        }
      }
    }
  };

  /**
   * Both passes share this callback; membership is captured so onScoresLoaded can start the second
   * pass for the same member.
   */
  private void fetchScores(final TeamMembership membership, final boolean ignoreCache) {
    service.loadPlayerRecord(
        membership,
        ignoreCache,
        (history, error) -> onScoresLoaded(membership, history, error));
  }

  /**
   * First pass: passes true to the repository and marks the load as refreshing, so onScoresLoaded
   * follows up with loadScores.
   */
  private void refreshScores(TeamMembership membership) {
    refreshing = true;
    fetchScores(membership, true);
  }

  /**
   * Second pass: passes false and clears refreshing, so its callback ends the chain and hides the
   * progress bar.
   */
  private void loadScores(TeamMembership membership) {
    refreshing = false;
    fetchScores(membership, false);
  }

  /**
   * Builds one row of the score list; the arrow is always hidden, and isScoreEmpty replaces
   * whatever score text was given with a double dash.
   */
  private UnderLineRelativeLayout createScoreRow(String type, String date, String courseName,
      String score, boolean isScoreEmpty) {
    UnderLineRelativeLayout item = (UnderLineRelativeLayout) View.inflate(getActivity(), R.layout.layout_welnenix_member_score_item, null);

    TextView typeView = item.findViewById(R.id.layout_game_type_score_textview_game_type);
    TextView timeView = item.findViewById(R.id.layout_game_type_score_textview_time);
    TextView courseNameView = item.findViewById(R.id.layout_game_type_score_textview_course_name);
    TextView scoreView = item.findViewById(R.id.layout_game_type_score_textview_score);
    ImageView arrowView =
        item.findViewById(R.id.layout_game_type_score_imageview_arrow);

    typeView.setText(type);
    timeView.setText(date);
    courseNameView.setText(courseName);
    scoreView.setText(score);
    if(isScoreEmpty){
      scoreView.setText("--");
    }
    arrowView.setVisibility(View.GONE);


    // Above a 1.15 font scale the row texts shrink to fixed sizes. The score drops to 17 only when
    // it has more than two characters, so 72 or -- keep the layout size while 105 shrinks.
    float fontScale = getResources().getConfiguration().fontScale;
    Log.d(Const.TAG, "fontScale = " + fontScale);
    if (fontScale > 1.15) {
      timeView.setTextSize(15f);
      courseNameView.setTextSize(15f);
      if (scoreView.length() > 2) {
        scoreView.setTextSize(17f);
      }
    }

    return item;
  }

  /**
   * Redraws the whole list from history, so it can be called again safely for a new view; without
   * clearing first, rows from an earlier call would stay above the new ones. It returns at once
   * when there is no view.
   */
  private void showScoreHistory(MemberScoreHistoryDto history) {
    if (getView() == null) return;

    String bestScore = "-";

    Log.d(Const.TAG, "score history rows = " + history.getRows().size());

    LinearLayout layout = getView().findViewById(R.id.fragment_welnenix_member_profile_linearlayout_score_list);
    if (layout.getChildCount() > 0) {
      layout.removeAllViews();
    }

    // Show the score rows
    for (MemberScoreRowDto row : history.getRows()) {
      String time = DateUtils.formatDate(row.getDate());
      layout.addView(createScoreRow(
          row.getGameName(),
          time,
          row.getCourseName(),
          row.getSumScore(), row.getHasEmptyScore()));
    }

    // Show the best score
    TextView bestScoreView = getView().findViewById(R.id.fragment_welnenix_member_profile_textview_best_score);
    TextView bestGameTypeView = getView().findViewById(R.id.fragment_welnenix_member_profile_textview_best_score_game_type);
    TextView bestScoreDateView = getView().findViewById(R.id.fragment_welnenix_member_profile_textview_best_score_time);
    TextView bestScoreRouteView = getView().findViewById(R.id.fragment_welnenix_member_profile_textview_best_score_course_name);

    // With no best score only the dash is shown, and the detail views keep the visibility the
    // layout gives them; otherwise the info label and all three detail views are made visible and
    // filled.
    if (history.getBestScore().isEmpty()) {
      bestScoreView.setText(bestScore);
    } else {
      getView().findViewById(R.id.fragment_welnenix_member_profile_textview_best_score_info).setVisibility(View.VISIBLE);
      bestGameTypeView.setVisibility(View.VISIBLE);
      bestScoreDateView.setVisibility(View.VISIBLE);
      bestScoreRouteView.setVisibility(View.VISIBLE);
      bestGameTypeView.setText(history.getBestGameName());
      bestScoreView.setText(history.getBestScore());
      bestScoreDateView.setText(DateUtils.formatDate(history.getBestDate()));
      bestScoreRouteView.setText(history.getBestCourseName());
    }
    // At any enlarged font scale the best score size depends on the length of the text just set:
    // 72 or - gets 52, and 105 gets 40.
    if (getActivity().getResources().getConfiguration().fontScale > 1.0) {
      if (bestScoreView.length() > 2) {
        bestScoreView.setTextSize(40f);
      } else {
        bestScoreView.setTextSize(52f);
      }
    }
  }

  /**
   * With the flag true and a known player id, a handicap the repository already holds for this
   * player and membership is shown at once. The profile is then loaded from the repository in
   * every case, and onHandicapLoaded replaces the shown value if a model arrives.
   */
  private void fetchHandicap(TeamMembership teamMember, boolean ignoreCache) {
    if (ignoreCache && playerObjectId != null) {
      HandicapModel cachedHandicap = service.findHandicap(playerObjectId, teamMember.getObjectId());
      if (cachedHandicap != null) {
        handicap = cachedHandicap;
        showHandicap();
      }
    }
    service.loadPlayerProfile(
        teamMember,
        this::onHandicapLoaded);
  }

  /**
   * Results are dropped once the fragment is no longer added. On success, a history with no rows
   * is neither stored nor drawn, so the list already on screen stays and a later view creation
   * loads again.
   */
  private void onScoresLoaded(
      TeamMembership teamMember,
      MemberScoreHistoryDto history,
      Throwable error) {
    if (!isAdded() || progressBar == null) {
      return;
    }
    if (error == null) {
      if (history.getRows().size() > 0) {
        scoreHistory = history;
        showScoreHistory(history);
      }
      // Example during refreshing: an empty first result keeps the spinner and a non-empty one
      // hides it; either way loadScores runs the second pass, whose callback hides the spinner. A
      // failed pass hides the spinner and starts no further pass.
      if (refreshing) {
        if (history.getRows().size() > 0) progressBar.setVisibility(View.GONE);
        loadScores(teamMember);
      } else {
        progressBar.setVisibility(View.GONE);
      }
    } else {
      Log.d(Const.TAG, "find fail: " + error);
      progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Errors are only logged, and a null model keeps the handicap shown before, such as the cached
   * one from fetchHandicap.
   */
  private void onHandicapLoaded(HandicapModel model, Throwable error) {
    if (error == null) {
      if(!isAdded()){
        return;
      }
      if (model != null) {
        handicap = model;
        showHandicap();
      }
    } else {
      Log.d(Const.TAG, "getHandicap fail: " + error);
    }
  }

  /////////////////////////////// View methods ////////////////////////////////

  /*
  Modify layout margins to support small devices.
   */
  private void adjustLayoutMargins(View view) {
    ImageView helmetImage = view.findViewById(R.id.fragment_welnenix_member_profile_imageview_helmet);
    RelativeLayout.LayoutParams helmetLP = (RelativeLayout.LayoutParams) helmetImage.getLayoutParams();
    helmetLP.setMargins(0, 0, (int) AppUtils.dpToPx(getActivity(), -30), 0);
    helmetImage.setLayoutParams(helmetLP);

    RelativeLayout.LayoutParams nameLP = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
    nameLP.setMargins((int) AppUtils.dpToPx(getActivity(), 115), 0, 0, 0);
    nameView.setLayoutParams(nameLP);

    RelativeLayout profileRelativeLayout = view.findViewById(R.id.fragment_welnenix_team_member_profile_relativelayout_content);
    RelativeLayout.LayoutParams relativeLayoutLP = (RelativeLayout.LayoutParams) profileRelativeLayout.getLayoutParams();
    relativeLayoutLP.setMargins((int) AppUtils.dpToPx(getActivity(), 105), 0, 0, 0);
    profileRelativeLayout.setLayoutParams(relativeLayoutLP);

    titleView.setMaxWidth((int) AppUtils.dpToPx(getActivity(), 170));
  }

  /**
   * Does nothing without a view or a loaded handicap; a model whose handicap value is null shows a
   * dash.
   */
  private void showHandicap() {
    if (getView() == null)
      return;
    if (handicap != null) {
      TextView handicapView = getView().findViewById(R.id.fragment_welnenix_team_member_profile_textview_handicap);
      if (handicap.getHandicap() == null) {
        handicapView.setText("-");
      } else {
        handicapView.setText(String.valueOf(handicap.getHandicap()));
      }
    }
  }

  /**
   * Two known title keys become localized labels, any other title is shown as stored, and a null
   * title clears the text.
   */
  private void showRole(String title) {
    if (title != null) {
      switch (title) {
        case "kWELNENIX_EXE_SECRETARY":
          titleView.setText(R.string.label_secretary);
          break;
        case "kWELNENIX_CAPTAIN":
          titleView.setText(R.string.label_captain);
          break;
        default:
          titleView.setText(title);
          break;
      }
    } else {
      titleView.setText("");
    }
  }

  /////////////////////////////// Lifecycle ////////////////////////////////


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A fresh creation reads the navigation arguments; after recreation the same keys are read
    // back from what onSaveInstanceState wrote, so both sets of keys must stay in step.
    if (savedInstanceState == null) {
      memberProxy = getArguments().getParcelable("arg_parse_object_proxy");
      playerObjectId = getArguments().getString("arg_playerObjectId");
      connectedAccountStatus = getArguments().getInt("connected_account_status");
      shouldNotQueryData = getArguments().getBoolean("should_not_query_data", false);
      isAdministrator = getArguments().getBoolean("is_administrator");
      userObjectId = getArguments().getString("user_Object_Id");
    } else {
      memberProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
      playerObjectId = savedInstanceState.getString("arg_playerObjectId");
      connectedAccountStatus = savedInstanceState.getInt("connected_account_status");
      shouldNotQueryData = savedInstanceState.getBoolean("should_not_query_data", false);
      isAdministrator = savedInstanceState.getBoolean("is_administrator");
      userObjectId = savedInstanceState.getString("user_Object_Id");
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    if (isAdministrator) {
      inflater.inflate(R.menu.menu_activity_welnenix_member_profile, menu);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_welnenix_team_member_profile, container, false);
  }

  @Override
  public void onDestroy() {
    if (broadcastManager != null) {
      broadcastManager.unregisterReceiver(updateReceiver);
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    int id = menuItem.getItemId();
    switch (id) {
      // The receiver is unregistered before it is registered, so repeated taps leave a single
      // registration; it stays registered until onDestroy, while the edit screen is open.
      case R.id.activity_welnenix_member_profile_menu_edit:
        broadcastManager =
            LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(updateReceiver);
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("update_player");
        broadcastManager.registerReceiver(updateReceiver, updateFilter);
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_parse_object_proxy", memberProxy);
        bundle.putString("member_name", nameView.getText().toString());
        bundle.putString("member_title", titleView.getText().toString());
        bundle.putBoolean("member_is_administrator", adminView.getVisibility() == View.VISIBLE);
        // The code passed on is recovered from the status text, not from connectedAccountStatus;
        // if the text matches none of the three labels, no code is put in the bundle.
        if (statusView.getText().equals(getString(R.string.label_connected))) {
          bundle.putInt("connected_account_status", 1001);
        } else if (statusView.getText().equals(getString(R.string.label_connect_applying))) {
          bundle.putInt("connected_account_status", 1002);
        } else if (statusView.getText().equals(getString(R.string.label_not_connected))) {
          bundle.putInt("connected_account_status", 1003);
        }
        bundle.putString("user_Object_Id", userObjectId);
        // memberProxy must wrap a TeamMembership, as it also must in onViewCreated, since its
        // object id is passed on as the team player id.
        bundle.putString("team_player_Object_Id", ((TeamMembership) memberProxy.getParseObject()).getObjectId());
        bundle.putString("arg_playerObjectId", playerObjectId);
        NavHostFragment.findNavController(this).navigate(R.id.action_teamMemberProfile_to_teamMemberEdit, bundle);
        return true;
    }
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("arg_parse_object_proxy", memberProxy);
    outState.putString("arg_playerObjectId", playerObjectId);
    outState.putInt("connected_account_status", connectedAccountStatus);
    outState.putBoolean("should_not_query_data", shouldNotQueryData);
    outState.putBoolean("is_administrator", isAdministrator);
    outState.putString("user_Object_Id", userObjectId);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The views are bound here on every creation, including after recreation. Until then
    // progressBar is null, and onScoresLoaded drops its results.
    nameView = view.findViewById(R.id.fragment_welnenix_team_member_profile_textview_name);
    titleView = view.findViewById(R.id.fragment_welnenix_team_member_profile_textview_title);
    adminView = view.findViewById(R.id.fragment_welnenix_team_member_profile_textview_admin);
    statusView = view.findViewById(R.id.fragment_welnenix_team_member_profile_textview_status);
    ImageView statusIconView = view.findViewById(R.id.fragment_welnenix_team_member_profile_imageview_status);
    ImageView pictureView = view.findViewById(R.id.fragment_welnenix_team_member_profile_imageview_picture);
    ImageView maskView = view.findViewById(R.id.fragment_welnenix_team_member_profile_imageview_mask);
    progressBar = view.findViewById(R.id.fragment_welnenix_team_member_profile_progress_bar);
    float density = AppUtils.getDensity(getActivity());
    // Below 2.0 density the margins are tightened by adjustLayoutMargins, which relies on nameView
    // and titleView bound above.
    if (density < 2.0) {
      adjustLayoutMargins(view);
    }
    TeamMembership teamMember = (TeamMembership) memberProxy.getParseObject();
    TeamMemberRowDto row = BulletinMapper.toPlayerStateItem(teamMember);
    nameView.setText(row.getRealName());
    showRole(row.getTitleInTeam());
    if (row.isAdmin()) {
      adminView.setVisibility(View.VISIBLE);
    } else {
      adminView.setVisibility(View.GONE);
    }
    // Any other code changes neither the status text nor the icon.
    switch (connectedAccountStatus) {
      case 1001:
        statusView.setText(getString(R.string.label_connected));
        statusIconView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_connected));
        break;
      case 1002:
        statusView.setText(getString(R.string.label_connect_applying));
        statusIconView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_connect_applying));
        break;
      case 1003:
        statusView.setText(getString(R.string.label_not_connected));
        // Empty icon
        statusIconView.setImageDrawable(null);
        break;
    }
    // Without a linked user, both picture and mask keep their layout state. With one, a picture
    // URL loads a center-cropped avatar under the personal mask, and no URL hides the picture and
    // shows the no-avatar mask.
    if (row.getHasLinkedUser()) {
      String avatarUrl = row.getProfilePictureUrl();
      if (avatarUrl != null) {
        Glide.with(getActivity())
            .load(avatarUrl)
            .apply(new RequestOptions().centerCrop())
            .into(pictureView);
        pictureView.setVisibility(View.VISIBLE);
        maskView.setImageResource(R.drawable.ic_personal_mask);
      } else {
        pictureView.setVisibility(View.GONE);
        maskView.setImageResource(R.drawable.ic_no_avatar_mask);
      }
    }
    if (shouldNotQueryData) {
      progressBar.setVisibility(View.GONE);
    } else {
      // Values kept in fields skip loading when the view is recreated on the same instance; a
      // missing handicap is fetched with its cached value shown first, and missing scores start
      // the two-pass refresh.
      if (handicap == null) {
        fetchHandicap(teamMember, true);
      } else {
        showHandicap();
      }
      if (scoreHistory == null) {
        refreshScores(teamMember);
      } else {
        progressBar.setVisibility(View.GONE);
        showScoreHistory(scoreHistory);
      }
    }
    if (getActivity().getResources().getConfiguration().fontScale > 1.15) {
      titleView.setTextSize(12f);
      statusView.setTextSize(12f);
    }
    // onCreateOptionsMenu then inflates the edit item only for administrators.
    setHasOptionsMenu(true);
  }

}
