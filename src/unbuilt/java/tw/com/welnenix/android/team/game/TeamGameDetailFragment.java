/*
 * Shows one golf team tournament, received as a parcelled proxy, and links it to the screens that
 * work on it. setupViews fills in the name, date, time, course, zones and course image. It also
 * picks which menu rows are shown and attaches the one shared click listener to them. Taps either
 * navigate through the NavController, passing the same proxy and ids, or start activities for a
 * result. In group-by-group mode, the group status of the current user decides what "record score"
 * does. Creating a group runs a chain of background callbacks: refresh the tournament, build a
 * game with two score cards, save it, add it to the tournament, save that, then open the score
 * screen. The tournament field and the single loading dialog are shared by all of these callbacks.
 * Every activity result ends with a fetch that rebuilds the views.
 */
package tw.com.welnenix.android.team.game;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.LoadingDialog;
import tw.com.welnenix.android.dao.ParseObjectProxy;
import tw.com.welnenix.android.parseobject.CourseModel;
import tw.com.welnenix.android.parseobject.CourseZoneModel;
import tw.com.welnenix.android.parseobject.GameModel;
import tw.com.welnenix.android.parseobject.GolfTeamModel;
import tw.com.welnenix.android.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.parseobject.GolfTeamTournamentModel;
import tw.com.welnenix.android.parseobject.ScoreCardModel;
import tw.com.welnenix.android.parseobject.UserModel;

import util.AnalyticsTracker;
import util.DateUtils;
import util.PrefsHelper;
import util.AppUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Needs the arguments read in onCreate; without a proxy the tournament stays null, and setupViews
 * then wires nothing.
 */
public class TeamGameDetailFragment extends Fragment {
    private static final String TAG = TeamGameDetailFragment.class.getName();
    /**
     * Parcelable wrapper around the tournament; it is handed unchanged to every screen this
     * fragment navigates to, and it is kept across recreation through onSaveInstanceState.
     */
    private ParseObjectProxy parseObjectProxy;
    /**
     * Unwrapped from the proxy in onCreate and later replaced by fresh query results in
     * onTournamentLoaded and onTournamentRefreshed. Most methods here read it without a null
     * check, so they rely on it having been set.
     */
    private GolfTeamTournamentModel tournament;
    /**
     * Id of a GolfTeamPlayerModel, not of a user: createGroupGame builds the group creator from
     * it, and getGroupStatus compares creators against it.
     */
    private String playerObjectId;
    private String teamObjectId;
    /**
     * Decides whether the edit-game area and edit-score rows react, whether the settings menu
     * appears, whether the finish banner shows and which bulletin dialog is offered.
     */
    private boolean isAdministrator;
    /**
     * Set from the edit-game result; only overrideGameName is tested in setupViews, so all three
     * are used together once it is non-null.
     */
    private String overrideGameName;
    private String overrideGameDate;
    private String overrideGameTime;
    /**
     * At most one is shown at a time: it is created only when null, and every callback that ends a
     * load dismisses it and sets it back to null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Used only as the action bar title; taken from the arguments or the saved state, and replaced
     * by an empty string in onPrepareOptionsMenu when missing.
     */
    private String gameName;
    private TextView gameNameView;
    private TextView gameDateView;
    private TextView gameTimeView;
    private TextView gameCourseView;
    private AutofitTextView finishMessageView;
    /**
     * Non-null while a countdown exists; onFinish leaves it set, so a new countdown can start only
     * after cancelFinishMessageTimer has cleared it in onPause.
     */
    private CountDownTimer finishMessageTimer;
    /**
     * One listener serves every tappable row and dispatches on the view id; a row reacts only if
     * setupViews attached this listener to it.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.players_grouping:
                openPlayersGrouping(isAdministrator);
                break;

            case R.id.edit_game_area:
                openEditGame();
                break;

            case R.id.edit_score:
                openEditScore();
                break;

            case R.id.sum_rank:
                openSumRank();
                break;

            case R.id.net_score_rank:
                openNetScoreRank();
                break;

            case R.id.price_list:
                openPrizeList();
                break;

            case R.id.game_annotation:
                // Guarding on null keeps a second tap from stacking another loading dialog over
                // the first.
                if (null == loadingDialog) {
                    loadingDialog = LoadingDialog.newInstance();

                    loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
                }

                // Reloads the tournament with its post, the games' four players, both score cards
                // and their zones, and the group creator with its user, so the handlers can read
                // them without extra fetches. This include list matches the one in
                // refreshTournament and should be changed in both places.
                ParseQuery<GolfTeamTournamentModel> query = GolfTeamTournamentModel.getQuery();

                query.include("course");
                query.include("post");
                query.include("post.author");
                query.include("games.player0");
                query.include("games.player1");
                query.include("games.player2");
                query.include("games.player3");
                query.include("games.scoreCard0");
                query.include("games.scoreCard1");
                query.include("games.scoreCard0.zone");
                query.include("games.scoreCard1.zone");
                query.include("tournamentGroupCreator");
                query.include("tournamentGroupCreator.user");

                // The lambda parameter shadows the field; onTournamentLoaded decides whether to
                // store the result.
                query.getInBackground(tournament.getObjectId(), (tournament, e) -> {
                    onTournamentLoaded(tournament, e);

                });
                break;

            case R.id.record_group_score_area:
                // Built from the tournament currently held, without a refresh;
                // confirmCreateGroupRecord re-checks on fresh data before anything is created.
                switch (getGroupStatus()) {
                case NO_GROUP:
                    confirmCreateGroupRecord();
                    break;

                case GROUP_CREATOR:
                    // Zero-based position of the game that holds the current user; the score
                    // screen gets it plus one, so a user in the third game opens group 3.
                    int i = getCurrentPlayerGameIndex();
                    List<GameModel> games = tournament.getGames();

                    openGroupScore(i + 1, games.get(i).getObjectId());
                    break;

                case IN_GROUP_CREATED_BY_OTHERS:
                    showGroupAlreadyStartedDialog();
                    break;
                }
                break;

            case R.id.scoring_progress:
                openScoringProgress();
                break;
            }
        }

        // The query can return after the fragment has been detached, so nothing is touched unless
        // it is still added. On success the fresh tournament replaces the field before the post
        // check. A tournament without a post shows the bulletin dialog; otherwise the post page
        // opens.
        private void onTournamentLoaded(GolfTeamTournamentModel tournament, ParseException e) {
            if (!isAdded())
                return;

            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            if (null == e) {
                TeamGameDetailFragment.this.tournament = tournament;

                if (TeamGameDetailFragment.this.tournament.getTournamentPost() == null) {
                    showBulletinDialog(isAdministrator);
                } else {
                    openTournamentPost(isAdministrator);
                }
            } else {
                Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Passes only the proxy and the player id; the edit-score list screen works from the
     * tournament inside the proxy.
     */
    private void openEditScore() {
        Bundle args = new Bundle();

        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putString("arg_playerObjectId", playerObjectId);
        NavHostFragment.findNavController(this).navigate(R.id.action_teamGameDetailFragment_to_editScoreListFragment, args);
    }

    /**
     * Sends the texts currently on screen, including any edited values, rather than the
     * tournament's stored fields. Request code 1000 is the one onActivityResult checks for updates
     * and deletion.
     */
    private void openEditGame() {
        Intent intent = new Intent(getActivity(), TeamNewGameActivity.class);
        intent.putExtra("arg_teamObjectId", teamObjectId);
        intent.putExtra("arg_playerObjectId", playerObjectId);
        intent.putExtra("arg_game_name", gameNameView.getText().toString());
        intent.putExtra("arg_game_date", gameDateView.getText().toString());
        intent.putExtra("arg_game_time", gameTimeView.getText().toString());
        intent.putExtra("arg_game_course", gameCourseView.getText().toString());
        intent.putExtra("arg_tournament_from_iPad", tournament.isTournamentFromIPAD());
        intent.putExtra("arg_tournament_group_by_group_running", tournament.isGroupByGroupRunning());
        intent.putExtra("arg_game_tournament_object_id", parseObjectProxy.getParseObject().getObjectId());
        startActivityForResult(intent, 1000);
        // Must follow startActivityForResult directly so the new activity slides in from the
        // bottom while this screen stays visible.
        getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
    }

    private void openNetScoreRank() {
        Bundle args = new Bundle();

        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putString("arg_teamObjectId", teamObjectId);
        args.putString("arg_playerObjectId", playerObjectId);
        args.putString("arg_game_date", gameDateView.getText().toString());
        NavHostFragment.findNavController(this).navigate(R.id.action_teamGameDetailFragment_to_netScoreRankFragment, args);
    }

    private void openPlayersGrouping(boolean isAdministrator) {
        Bundle args = new Bundle();

        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putString("arg_teamObjectId", teamObjectId);
        args.putBoolean("arg_isAdministrator", isAdministrator);
        args.putString("arg_playerObjectId", playerObjectId);
        NavHostFragment.findNavController(this).navigate(R.id.action_teamGameDetailFragment_to_playersGroupingFragment, args);
    }

    private void openPrizeList() {
        Bundle args = new Bundle();

        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putBoolean("arg_isAdministrator", isAdministrator);
        args.putString("arg_playerObjectId", playerObjectId);
        NavHostFragment.findNavController(this).navigate(R.id.action_teamGameDetailFragment_to_prizeListFragment, args);
    }

    private void openScoringProgress() {
        Bundle args = new Bundle();

        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putString("arg_playerObjectId", playerObjectId);
        NavHostFragment.findNavController(this).navigate(R.id.action_teamGameDetailFragment_to_scoringProgressFragment, args);
        // Logged only after the navigate call has returned.
        AnalyticsTracker.logEvent(getActivity().getApplication(), "Check Scoring Progress in Group-By-Group Golf Team Tournament");
    }

    private void openSumRank() {
        Bundle args = new Bundle();

        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putString("arg_teamObjectId", teamObjectId);
        args.putString("arg_playerObjectId", playerObjectId);
        NavHostFragment.findNavController(this).navigate(R.id.action_teamGameDetailFragment_to_scoreSumRankFragment, args);
    }

    private void openTournamentPost(boolean isAdministrator) {
        openTournamentPostPage(isAdministrator, false);
    }

    /**
     * Shared by the menu row and the notification path. When fromNotification is true, the page is
     * flagged and the stored destination preference is removed.
     */
    private void openTournamentPostPage(boolean isAdministrator, boolean fromNotification) {
        Bundle args = new Bundle();

        args.putString("arg_game_name", gameNameView.getText().toString());
        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putBoolean("arg_isAdministrator", isAdministrator);
        args.putString("arg_playerObjectId", playerObjectId);

        if (fromNotification) {
            args.putBoolean("arg_enter_from_notification", true);

            // Without removing it, onViewCreated would reopen the post page every time this view
            // is recreated.
            PrefsHelper.remove("pref_destination_bulletins_object_id");
        }

        NavHostFragment.findNavController(this).navigate(R.id.action_teamGameDetailFragment_to_tournamentPostFragment, args);
    }

    /**
     * Where the current user stands against the group-by-group games: in no game, in a game they
     * created, or in a game someone else created.
     */
    private enum GroupStatus {
        NO_GROUP,
        GROUP_CREATOR,
        IN_GROUP_CREATED_BY_OTHERS
    }

    /**
     * Returns null when there are no games, or when the creator or its user has not been loaded,
     * which isDataAvailable reports. Its callers reach it only in the IN_GROUP_CREATED_BY_OTHERS
     * case, so the current user is in some game and the index is not negative.
     */
    private String getCreatorRealName() {
        List<GameModel> games = tournament.getGames();

        if ((null == games) || (games.size() == 0))
            return null;

        // The creator is read from the current user's own game, not from the first game.
        GolfTeamPlayerModel creator = games.get(getCurrentPlayerGameIndex()).getTournamentGroupCreator();

        if ((null == creator) || !creator.isDataAvailable())
            return null;

        UserModel player = creator.getUser();

        if ((null == player) || !player.isDataAvailable())
            return null;

        return player.getRealName();
    }

    /**
     * Scans the games in order, checking four player slots in each; the first game that holds the
     * current user decides the result. Example: if the user sits in slot 2 of game 1 and that
     * game's creator id equals playerObjectId, the result is GROUP_CREATOR. If the creator differs
     * or is missing, the result is IN_GROUP_CREATED_BY_OTHERS. If the user is in no game, or the
     * list is empty, it is NO_GROUP.
     */
    private GroupStatus getGroupStatus() {
        GroupStatus groupStatus = GroupStatus.NO_GROUP;
        List<GameModel> games = tournament.getGames();

        if ((null == games) || (games.size() == 0)) {
            return groupStatus;
        }

        boolean inGame = false;

        for (GameModel game : games) {
            for (int i = 0; i < 4; i++) {
                ParseObject player = game.getPlayer(i);

                // Players are matched on the ParseUser object id, while the creator below is
                // matched on the team-player id.
                if ((player == null) || !player.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    continue;
                }

                groupStatus = GroupStatus.IN_GROUP_CREATED_BY_OTHERS;
                inGame = true;

                ParseObject tournamentGroupCreator = game.getTournamentGroupCreator();

                if (tournamentGroupCreator != null) {
                    String playerId = tournamentGroupCreator.getObjectId();

                    if (playerId.equals(playerObjectId))
                        groupStatus = GroupStatus.GROUP_CREATOR;
                }

                // Stops the slot loop; the inGame flag then stops the game loop, so later games
                // are never considered.
                break;
            }

            if (inGame) {
                break;
            }
        }

        return groupStatus;
    }

    /**
     * Uses the same user match as getGroupStatus, so both agree on which game is the user's;
     * returns -1 for an empty list or when the user is in no game.
     */
    private int getCurrentPlayerGameIndex() {
        List<GameModel> games = tournament.getGames();

        if ((null == games) || (games.size() == 0)) {
            return -1;
        }

        int i = 0;

        for (GameModel game : games) {
            for (int j = 0; j < 4; j++) {
                ParseObject player = game.getPlayer(j);

                if ((player != null) && player.getObjectId().equals(ParseUser.getCurrentUser().getObjectId()))
                    return i;
            }

            i++;
        }

        return -1;
    }

    /**
     * Runs from onViewCreated and again after every activity-result fetch, so each step sets both
     * branches or is safe to repeat. The local views are looked up before the tournament check,
     * but nothing is wired when the tournament is null.
     */
    private void setupViews(View rootView) {
        if (null == rootView)
            return;

        RelativeLayout editGameArea = (RelativeLayout) rootView.findViewById(R.id.edit_game_area);
        RelativeLayout recordGroupScoreArea = (RelativeLayout) rootView.findViewById(R.id.record_group_score_area);
        TextView scoringProgress = (TextView) rootView.findViewById(R.id.scoring_progress);
        TextView playersGrouping = (TextView) rootView.findViewById(R.id.players_grouping);
        TextView editScore = (TextView) rootView.findViewById(R.id.edit_score);
        TextView sumRank = (TextView) rootView.findViewById(R.id.sum_rank);
        TextView netScoreRank = (TextView) rootView.findViewById(R.id.net_score_rank);
        TextView priceList = (TextView) rootView.findViewById(R.id.price_list);
        TextView gameAnnotation = (TextView) rootView.findViewById(R.id.game_annotation);
        TextView zone1View = (TextView) rootView.findViewById(R.id.zone1);
        TextView zone2View = (TextView) rootView.findViewById(R.id.zone2);

        if (null == tournament)
            return;

        boolean tournamentFromIPad = tournament.isTournamentFromIPAD();
        TextView tournamentOfficialArea = (TextView) rootView.findViewById(R.id.tournament_official_area);

        // The official-area label appears only for tournaments flagged as coming from iPad.
        if (tournamentFromIPad)
            tournamentOfficialArea.setVisibility(View.VISIBLE);
        else
            tournamentOfficialArea.setVisibility(View.GONE);

        // Group-by-group mode replaces the per-player rows (players grouping, edit score) with the
        // record-group-score area and the scoring-progress row.
        if (tournament.isGroupByGroupRunning()) {
            TextView recordScore = (TextView) rootView.findViewById(R.id.record_score);
            GroupStatus groupStatus = getGroupStatus();

            // When another member created the user's group, the record area keeps its layout
            // defaults, so the lock icon stays. Otherwise it turns blue, shows the available icon,
            // hides the lock, and reads "record" for NO_GROUP or "edit" for GROUP_CREATOR.
            if (groupStatus != GroupStatus.IN_GROUP_CREATED_BY_OTHERS) {
                recordScore.setTextColor(getResources().getColor(R.color.record_score_blue));
                recordScore.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.icon_record_available), null, null, null);
                rootView.findViewById(R.id.icon_record_locked).setVisibility(View.GONE);

                if (groupStatus == GroupStatus.NO_GROUP)
                    recordScore.setText(R.string.team_tournamentMenu_listItem_recordYourGroupScore);
                else
                    recordScore.setText(R.string.team_tournamentMenu_listItem_editGroupResult);
            }

            playersGrouping.setVisibility(View.GONE);
            editScore.setVisibility(View.GONE);
            recordGroupScoreArea.setOnClickListener(clickListener);
            scoringProgress.setOnClickListener(clickListener);
        } else {
            playersGrouping.setVisibility(View.VISIBLE);
            editScore.setVisibility(View.VISIBLE);
            recordGroupScoreArea.setVisibility(View.GONE);
            scoringProgress.setVisibility(View.GONE);
            playersGrouping.setOnClickListener(clickListener);
        }

        sumRank.setOnClickListener(clickListener);
        netScoreRank.setOnClickListener(clickListener);
        priceList.setOnClickListener(clickListener);
        gameAnnotation.setOnClickListener(clickListener);

        // Applied after the mode branch, so non-administrators never see edit score in either
        // mode.
        if (!isAdministrator) {
            editScore.setVisibility(View.GONE);
        } else {
            editGameArea.setOnClickListener(clickListener);
            editScore.setOnClickListener(clickListener);
        }

        CourseModel courseModel = tournament.getCourse();

        if (null != courseModel) {
            gameCourseView.setText(courseModel.getCourseName());
        }

        ArrayList<CourseZoneModel> zones = tournament.getCourseZones();

        // Assumes a non-null list holds at least one zone. The second label is hidden when there
        // is only one zone.
        if (null != zones) {
            zone1View.setText(zones.get(0).getZoneName());

            if (zones.size() > 1) {
                zone2View.setText(zones.get(1).getZoneName());
            } else {
                zone2View.setVisibility(View.GONE);
            }
        }

        // Values from the edit screen win over the stored tournament, so a rebuild after the fetch
        // keeps what the user just saved.
        if (null != overrideGameName) {
            gameNameView.setText(overrideGameName);
            gameDateView.setText(overrideGameDate);
            gameTimeView.setText(overrideGameTime);
        } else {
            String name = tournament.getTournamentName();
            Date gameDate = tournament.getTournamentDate();
            String date = DateUtils.formatDate(gameDate);
            String time = DateUtils.formatTime(gameDate);

            gameNameView.setText(name);
            gameDateView.setText(date);
            gameTimeView.setText(time);
        }

        // The image bytes load in the background and are applied in onCourseImageLoaded, which may
        // run after the view has gone.
        if (null != courseModel) {
            ParseFile courseImageFile = courseModel.getParseFile("courseImage");

            if (null != courseImageFile) {
                courseImageFile.getDataInBackground((data, e) -> {
                    onCourseImageLoaded(data, e);
                });
            }
        }

        // Above the default font scale, the info area is pinned to the bottom with a fixed 80dp
        // height. The banner's text size in sp is divided by the scale so it still renders like
        // 17sp at scale 1.0. Example: at scale 1.3 it is set to about 13.08sp, which is 17 after
        // scaling.
        float fontScale = getActivity().getResources().getConfiguration().fontScale;

        if (fontScale > 1.0) {
            RelativeLayout gameInfoArea = (RelativeLayout) rootView.findViewById(R.id.game_info_area);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(getActivity(), 80f));

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            gameInfoArea.setLayoutParams(layoutParams);
            finishMessageView.setTextSize(17f / fontScale);
        }
    }

    /**
     * Last step of the group-creation chain; it closes the loading dialog that refreshTournament
     * opened. On success the tournament is pinned locally under "TeamTournament" and the score
     * screen opens for the new game.
     */
    private void onGroupCreated(int groupIndex, GameModel game, ParseException e) {
        if (!isAdded())
            return;

        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (null == e) {
            AnalyticsTracker.logEvent(getActivity().getApplication(), "Create a Group in Group-By-Group Golf Team Tournament");
            tournament.pinInBackground("TeamTournament");
            openGroupScore(groupIndex, game.getObjectId());
        } else {
            Toast.makeText(getActivity(), "Add game in tournament fail: " + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Success pins the game under "MyScores", appends it to the tournament and saves that. The
     * loading dialog stays up until onGroupCreated. On failure the chain ends here, so the dialog
     * is dismissed here.
     */
    private void onGameSaved(GameModel game, int groupIndex, ParseException e) {
        if (!isAdded())
            return;

        if (null == e) {
            game.pinInBackground("MyScores");
            tournament.addGame(game);
            tournament.saveInBackground(e1 -> onGroupCreated(groupIndex, game, e1));
        } else {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            Toast.makeText(getActivity(), "Create game fail: " + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getView is checked as well as isAdded because the fragment can still be attached after its
     * view has been destroyed.
     */
    private void onCourseImageLoaded(byte[] data, ParseException e) {
        if (isAdded() && (null == e)) {
            if (getView() == null)
                return;

            ImageView courseImageView = (ImageView) getView().findViewById(R.id.course_image);

            courseImageView.setImageBitmap(AppUtils.decodeBitmap(data));
        }
    }

    /**
     * Rebuilds the views only when the fetch succeeded; failures leave the screen as it was.
     */
    private void onTournamentFetched(ParseObject parseObject, ParseException e) {
        if (!isAdded())
            return;

        if (null == e) {
            setupViews(getView());
        }
    }

    /**
     * Slides the banner in and starts the countdown that hides it again.
     */
    private void showFinishMessage() {
        if (!isAdded())
            return;

        if (null != finishMessageView) {
            finishMessageView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_in_top));
            finishMessageView.setVisibility(View.VISIBLE);
            startFinishMessageTimer();
        }
    }

    /**
     * Second step of group creation. The status is checked again on fresh data, because another
     * member may have put this user in a group since the screen loaded. The new group number is
     * the game count plus one, with a null list counting as zero: two existing games give group 3.
     */
    private void onTournamentRefreshed(GolfTeamTournamentModel tournament, ParseException e) {
        if (!isAdded())
            return;

        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (null == e) {
            TeamGameDetailFragment.this.tournament = tournament;

            if (getGroupStatus() == GroupStatus.IN_GROUP_CREATED_BY_OTHERS) {
                showGroupAlreadyStartedDialog();
            } else {
                List<GameModel> games = TeamGameDetailFragment.this.tournament.getGames();

                if (null == games) {
                    createGroupGame(1);
                } else {
                    createGroupGame(games.size() + 1);
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Positive-button handler of the create-group dialog; opens the loading dialog that stays up
     * through the whole creation chain.
     */
    private void refreshTournament(DialogInterface dialog, int which) {
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog.newInstance();

            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }

        ParseQuery<GolfTeamTournamentModel> query = GolfTeamTournamentModel.getQuery();

        query.include("course");
        query.include("post");
        query.include("post.author");
        query.include("games.player0");
        query.include("games.player1");
        query.include("games.player2");
        query.include("games.player3");
        query.include("games.scoreCard0");
        query.include("games.scoreCard1");
        query.include("games.scoreCard0.zone");
        query.include("games.scoreCard1.zone");
        query.include("tournamentGroupCreator");
        query.include("tournamentGroupCreator.user");
        // Same include list as the annotation query, so getGroupStatus can read players and
        // creators from the result.
        query.getInBackground(tournament.getObjectId(), (tournament, e) -> onTournamentRefreshed(tournament, e));
    }

    private void onCreateBulletinConfirmed(DialogInterface dialog, int which) {
        openAddTournamentPost();
    }

    /**
     * Nothing is created until the user confirms; OK starts the refresh that leads to
     * createGroupGame.
     */
    private void confirmCreateGroupRecord() {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.team_tournamentMenu_dialog_createGroupRecord)
                .setMessage(R.string.team_tournamentMenu_dialog_createNewGroupRecord)
                .setNegativeButton(R.string.cancel_button, null)
                .setPositiveButton(R.string.general_ok, (dialog, which) -> refreshTournament(dialog, which))
                .show();
    }

    /**
     * Fills the message with the one-based group number and the creator's real name from
     * getCreatorRealName.
     */
    private void showGroupAlreadyStartedDialog() {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.team_tournamentMenu_dialog_someoneHaveLoggedInScore)
                .setMessage(String.format(getString(R.string.team_tournamentMenu_dialog_sinceHasStartSigningOnlyViewResult), String.valueOf(getCurrentPlayerGameIndex() + 1), getCreatorRealName()))
                .setPositiveButton(R.string.general_iGotIt, null)
                .show();
    }

    /**
     * Administrators are offered a way to create the missing bulletin; other users only get a
     * notice.
     */
    private void showBulletinDialog(boolean isAdministrator) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());

        builder.setTitle(R.string.general_alert);

        if (isAdministrator) {
            builder.setMessage(R.string.team_tournamentMenu_dialog_doYouWantToCreateBulletin);
            builder.setNegativeButton(R.string.general_cancel, null);
            builder.setPositiveButton(R.string.general_ok, (dialog, which) -> onCreateBulletinConfirmed(dialog, which));
        } else {
            builder.setMessage(R.string.team_tournamentMenu_dialog_bulletinHasNotYetBeenCreated);
            builder.setPositiveButton(R.string.general_iGotIt, null);
        }

        builder.show();
    }

    /**
     * Starts at most one countdown. The tick interval equals the 3000 ms duration, so only
     * onFinish matters: it slides the banner out and hides it about three seconds after it
     * appears.
     */
    private void startFinishMessageTimer() {
        if (null != finishMessageTimer)
            return;

        finishMessageTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                finishMessageView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_out_top));
                finishMessageView.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Called from onPause so a pending onFinish cannot touch the banner while the screen is not
     * visible; clearing the field lets the next showFinishMessage start a new countdown.
     */
    private void cancelFinishMessageTimer() {
        if (null != finishMessageTimer) {
            finishMessageTimer.cancel();
            finishMessageTimer = null;
        }
    }

    /**
     * Builds the new group's game. The current user is put in player slot 0, with their real name
     * and username as the contact. The group creator is this team player, the start time is now,
     * and the rule is the gross-race string. The game is linked to the team and the tournament's
     * course.
     */
    private void createGroupGame(int groupIndex) {
        GameModel game = new GameModel();
        ParseACL defaultACL = new ParseACL();

        // The same ACL object is set on the game and on both score cards below.
        defaultACL.setPublicReadAccess(true);
        defaultACL.setPublicWriteAccess(true);
        game.setACL(defaultACL);
        game.setGameRule(getString(R.string.golfTerm_grossRace));
        game.setGolfTeam(ParseObject.createWithoutData(GolfTeamModel.class, teamObjectId));
        game.setGameStartTime(new Date());

        UserModel user = (UserModel) ParseUser.getCurrentUser();

        game.setPlayer(0, user);
        game.setPlayerName(0, user.getRealName());
        game.setPlayerContact(0, user.getUsername());
        game.setTournamentGroupCreator(ParseObject.createWithoutData(GolfTeamPlayerModel.class, playerObjectId));

        CourseModel courseModel = tournament.getCourse();

        game.setCourse(courseModel);

        ArrayList<CourseZoneModel> zones = new ArrayList<>();

        // Requires the tournament to have at least one course zone; a second zone is taken only
        // when it exists.
        zones.add(tournament.getCourseZones().get(0));

        if (tournament.getCourseZones().size() > 1) {
            zones.add(tournament.getCourseZones().get(1));
        }

        // The first card is built for the first zone.
        ScoreCardModel scoreCard = new ScoreCardModel(courseModel, zones.get(0), 0);

        scoreCard.setACL(defaultACL);
        game.setScoreCard0(scoreCard);

        // A single-zone course plays its only zone twice
        if (zones.size() == 1) {
            game.setPlayHoles(zones.get(0), zones.get(0));
            scoreCard = new ScoreCardModel(courseModel, zones.get(0), 1);
        } else {
            game.setPlayHoles(zones.get(0), zones.get(1));
            scoreCard = new ScoreCardModel(courseModel, zones.get(1), 1);
        }

        scoreCard.setACL(defaultACL);
        game.setScoreCard1(scoreCard);
        // Continues in onGameSaved; the game gets an object id only once this save succeeds, and
        // openGroupScore needs that id.
        game.saveInBackground(e -> onGameSaved(game, groupIndex, e));
    }

    /**
     * Request code 8876 has no branch of its own; onActivityResult still refetches the tournament
     * afterwards.
     */
    private void openAddTournamentPost() {
        Intent intent = new Intent(getActivity(), AddTournamentPostActivity.class);

        intent.putExtra("arg_game_name", gameNameView.getText().toString());
        intent.putExtra("arg_playerObjectId", playerObjectId);
        intent.putExtra("arg_game_tournament_object_id", parseObjectProxy.getParseObject().getObjectId());
        startActivityForResult(intent, 8876);
        getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
    }

    /**
     * groupIndex is one-based at both callers. arg_record_by_group is always true from here.
     */
    private void openGroupScore(int groupIndex, String gameObjectId) {
        Intent intent = new Intent(getActivity(), TeamGameScoreActivity.class);

        intent.putExtra("arg_group_index", groupIndex);
        intent.putExtra("arg_game_object_id", gameObjectId);
        intent.putExtra("arg_playerObjectId", playerObjectId);
        intent.putExtra("arg_tournament_id", tournament.getObjectId());
        intent.putExtra("arg_record_by_group", true);
        intent.putExtra("arg_teamObjectId", teamObjectId);
        AnalyticsTracker.logEvent(getActivity().getApplication(), "Edit a Group Score in Group-By-Group Golf Team Tournament");
        startActivityForResult(intent, 8877);
        getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
    }

    /**
     * Only request 1000 with RESULT_OK is inspected. "action_update_data" applies the edited name,
     * date and time at once and keeps them as overrides. "action_update_delete" sends an empty
     * fragment result under "requestKey" to the parent manager and leaves this screen. Every
     * result, including the delete case, then fetches the tournament if needed and rebuilds the
     * views.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 1000) && (resultCode == Activity.RESULT_OK)) {
            if (data.getAction().equals("action_update_data")) {
                overrideGameName = data.getStringExtra("data_game_name");
                overrideGameDate = data.getStringExtra("data_game_date");
                overrideGameTime = data.getStringExtra("data_game_time");
                gameNameView.setText(overrideGameName);
                gameDateView.setText(overrideGameDate);
                gameTimeView.setText(overrideGameTime);
            } else if (data.getAction().equals("action_update_delete")) {
                getParentFragmentManager().setFragmentResult("requestKey", new Bundle());
                NavHostFragment.findNavController(this).popBackStack();
            }
        }

        // A fragment created without a proxy has nothing to fetch.
        if (null == tournament)
            return;

        tournament.fetchIfNeededInBackground((r, e) -> onTournamentFetched(r, e));
    }

    /**
     * First creation reads the navigation arguments; recreation reads the same keys back from
     * onSaveInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            isAdministrator = getArguments().getBoolean("arg_isAdministrator");
            playerObjectId = getArguments().getString("arg_playerObjectId");
            teamObjectId = getArguments().getString("arg_teamObjectId");
            gameName = getArguments().getString("arg_game_name");
            parseObjectProxy = getArguments().getParcelable("arg_parse_object_proxy");
        } else {
            isAdministrator = savedInstanceState.getBoolean("arg_isAdministrator");
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            teamObjectId = savedInstanceState.getString("arg_teamObjectId");
            gameName = savedInstanceState.getString("arg_game_name");
            parseObjectProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
        }

        // The tournament is taken from the proxy, not loaded here; fresh data comes later from the
        // queries and fetches.
        if (null != parseObjectProxy) {
            tournament = (GolfTeamTournamentModel) parseObjectProxy.getParseObject();
        }
    }

    /**
     * Custom action bar views are turned off so the title set in onPrepareOptionsMenu shows. Only
     * administrators get the settings item, which onOptionsItemSelected maps to openEditGame.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (null != actionBar) {
            actionBar.setDisplayShowCustomEnabled(false);
        }

        if (isAdministrator) {
            inflater.inflate(R.menu.menu_settings, menu);
        }
    }

    /**
     * Caches the views that setupViews, the open methods and the banner code read later; the rest
     * of the wiring waits for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_team_game_detail, container, false);

        gameNameView = (TextView) rootView.findViewById(R.id.game_name);
        gameDateView = (TextView) rootView.findViewById(R.id.game_date);
        gameTimeView = (TextView) rootView.findViewById(R.id.game_time);
        gameCourseView = (TextView) rootView.findViewById(R.id.game_course);
        finishMessageView = (AutofitTextView) rootView.findViewById(R.id.finish_group_by_group_message);
        return rootView;
    }

    /**
     * The settings item opens the same edit screen as the edit-game area; the event is still
     * passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_setting) {
            openEditGame();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the banner countdown so it does not run while the screen is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();

        cancelFinishMessageTimer();
    }

    /**
     * Runs each time the menu is prepared, so the title is set again after recreation.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (null == gameName) {
            gameName = "";
        }

        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();

        if (null != actionBar) {
            actionBar.setTitle(gameName);
        }
    }

    /**
     * The banner is hidden on every resume. For administrators of a group-by-group tournament it
     * slides in again 300 ms later, so it reappears each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        finishMessageView.setVisibility(View.GONE);

        if ((null != tournament) && tournament.isGroupByGroupRunning() && isAdministrator) {
            finishMessageView.postDelayed(() -> showFinishMessage(), 300L);
        }
    }

    /**
     * Keys mirror the ones onCreate reads, so renaming one breaks restoration.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("arg_isAdministrator", isAdministrator);
        outState.putString("arg_playerObjectId", playerObjectId);
        outState.putString("arg_teamObjectId", teamObjectId);
        outState.putString("arg_game_name", gameName);
        outState.putParcelable("arg_parse_object_proxy", parseObjectProxy);
    }

    /**
     * A stored bulletin destination means the screen was reached to show a tournament post, so the
     * post page opens at once and clears that preference.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);

        if (PrefsHelper.getString("pref_destination_bulletins_object_id", null) != null) {
            openTournamentPostPage(isAdministrator, true);
        }

        // Requested after setup so onCreateOptionsMenu and onPrepareOptionsMenu run for this
        // fragment.
        setHasOptionsMenu(true);
    }
}
