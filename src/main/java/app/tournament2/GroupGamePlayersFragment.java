/*
 * Shows one group's scorecard inside a team tournament and lets the user enter scores, add, change
 * or remove players, and delete the group's game. When the view is created, it loads the whole
 * tournament detail, picks the game whose object id matches the argument, and binds it to the
 * EditingScorecardView. The score dialog reports back through onDismissed, and
 * ChangeGroupPlayerActivity reports back through onActivityResult; these rebind or reload the
 * game. Writes go through the injected SocialRepository: saving scores and removing players call
 * saveGame, and deleting the group calls removeGameFromTournament. One loadingDialog field is
 * created on demand and cleared in each completion callback, and each repository callback checks
 * isAdded before touching the activity.
 */
package app.tournament2;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.golf.data.SocialRepository;

import app.golf.ui.DateUtils;
import app.golf.ui.AppUtils;

import session.AppContextHolder;

import analytics.Analytics;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.team.game.ChangeGroupPlayerActivity;
import tw.com.welnenix.android.infrastructure.component.EditingScorecardView;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.component.TextDialogBuilder;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GroupGamePlayersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GroupGamePlayersFragment extends HiltFragmentBaseQ implements EditingScorecardView.ScoreTapListener, ScoreInputDialogFragment.ScoreInputListener {
    private static final String TAG = "ta.U0";

    // fragment argument keys
    private static final String ARG_GROUP_INDEX = "arg_group_index";
    private static final String ARG_RECORD_BY_GROUP = "arg_record_by_group";
    private static final String ARG_TOURNAMENT_ID = "arg_tournament_id";
    private static final String ARG_GAME_OBJECT_ID = "arg_game_object_id";
    private static final String ARG_TEAM_OBJECT_ID = "arg_teamObjectId";

    /**
     * One-based group number: it defaults to 1 when absent, is printed as-is in the title, and is
     * passed to the player editor minus one.
     */
    private int groupIndex;
    /**
     * When true, the delete button is shown and the loaded scorecard uses style 3; otherwise the
     * style stays 2.
     */
    private boolean recordByGroup;
    private String tournamentId;
    private String gameObjectId;
    private String teamObjectId;

    /**
     * Shared by delete, save and remove; the null check before each show prevents stacking a
     * second spinner, and each completion callback dismisses and nulls it.
     */
    private MessageDialogFragment loadingDialog;
    private EditingScorecardView scorecardView;
    private GameModel game;
    private ScoreInputDialogFragment scoreInputDialog;
    /**
     * Decides in saveOrFinish whether leaving saves the game first or just closes the activity.
     */
    private boolean scoreChanged = false;
    /**
     * Package-private so GroupGamePlayersInjector can assign it; it must be set before
     * onViewCreated, because loadGame dereferences it.
     */
    SocialRepository dataService;

    public GroupGamePlayersFragment() {
        // Required empty public constructor
    }

    /**
     * Opens the score input dialog for one cell, but only after a game is loaded and only when
     * that player slot has a nickname; empty slots ignore taps.
     */
    @Override
    public void onScoreClicked(int playerIndex, int holeNumber) {
        if (game == null) {
            return;
        }

        String nickName = game.getPlayerNickname(playerIndex);
        if (nickName == null || nickName.isEmpty()) {
            // Unspecified player.
            return;
        }

        // Set before the dialog appears, so merely opening a score input, even without entering a
        // value, makes leaving the screen save the game.
        scoreChanged = true;

        scoreInputDialog = ScoreInputDialogFragment.newInstance(game, playerIndex, holeNumber);
        scoreInputDialog.setListener(this);
        scoreInputDialog.show(requireActivity().getSupportFragmentManager(), "scoreInput");
    }

    /**
     * Completion of the reload started in onActivityResult; it replaces the bound game with the
     * freshly fetched one.
     */
    private void onGameFetched(MessageDialogFragment dialog, GameModel game, Throwable err) {
        if (!isAdded()) {
            return;
        }

        // Dismissed on success and failure alike; on failure the previously bound game stays on
        // screen.
        dialog.dismiss();

        if (err != null || game == null) {
        } else {
            this.game = game;
            scorecardView.bindGame(this.game, this);
        }
    }

    /**
     * Delete-button handler, attached only in record-by-group mode; it needs both a tournament id
     * and a loaded game before asking for confirmation.
     */
    private final View.OnClickListener deleteClickListener = v -> {
        if (tournamentId == null) {
            return;
        }

        if (game == null) {
            return;
        }

        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.action_title_oops)
                .setMessage(R.string.pop_up_title_delete_playing_data_tips)
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_remove, this::confirmDelete)
                .show();
    };

    /**
     * Positive button of the delete confirmation; it removes this game from the tournament and
     * continues in onDeleteSaved.
     */
    private void confirmDelete(DialogInterface dialog, int which) {
        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }

        this.dataService.removeGameFromTournament(this.tournamentId, this.gameObjectId,
                this::onDeleteSaved);
    }

    /**
     * On success it logs the deletion and closes the host activity without setting a result; on
     * error it only hides the spinner and the user stays on the screen.
     */
    private void onDeleteSaved(Throwable err) {
        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (err == null) {
            Analytics.logEvent(getActivity().getApplication(), "Delete a Group in Group-By-Group Golf Team Tournament");
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.sliding_in_fade_this, R.anim.sliding_out_to_left);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GroupGamePlayersFragment.
     */
    public static GroupGamePlayersFragment newInstance() {
        return new GroupGamePlayersFragment();
    }

    /**
     * Rebinding after the score dialog closes makes the scorecard show the score just entered into
     * the shared game object.
     */
    @Override
    public void onDismissed() {
        scorecardView.bindGame(game, this);
    }

    /**
     * Result from ChangeGroupPlayerActivity: 6452 marks an add and 6453 a change, matching the
     * codes chosen in openPlayerEditor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK triggers a reload; a cancelled editor leaves the current game bound and
        // shows no spinner.
        if (resultCode == Activity.RESULT_OK) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance();
            dialog.show(getActivity().getSupportFragmentManager(), "loading");

            // player added
            if (requestCode == 6452) {
                Analytics.logEvent(getActivity().getApplication(),  "Add a Player to Group in Group-By-Group Golf Team Tournament");
            }

            // player changed
            if (requestCode == 6453) {
                Analytics.logEvent(getActivity().getApplication(), "Change a Player to Group in Group-By-Group Golf Team Tournament");
            }

            // Reloads just this game by its object id, not the whole tournament, and hands the
            // local spinner to onGameFetched to dismiss.
            this.dataService.loadGame(this.gameObjectId, (game, err) -> {
                this.onGameFetched(dialog, game, err);
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Back presses are intercepted: offline, the user is kept on the screen with a toast;
        // online, leaving goes through saveOrFinish so changed scores are saved.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), R.string.pop_up_title_game_network_lost, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Handle the back button event
                saveOrFinish();
            }
        };
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is at least started and is dropped when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the values come from the arguments, which must be non-null; after
        // recreation they come from the bundle written in onSaveInstanceState under the same keys.
        if (savedInstanceState == null) {
            this.groupIndex = this.getArguments().getInt(ARG_GROUP_INDEX, 1);
            this.recordByGroup = this.getArguments().getBoolean(ARG_RECORD_BY_GROUP);
            this.tournamentId = this.getArguments().getString(ARG_TOURNAMENT_ID);
            this.gameObjectId = this.getArguments().getString(ARG_GAME_OBJECT_ID);
            this.teamObjectId = this.getArguments().getString(ARG_TEAM_OBJECT_ID);
        } else {
            this.groupIndex = savedInstanceState.getInt(ARG_GROUP_INDEX, 1);
            this.recordByGroup = savedInstanceState.getBoolean(ARG_RECORD_BY_GROUP);
            this.tournamentId = savedInstanceState.getString(ARG_TOURNAMENT_ID);
            this.gameObjectId = savedInstanceState.getString(ARG_GAME_OBJECT_ID);
            this.teamObjectId = savedInstanceState.getString(ARG_TEAM_OBJECT_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_update_player_note, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_group_game_players, container, false);
    }

    /**
     * Offline, any menu item only shows a toast; online, the save item runs the same saveOrFinish
     * path as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.pop_up_title_game_network_lost, Toast.LENGTH_SHORT).show();

            return super.onOptionsItemSelected(item);
        }

        if (item.getItemId() == R.id.menu_save) {
            saveOrFinish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The score dialog is closed when the screen pauses; dismissAllowingStateLoss avoids an
        // exception if state has already been saved.
        if (this.scoreInputDialog != null && this.scoreInputDialog.getShowsDialog()) {
            this.scoreInputDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The cast requires the host activity to be an AppCompatActivity.
        AppCompatActivity activity = ((AppCompatActivity) requireActivity());
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.action_title_Groups);
        }
    }

    /**
     * Mirrors every key read in onCreate so a recreated fragment restores the same group, mode and
     * ids.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(ARG_GROUP_INDEX, groupIndex);
        outState.putBoolean(ARG_RECORD_BY_GROUP, recordByGroup);
        outState.putString(ARG_TOURNAMENT_ID, tournamentId);
        outState.putString(ARG_GAME_OBJECT_ID, gameObjectId);
        outState.putString(ARG_TEAM_OBJECT_ID, teamObjectId);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleTextView = view.findViewById(R.id.text_title);
        // The title format receives groupIndex as an integer, e.g. group 2 renders with 2, not the
        // zero-based 1 sent to the editor.
        titleTextView.setText(String.format(getString(R.string.title_group_elements), this.groupIndex));

        scorecardView = view.findViewById(R.id.scorecardView);
        // Style 2 is set before any data arrives; onGameLoaded switches it to 3 in record-by-group
        // mode.
        scorecardView.setCardStyle(2);

        if (recordByGroup) {
            ImageButton deleteImageButton = view.findViewById(R.id.deleteImageButton);
            deleteImageButton.setOnClickListener(this.deleteClickListener);
            deleteImageButton.setVisibility(View.VISIBLE);
        }

        // The load runs after the views are found, because its callback writes into scorecardView
        // and the date, time and course text views.
        this.loadGame();

        setHasOptionsMenu(true);
    }

    /**
     * Fetches the whole tournament detail rather than one game; onGameLoaded picks this group's
     * game out of it.
     */
    private void loadGame() {
        this.dataService.loadTournamentDetail(this.tournamentId, this::onGameLoaded);
    }

    /**
     * Ignores results that arrive after detach; on error nothing is shown and the scorecard stays
     * empty.
     */
    private void onGameLoaded(GolfTeamTournamentModel team, Throwable err) {
        if (!isAdded()) {
            return;
        }

        if (err == null) {
            // Linear search by object id; the first match wins, and if none matches the game field
            // keeps its earlier value.
            for (GameModel game : team.getGames()) {
                if (game.getObjectId().equals(this.gameObjectId)) {
                    this.game = game;
                    break;
                }
            }

            if (this.game != null) {
                // Header texts are filled only while the view exists, but the scorecard is still
                // bound to the game.
                if (getView() != null) {
                    TextView dateTextView = getView().findViewById(R.id.text_date);
                    dateTextView.setText(DateUtils.formatDate(game.getGameStartTime()));

                    TextView timeTextView = getView().findViewById(R.id.text_time);
                    timeTextView.setText(DateUtils.formatTime(game.getGameStartTime()));

                    TextView courseNameTextView = getView().findViewById(R.id.text_course_name);
                    courseNameTextView.setText(game.getCourse().getCourseName());
                }

                scorecardView.bindGame(this.game, this);

                if (recordByGroup) {
                    scorecardView.setCardStyle(3);
                } else {
                    scorecardView.setCardStyle(2);
                }
            }

            // Saves the tournament after every successful load, whether or not a matching game was
            // found.
            this.dataService.saveTournament(team);
        }
    }

    /**
     * Tapping the signed-in user's own name does nothing; a filled slot offers change or remove; a
     * slot at or beyond the nickname count opens the editor to add a player there.
     */
    @Override
    public void onPlayerNameClicked(int playerIndex) {
        String userObjectID = AppContextHolder.getCurrentUserId();
        if (userObjectID != null && game.getPlayerIndex(userObjectID) == playerIndex) {
            return;
        }

        // Example: with 3 nicknames, indexes 0 to 2 show the options dialog, and index 3 opens the
        // add flow.
        if (playerIndex < game.getPlayerNickNameCount()) {
            TextDialogBuilder builder = TextDialogBuilder.newInstance(getActivity());
            builder.setMessage(String.format(getString(R.string.pop_up_title_no_need_to_mark_by_user), game.getPlayerNickname(playerIndex)));
            builder.setMessageSize(17f);
            builder.setItems(R.array.player_options,
                    (dialog, option) -> onPlayerOptionChosen(playerIndex, dialog, option));
            builder.show();
        } else {
            this.openPlayerEditor(true, playerIndex);
        }
    }

    /**
     * Option 0 opens the editor to replace the player; option 1 asks for confirmation before
     * removing. Other indexes are ignored.
     */
    private void onPlayerOptionChosen(int playerIndex, DialogInterface dialog, int which) {
        if (which == 0) {
            this.openPlayerEditor(/* isAdding */ false, playerIndex);
        } else if (which == 1) {
            Object[] params = {game.getPlayerNickname(playerIndex)};
            new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(this.getString(R.string.pop_up_title_leave_from_this_game) + "?")
                    .setMessage(String.format(this.getString(R.string.pop_up_title_are_you_sure_you_want_to_player_leave),
                            params))
                    .setNegativeButton(R.string.btn_cancel, null)
                    .setPositiveButton(R.string.btn_remove, (dialog1, which1) -> this.onRemoveConfirmed(playerIndex, dialog1, which1))
                    .show();
        }
    }

    private void onRemoveConfirmed(int playerIndex, DialogInterface dialog1, int which1) {
        this.removePlayer(playerIndex);
    }

    /**
     * Starts ChangeGroupPlayerActivity with the team, tournament, zero-based group index and slot;
     * the request code tells onActivityResult which analytics event to log.
     */
    private void openPlayerEditor(boolean isAdding, int playerIndex) {
        Intent intent = new Intent(getActivity(), ChangeGroupPlayerActivity.class);
        intent.putExtra(ARG_TEAM_OBJECT_ID, teamObjectId);
        intent.putExtra("arg_game_tournament_object_id", tournamentId);
        intent.putExtra("arg_is_add_player", isAdding);
        // The editor expects a zero-based group, e.g. title group 3 is sent as 2.
        intent.putExtra(ARG_GROUP_INDEX, groupIndex - 1);
        intent.putExtra("arg_edit_player_index", playerIndex);

        if (isAdding) {
            startActivityForResult(intent, 6452);
        } else {
            startActivityForResult(intent, 6453);
        }

        getActivity().overridePendingTransition(R.anim.sliding_in_to_left, R.anim.sliding_in_fade_this);
    }

    /**
     * With no score edits it closes without a result; otherwise it saves the game and closes in
     * onGameSaved with RESULT_OK.
     */
    private void saveOrFinish() {
        if (this.scoreChanged) {
            if (loadingDialog == null) {
                loadingDialog = MessageDialogFragment.newInstance();
                loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
            }

            this.dataService.saveGame(game, this::onGameSaved);
        } else {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.sliding_in_fade_this, R.anim.sliding_out_to_left);
        }
    }

    /**
     * Success sets RESULT_OK and closes; on error the spinner is hidden and the user stays, so a
     * later back press retries the save.
     */
    private void onGameSaved(Throwable err) {
        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (err == null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.sliding_in_fade_this, R.anim.sliding_out_to_left);
        }
    }

    /**
     * Removes a player by shifting every later slot down one and clearing the last filled slot,
     * then saves the whole game.
     */
    private void removePlayer(int index) {
        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }

        int nickNameCount = this.game.getPlayerNickNameCount();
        // Example: with 4 nicknames and index 1, slot 1 takes slot 2's data, slot 2 takes slot
        // 3's, and slot 3 is cleared, including both scorecards' scores. An index at or beyond the
        // count skips the loop and saves the game unchanged.
        for (int i = index; i < nickNameCount; i++) {
            if (i == (nickNameCount - 1)) {
                // Last player, clear data.
                game.setPlayer(i, null);
                game.setPlayerName(i, "");
                game.setPlayerContact(i, "");
                game.setPlayerNote(i, null);
                game.setFavoriteGame(i, null);

                game.setPlayerScore(0, i, null);
                game.setPlayerScore(1, i, null);
            } else {
                // Change player data with next one.
                game.setPlayer(i, game.getPlayer(i + 1));
                game.setPlayerName(i, game.getPlayerNickname(i + 1));
                game.setPlayerContact(i, game.getPlayerContact(i + 1));
                game.setPlayerNote(i, game.getPlayerNote(i + 1));
                game.setFavoriteGame(i, game.isFavoriteGameOfPlayer(i + 1));

                game.setPlayerScore(0, i, game.getScorecard(0).getScore().getPlayerScore(i + 1));
                game.setPlayerScore(1, i, game.getScorecard(1).getScore().getPlayerScore(i + 1));
            }

        }

        // The save sends the locally shifted game; onPlayerRemoveSaved then rebinds the view.
        this.dataService.saveGame(game, this::onPlayerRemoveSaved);
    }

    /**
     * Rebinds only on success; after an error the local game already holds the shifted players,
     * but the scorecard is not redrawn.
     */
    private void onPlayerRemoveSaved(Throwable err) {
        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (err == null) {
            // Reload scorecard.
            scorecardView.bindGame(game, this);

            Analytics.logEvent(getActivity().getApplication(),  "Delete a Player to Group in Group-By-Group Golf Team Tournament");
        }
    }
}
