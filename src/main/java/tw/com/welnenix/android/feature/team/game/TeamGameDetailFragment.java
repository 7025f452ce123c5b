/*
 * Shows the detail screen of one team tournament and routes the user from it to scoring, group,
 * schedule, member, scoreboard and post screens. onCreate reads the admin flag, ids and a
 * parcelable proxy wrapping the tournament from the arguments or saved state, and populateViews
 * then fills the header, course and zone views and shows or wires action cards according to
 * whether group-by-group play is running and whether the user is an administrator. Taps go through
 * one shared click listener, which either navigates with the NavController, passing the proxy and
 * ids in a Bundle, or starts an activity for a result. Group actions classify the current user
 * against the four player slots of each game, and some actions reload the tournament through the
 * social repository first, with a shared loading dialog shown before and dismissed in the
 * callback. The tournament field is shared state that each successful load replaces, and every
 * returned activity result triggers a fresh load and a repopulation.
 */
package tw.com.welnenix.android.feature.team.game;

import app.dto.CourseModel2;
import app.dto.CourseZone;
import app.dto.GameSnapshot;
import app.dto.PlayerSnapshot;
import app.game.GameMapper;
import app.golf.data.SocialRepository;
import app.golf.ui.AppUtils;
import app.golf.ui.DateUtils;
import app.golf.ui.Preferences;

import session.AppContextHolder;

import analytics.Analytics;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;

public class TeamGameDetailFragment extends TeamGameDetailFragmentBase {

    private static final String TAG = TeamGameDetailFragment.class.getName();
    private TextView gameNameTextView;
    private TextView gameDateTextView;
    private TextView gameTimeTextView;
    private TextView courseTextView;
    private AutofitTextView titleView;
    /**
     * Name, date and time sent back by the new-game editor; once the name is non-null,
     * populateViews shows these three instead of the tournament's stored values.
     */
    private String updatedGameName;
    private String updatedGameDate;
    private String updatedGameTime;
    /**
     * Taken from the proxy in onCreate and replaced by each successful repository load, so the
     * group lookups always read the most recently loaded games.
     */
    private GolfTeamTournamentModel tournament;
    /**
     * Non-null from the moment the banner countdown starts until stopHideTimer clears it;
     * startHideTimer creates a new timer only while this is null.
     */
    private CountDownTimer hideTimer;
    /**
     * Non-null while a repository call started here is pending; the null check before creating one
     * stops repeated taps from stacking dialogs, and every callback dismisses it and sets it back
     * to null.
     */
    private MessageDialogFragment loadingDialog;
    private boolean isAdministrator;
    /**
     * Parcelable wrapper whose parse object is the tournament; it is passed to every navigation
     * destination and saved in instance state so the tournament survives recreation.
     */
    private ParseObjectProxy parseObjectProxy;
    private String playerObjectId;
    private String teamObjectId;
    /**
     * Action bar title taken from the arguments or saved state; results from the new-game editor
     * do not change it.
     */
    private String gameName;
    /**
     * Repository used to load the tournament and to create group games; its callbacks receive a
     * result body and a throwable that is null on success.
     */
    SocialRepository socialRepository;
    /**
     * One listener shared by every clickable card and button; it dispatches on the view id, so a
     * view only reacts if populateViews attached this listener to it.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cardview_score:
                    navigateToScoringProgress();
                    break;
                case R.id.cardview_group:
                    navigateToGroupSettings();
                    break;
                case R.id.btn_scoreboard:
                    navigateToScoreboard();
                    break;
                // The disabled scoreboard button reloads the tournament first, and
                // onTournamentLoaded decides from the fresh copy whether a post exists.
                case R.id.btn_scoreboard_disabled:
                    if (loadingDialog == null) {
                        loadingDialog = MessageDialogFragment.newInstance();
                        loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
                    }
                    socialRepository.loadTournamentDetail(tournament.getObjectId(), (body, t) -> onTournamentLoaded(body, t));
                    break;
                case R.id.new_game_image_button:
                    openNewGameEditor();
                    break;
                case R.id.cardview_group_game:
                    // The action depends on where the current user stands: no group prompts to
                    // create one, the creator opens their own group's scores, and a member of
                    // another's group only sees an info dialog.
                    switch (getGroupStatus()) {
                        case NO_GROUP:
                            showGroupDialog();
                            return;
                        case GROUP_CREATOR:
                            // Game indexes are zero-based while group numbers start at one, so a
                            // user found in the second game gets index 1 and opens group 2.
                            int gameIndex = findMyGameIndex();
                            List<GameSnapshot> gamesList;
                            gamesList = GameMapper.toGames(tournament.getGames());
                            GameSnapshot myGame = gamesList.get(gameIndex);
                            String gameObjectId;
                            gameObjectId = myGame.getObjectId();
                            openGroupScoreEditor(gameIndex + 1, gameObjectId);
                            return;
                        case IN_GROUP_CREATED_BY_OTHERS:
                            showRoundInfoDialog();
                            return;
                        default:
                            return;
                    }
                case R.id.cardview_group_info:
                    navigateToGroupInfo();
                    break;
                case R.id.cardview_game_schedule:
                    navigateToGameSchedule();
                    break;
                case R.id.cardview_members:
                    navigateToTeamMembers(isAdministrator);
                    break;
                default:
                    break;
            }
        }

        // The load can finish after the fragment is detached, so isAdded is checked before the
        // dialog or the activity is touched.
        private void onTournamentLoaded(GolfTeamTournamentModel body, Throwable cause) {
            if (!isAdded()) {
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (cause == null) {
                tournament = body;
                // With no post yet, the confirm dialog explains it (admins may add one); otherwise
                // the game editor opens with the fresh tournament.
                if (tournament.getTournamentPost() == null) {
                    showConfirmDialog(isAdministrator);
                } else {
                    navigateToGameEditor(isAdministrator);
                }
            } else {
                Log.w(TAG, "get fail: " + cause);
                Toast.makeText(getActivity(), R.string.connect_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Where the current user stands relative to the tournament's groups, as worked out by
     * getGroupStatus.
     */
    private enum GroupStatus {
        NO_GROUP,
        GROUP_CREATOR,
        IN_GROUP_CREATED_BY_OTHERS
    }

    /**
     * Scans the games in order and stops at the first game that holds the current user in one of
     * its four slots. The user is IN_GROUP_CREATED_BY_OTHERS there unless that game's creator id
     * equals playerObjectId, in which case they are GROUP_CREATOR. Slots are matched on the
     * signed-in user's object id, while the creator is matched on playerObjectId. With games
     * present but the user in none of them, the result stays NO_GROUP.
     */
    private GroupStatus getGroupStatus() {
        GroupStatus groupStatus = GroupStatus.NO_GROUP;
        List<GameSnapshot> games = GameMapper.toGames(tournament.getGames());
        if (games.size() == 0) {
            return groupStatus;
        }

        boolean isGroupCreator = false;
        for (GameSnapshot game : games) {
            // Each game has four player slots; look for the current user among them.
            List<PlayerSnapshot> players = game.getPlayers();
            // Reads exactly slots 0 to 3, so each players list must hold at least four entries;
            // empty slots are expected to carry a null object id and are skipped.
            for (int i = 0; i < 4; i++) {
                PlayerSnapshot player = players.get(i);
                String myId = player.getObjectId();
                if (myId != null && myId.equals(AppContextHolder.getCurrentUser().getObjectId())) {
                    groupStatus = GroupStatus.IN_GROUP_CREATED_BY_OTHERS;
                    String playerId = game.getTournamentGroupCreatorPlayerId();
                    if (playerId != null) {
                        Log.d(TAG, "playerId = " + playerId);
                        if (playerId.equals(playerObjectId)) {
                            groupStatus = GroupStatus.GROUP_CREATOR;
                        }
                    }
                    // Set as soon as the user is found in a slot, whatever the creator check gave,
                    // so the outer loop also stops at this game.
                    isGroupCreator = true;
                    break;
                }
            }
            if (isGroupCreator) {
                break;
            }
           
        }
        return groupStatus;
    }

    /**
     * Returns the zero-based position of the first game whose slots hold the current user, or -1
     * when there are no games or no match. It uses the same slot matching as getGroupStatus, so
     * after a status other than NO_GROUP it finds the same game.
     */
    private int findMyGameIndex() {
        List<GameSnapshot> games = GameMapper.toGames(tournament.getGames());
        if (games.size() == 0) {
            return -1;
        }
        String myObjectId = null;
        int gameIndex = 0;
        for (GameSnapshot game : games) {
            List<PlayerSnapshot> players = game.getPlayers();
            for (int i = 0; i < 4; i++) {
                PlayerSnapshot player = players.get(i);
                myObjectId = player.getObjectId();
                if (myObjectId != null && myObjectId.equals(AppContextHolder.getCurrentUser().getObjectId())) {
                    return gameIndex;
                }
            }
            // Incremented only after all four slots of a game miss, so it always equals the
            // position of the game being scanned.
            gameIndex++;
        }
        return -1;
    }

    /**
     * Runs from onViewCreated and again after each successful reload. It returns early on a null
     * tournament, leaving the layout's default visibility and no click listeners.
     */
    private void populateViews(View rootView) {
        if (rootView == null) {
            return;
        }
        Log.d(TAG, "getTargetRequestCode() = " + getTargetRequestCode());

        RelativeLayout viewNewGame = (RelativeLayout) rootView.findViewById(R.id.new_game_image_button);
        RelativeLayout viewGroupGame = (RelativeLayout) rootView.findViewById(R.id.cardview_group_game);
        TextView viewRecord = (TextView) rootView.findViewById(R.id.cardview_score);
        TextView viewMembers = (TextView) rootView.findViewById(R.id.cardview_members);
        TextView viewScoreboard = (TextView) rootView.findViewById(R.id.btn_scoreboard);
        TextView viewGroupInfo = (TextView) rootView.findViewById(R.id.cardview_group_info);
        TextView viewSchedule = (TextView) rootView.findViewById(R.id.cardview_game_schedule);
        TextView viewSetting = (TextView) rootView.findViewById(R.id.cardview_group);
        TextView viewScoreboardDisabled = (TextView) rootView.findViewById(R.id.btn_scoreboard_disabled);
        TextView viewZone1 = (TextView) rootView.findViewById(R.id.zone_textview);
        TextView viewZone2 = (TextView) rootView.findViewById(R.id.zone2_textview);

        if (tournament == null) {
            return;
        }
        boolean fromIPad = tournament.isTournamentFromIPAD();
        TextView ipadBadge = (TextView) rootView.findViewById(R.id.tag_ipad_badge);
        if (fromIPad) {
            ipadBadge.setVisibility(View.VISIBLE);
        } else {
            ipadBadge.setVisibility(View.GONE);
        }
        // While group-by-group play runs, the group and record cards work and the members and
        // scoreboard entries are hidden; otherwise the reverse, with only members wired here.
        if (tournament.isGroupByGroupRunning()) {
            TextView groupGameTextView = (TextView) rootView.findViewById(R.id.cardview_group_game_text);
            GroupStatus groupStatus = getGroupStatus();
            // Users in someone else's group keep the layout's default label and hint; everyone
            // else gets the primary-coloured plus label, the getting-started hint hidden, and text
            // that reads add a group with no group or add a group score for the creator.
            if (groupStatus != GroupStatus.IN_GROUP_CREATED_BY_OTHERS) {
                groupGameTextView.setTextColor(getResources().getColor(R.color.color_primary));
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_plus_icon);
                groupGameTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                View view = rootView.findViewById(R.id.group_getting_started_layout);
                view.setVisibility(View.GONE);
                if (groupStatus == GroupStatus.NO_GROUP) {
                    groupGameTextView.setText(R.string.add_a_group);
                } else {
                    groupGameTextView.setText(R.string.add_a_group_score);
                }
            }
            viewMembers.setVisibility(View.GONE);
            viewScoreboard.setVisibility(View.GONE);
            viewGroupGame.setOnClickListener(onClickListener);
            viewRecord.setOnClickListener(onClickListener);
        } else {
            viewMembers.setVisibility(View.VISIBLE);
            viewScoreboard.setVisibility(View.VISIBLE);
            viewGroupGame.setVisibility(View.GONE);
            viewRecord.setVisibility(View.GONE);
            viewMembers.setOnClickListener(onClickListener);
        }
        viewGroupInfo.setOnClickListener(onClickListener);
        viewSchedule.setOnClickListener(onClickListener);
        viewSetting.setOnClickListener(onClickListener);
        // The disabled scoreboard button is wired in every mode and for every user.
        viewScoreboardDisabled.setOnClickListener(onClickListener);

        // For non-admins the scoreboard stays hidden even outside group-by-group mode, and neither
        // the new-game button nor the scoreboard gets a listener.
        if (!isAdministrator) {
            viewScoreboard.setVisibility(View.GONE);
        } else {
            viewNewGame.setOnClickListener(onClickListener);
            viewScoreboard.setOnClickListener(onClickListener);
        }

        CourseModel2 course = tournament.getCourse();
        if (course != null) {
            courseTextView.setText(course.getCourseName());
        
        }

        // The first zone always goes to the first label, so a non-null list is expected to hold at
        // least one zone; the second label is hidden when there is only one.
        List<? extends CourseZone> zones = tournament.getCourseZones();
        if (zones != null) {
            viewZone1.setText(zones.get(0).getZoneName());
            if (zones.size() > 1) {
                viewZone2.setText(zones.get(1).getZoneName());
            } else {
                viewZone2.setVisibility(View.GONE);
            }
        }

        // Values edited in the new-game editor take precedence over the tournament's stored name
        // and date, including when the views are filled again after a reload.
        if (updatedGameName != null) {
            gameNameTextView.setText(updatedGameName);
            gameDateTextView.setText(updatedGameDate);
            gameTimeTextView.setText(updatedGameTime);
        } else {
            String gameTitle = tournament.getTournamentName();
            Date gameDate = tournament.getTournamentDate();
            String date = DateUtils.formatDate(gameDate);
            String time = DateUtils.formatTime(gameDate);
            gameNameTextView.setText(gameTitle);
            gameDateTextView.setText(date);
            gameTimeTextView.setText(time);
        }

        if (course != null) {
            String gcName = course.getCourseImageUrl();
            if (gcName != null) {
                // The course image is loaded only while the fragment currently has a view to find
                // the image in.
                if (getView() != null) {
                    ImageView imageView = (ImageView) getView().findViewById(R.id.imageview_course);
                    Glide.with(this)
                            .load(gcName)
                            .into(imageView);
                }
            }
        }

        // Under large system fonts the content view is pinned to the bottom at a fixed 80 dp and
        // the title size is divided by the scale. setTextSize works in sp, which already grow with
        // fontScale, so at scale 1.3 the size 17 / 1.3 ≈ 13.1 sp draws at the same size as 17 sp
        // at scale 1.
        float fontScale = getActivity().getResources().getConfiguration().fontScale;
        if (fontScale > 1.0) {
            RelativeLayout contentView = (RelativeLayout) rootView.findViewById(R.id.content_view);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) AppUtils.dpToPx(getActivity(), 80.0F));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentView.setLayoutParams(params);
            titleView.setTextSize(17 / fontScale);
        }
    }

    /**
     * Creates a new group game under the default group name; gameNumber is passed through to the
     * callback so the score editor opens on that group.
     */
    private void createGroupGame(int gameNumber) {
        socialRepository.createGame(tournament, teamObjectId, playerObjectId, getString(R.string.default_group_name), (gameModel, throwable) -> onGameCreated(gameNumber, gameModel, throwable));
    }

    /**
     * Same detach guard and dialog cleanup as the load callbacks; on success the new game's object
     * id opens the group score editor straight away.
     */
    private void onGameCreated(int gameIndex, GameModel gameModel, Throwable cause) {
        if (!isAdded()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (cause == null) {
            Analytics.trackEvent(getActivity().getApplication(),
                    "Create a Group in Group-By-Group Golf Team Tournament");
            openGroupScoreEditor(gameIndex, gameModel.getObjectId());
        } else {
            String failMsg = "Add game in tournament fail: " + cause;
            Toast.makeText(getActivity(), failMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the activity for adding the tournament post, passing the shown game name and the
     * tournament id from the proxy; its result gets no special handling, but onActivityResult
     * still reloads the tournament.
     */
    private void openAddTournamentPost() {
        Intent intent = new Intent(getActivity(), AddTournamentPostActivity.class);
        intent.putExtra("arg_game_name", gameNameTextView.getText().toString());
        intent.putExtra("arg_playerObjectId", playerObjectId);
        intent.putExtra("arg_game_tournament_object_id",
                parseObjectProxy.getParseObject().getObjectId());
        startActivityForResult(intent, 8876);
        getActivity().overridePendingTransition(R.anim.slide_up_bottom, R.anim.slide_down_bottom);
    }

    /**
     * groupIndex is the one-based group number: callers pass a found index plus one, or the game
     * count plus one for a new group.
     */
    private void openGroupScoreEditor(int groupIndex, String gameObjectId) {
        Intent intent = new Intent(getActivity(), TeamGameScoreActivity.class);
        intent.putExtra("arg_group_index", groupIndex);
        intent.putExtra("arg_game_object_id", gameObjectId);
        intent.putExtra("arg_playerObjectId", playerObjectId);
        intent.putExtra("arg_tournament_id", tournament.getObjectId());
        intent.putExtra("arg_record_by_group", true);
        intent.putExtra("arg_teamObjectId", teamObjectId);
        Analytics.trackEvent(getActivity().getApplication(),
                "Edit a Group Score in Group-By-Group Golf Team Tournament");
        startActivityForResult(intent, 8877);
        getActivity().overridePendingTransition(R.anim.slide_up_bottom, R.anim.slide_down_bottom);
    }

    /**
     * On success the proxy is updated as well, so later navigation hands the fresh tournament
     * onward; on failure only a log entry is written and the current views stay as they are.
     */
    private void onTournamentFetched(GolfTeamTournamentModel body, Throwable cause) {
        if (!isAdded()) {
            return;
        }
        if (cause == null && body != null) {
            tournament = body;
            parseObjectProxy.setParseObject(tournament);
            populateViews(getView());
        } else {
            Log.w(TAG, "fetchTournamentById fail: " + cause);
        }
    }

    private void navigateToScoreboard() {
        Bundle args = new Bundle();
        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putString("arg_playerObjectId", playerObjectId);
        NavHostFragment.findNavController(this).navigate(R.id.scoreboardFragment, args);
    }

    /**
     * Sends the texts currently shown, so the editor starts from any earlier edits. Request code
     * 1000 is the only one whose result onActivityResult reads.
     */
    private void openNewGameEditor() {
        Intent intent = new Intent(getActivity(), TeamNewGameActivity.class);
        intent.putExtra("arg_teamObjectId", teamObjectId);
        intent.putExtra("arg_playerObjectId", playerObjectId);
        intent.putExtra("arg_game_name", gameNameTextView.getText().toString());
        intent.putExtra("arg_game_date", gameDateTextView.getText().toString());
        intent.putExtra("arg_game_time", gameTimeTextView.getText().toString());
        intent.putExtra("arg_game_course", courseTextView.getText().toString());
        intent.putExtra("arg_tournament_from_iPad", tournament.isTournamentFromIPAD());
        intent.putExtra("arg_tournament_group_by_group_running",
                tournament.isGroupByGroupRunning());
        intent.putExtra("arg_game_tournament_object_id",
                parseObjectProxy.getParseObject().getObjectId());
        startActivityForResult(intent,
                1000);
        getActivity().overridePendingTransition(R.anim.slide_up_bottom, R.anim.slide_down_bottom);
    }

    private void navigateToGameSchedule() {
        Bundle args = new Bundle();
        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putString("arg_teamObjectId", teamObjectId);
        args.putString("arg_playerObjectId", playerObjectId);
        args.putString("arg_game_date", gameDateTextView.getText().toString());
        NavHostFragment.findNavController(this).navigate(R.id.gameScheduleFragment, args);
    }

    private void navigateToTeamMembers(boolean asAdmin) {
        Bundle args = new Bundle();
        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putString("arg_teamObjectId", teamObjectId);
        args.putBoolean("arg_isAdministrator", asAdmin);
        args.putString("arg_playerObjectId", playerObjectId);
        NavHostFragment.findNavController(this).navigate(R.id.teamMemberFragment, args);
    }

    private void navigateToGroupSettings() {
        Bundle args = new Bundle();
        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putBoolean("arg_isAdministrator", isAdministrator);
        args.putString("arg_playerObjectId", playerObjectId);
        NavHostFragment.findNavController(this).navigate(R.id.groupSettingsFragment, args);
    }

    private void navigateToScoringProgress() {
        Bundle args = new Bundle();
        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putString("arg_playerObjectId", playerObjectId);
        NavHostFragment.findNavController(this).navigate(R.id.scoringProgressFragment, args);
        Analytics.trackEvent(getActivity().getApplication(),
                "Check Scoring Progress in Group-By-Group Golf Team Tournament");
    }

    private void navigateToGroupInfo() {
        Bundle args = new Bundle();
        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putString("arg_teamObjectId", teamObjectId);
        args.putString("arg_playerObjectId", playerObjectId);
        NavHostFragment.findNavController(this).navigate(R.id.groupInformationFragment, args);
    }

    private void navigateToGameEditor(boolean asAdmin) {
        navigateToGameDetail(asAdmin, false);
    }

    /**
     * enterFromNotification also removes the pending bulletin preference, so the redirect check in
     * onViewCreated does not fire again the next time the view is created.
     */
    private void navigateToGameDetail(boolean asAdmin, boolean enterFromNotification) {
        Bundle args = new Bundle();
        args.putString("arg_game_name", gameNameTextView.getText().toString());
        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putBoolean("arg_isAdministrator", asAdmin);
        args.putString("arg_playerObjectId", playerObjectId);
        if (enterFromNotification) {
            args.putBoolean("arg_enter_from_notification", true);
            Preferences.remove("pref_destination_bulletins_object_id");
        }
        NavHostFragment.findNavController(this).navigate(R.id.addTournamentPostActivity, args);
    }

    /**
     * Returns the creator name of the user's own game, for the round info dialog; null when the
     * tournament has no games.
     */
    private String findMyGameName() {
        List<GameSnapshot> games = GameMapper.toGames(tournament.getGames());
        if (games.size() == 0) {
            return null;
        }
        int index = findMyGameIndex();
        GameSnapshot myGame = games.get(index);
        String name = myGame.getTournamentGroupCreatorName();
        return name;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000
                && resultCode == Activity.RESULT_OK) {
            String action = data.getAction();
            if (action.equals("action_update_data")) {
                updatedGameName = data.getStringExtra("data_game_name");
                updatedGameDate = data.getStringExtra("data_game_date");
                updatedGameTime = data.getStringExtra("data_game_time");
                gameNameTextView.setText(updatedGameName);
                gameDateTextView.setText(updatedGameDate);
                gameTimeTextView.setText(updatedGameTime);
            } else if (action.equals("action_update_delete")) {
                getParentFragmentManager().setFragmentResult("requestKey", new Bundle());
                NavHostFragment.findNavController(this).popBackStack();
            }
        }

        if (tournament == null) {
            return;
        }
        socialRepository.loadTournamentDetail(tournament.getObjectId(), (body, t) -> onTournamentFetched(body, t));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments on first creation and saved state on recreation use the same keys that
        // onSaveInstanceState writes.
        if (savedInstanceState == null) {
            isAdministrator = getArguments().getBoolean("arg_isAdministrator");
            playerObjectId = getArguments().getString("arg_playerObjectId");
            teamObjectId = getArguments().getString("arg_teamObjectId");
            gameName = getArguments().getString("arg_game_name");
            parseObjectProxy = (ParseObjectProxy) getArguments().getParcelable("arg_parse_object_proxy");
        } else {
            isAdministrator = savedInstanceState.getBoolean("arg_isAdministrator");
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            teamObjectId = savedInstanceState.getString("arg_teamObjectId");
            gameName = savedInstanceState.getString("arg_game_name");
            parseObjectProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
        }

        if (parseObjectProxy != null) {
            // The proxy is expected to wrap a tournament model; the cast fails on any other
            // object.
            tournament = (GolfTeamTournamentModel) parseObjectProxy.getParseObject();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
        }
        // Only administrators get the menu, whose add item opens the new-game editor.
        if (isAdministrator) {
            inflater.inflate(R.menu.menu_game_detail, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // These header views are kept as fields because populateViews, onActivityResult and the
        // intent builders read and write them after creation.
        View rootView = inflater.inflate(R.layout.fragment_team_game_detail, container, false);
        gameNameTextView = (TextView) rootView.findViewById(R.id.tv_game_name);
        gameDateTextView = (TextView) rootView.findViewById(R.id.date_text_view);
        gameTimeTextView = (TextView) rootView.findViewById(R.id.time_text_view);
        courseTextView = (TextView) rootView.findViewById(R.id.course_text_view);
        titleView = (AutofitTextView) rootView.findViewById(R.id.title_view);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            openNewGameEditor();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause stops onFinish from touching the title while the screen is not
        // active, and clearing the field lets the next resume start a new countdown.
        stopHideTimer();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // A missing name becomes an empty string, so the action bar title is left blank.
        if (gameName == null) {
            gameName = "";
        }
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(gameName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is hidden on every resume and, for administrators while group-by-group play
        // runs, slides in after 300 ms and slides out again when the hide timer finishes.
        titleView.setVisibility(View.GONE);
        if (tournament != null && tournament.isGroupByGroupRunning() && isAdministrator) {
            titleView.postDelayed(() -> revealTitleView(), 300);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("arg_isAdministrator", isAdministrator);
        outState.putString("arg_playerObjectId", playerObjectId);
        outState.putString("arg_teamObjectId", teamObjectId);
        outState.putString("arg_game_name", gameName);
        outState.putParcelable("arg_parse_object_proxy", parseObjectProxy);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateViews(view);
        // A pending bulletin destination means the screen was opened from a notification.
        String objectId = Preferences.getString("pref_destination_bulletins_object_id", null);
        if (objectId != null) {
            // Forwards straight to the game detail destination, with the flag that also clears the
            // pending preference.
            navigateToGameDetail(isAdministrator, true);
        }
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not invoked for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Confirming does not create a group at once: onCreateGameConfirmed reloads the tournament
     * first, so membership added elsewhere in the meantime is taken into account.
     */
    private void showGroupDialog() {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.no_group_title)
                .setMessage(R.string.no_group_prompt)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.i_know, (dialog, which) -> onCreateGameConfirmed(dialog, which))
                .show();
    }

    private void showRoundInfoDialog() {
        // One-based number of the user's group, for example index 0 shown as group 1.
        int gameNumber = findMyGameIndex() + 1;
        String name = findMyGameName();
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.my_score_title)
                .setMessage(String.format(getString(R.string.in_attendee_message),
                        String.valueOf(gameNumber), name))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Same loading-dialog guard as the disabled scoreboard tap; the work continues in
     * onTournamentRefreshed.
     */
    private void onCreateGameConfirmed(DialogInterface dialog, int which) {
        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }
        socialRepository.loadTournamentDetail(tournament.getObjectId(), (body, t) -> onTournamentRefreshed(body, t));
    }

    private void onTournamentRefreshed(GolfTeamTournamentModel body, Throwable cause) {
        if (!isAdded()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (cause == null) {
            tournament = body;
            // After the reload, a user now in someone else's group only gets the info dialog; in
            // every other case a new game is created, numbered after the existing ones, so three
            // existing games make the new one group 4.
            if (getGroupStatus() == GroupStatus.IN_GROUP_CREATED_BY_OTHERS) {
                showRoundInfoDialog();
            } else {
                int gameNumber = GameMapper.toGames(tournament.getGames()).size() + 1;
                createGroupGame(gameNumber);
            }
        } else {
            Log.w(TAG, "get fail: " + cause);
            Toast.makeText(getActivity(), R.string.connect_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Administrators can postpone or confirm, and confirming opens the add-post activity; other
     * users are only told that the game has not been posted.
     */
    private void showConfirmDialog(boolean isAdmin) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.routine_game);
        if (isAdmin) {
            builder.setMessage(R.string.game_not_posted_administrator)
                    .setNegativeButton(R.string.later, null)
                    .setPositiveButton(R.string.i_know, (dialog, which) -> onAddPostConfirmed(dialog, which));
        } else {
            builder.setMessage(R.string.game_not_posted_other)
                    .setPositiveButton(R.string.ok, null);
        }
        builder.show();
    }

    private void onAddPostConfirmed(DialogInterface dialog, int which) {
        openAddTournamentPost();
    }

    /**
     * Runs from a delayed post, so the fragment may already be detached by the time it fires.
     */
    private void revealTitleView() {
        if (!isAdded()) {
            return;
        }
        if (titleView != null) {
            titleView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down));
            titleView.setVisibility(View.VISIBLE);
            startHideTimer();
        }
    }

    private void startHideTimer() {
        // A countdown that is still pending is neither restarted nor replaced.
        if (hideTimer == null) {
            // The interval equals the total time, so only onFinish does any work, 3000 ms after
            // the start.
            hideTimer = new CountDownTimer(3000, 3000) {
                public void onTick(long millisUntilFinished) {
                }

                // The field is not cleared here, so later calls to startHideTimer do nothing until
                // onPause runs stopHideTimer.
                public void onFinish() {
                    titleView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up));
                    titleView.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    private void stopHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }
}
