/*
 * Lets the user fill one player slot of one tournament group, either with a team member picked
 * from a searchable list or with a guest typed by name. Start-up loads the tournament from the
 * local pin, falling back to the network on a cache miss. It keeps the tournament's games list,
 * then loads the team's members and hands both to the adapter so it can mark players already
 * placed. Tapping a member shows a loading dialog and reruns the same chain from the network. If
 * the members callback then finds the tapped player still free, applySelectedPlayer writes it into
 * the slot, saves and finishes with RESULT_OK.
 */
package tw.com.welnenix.android.team.game;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.felipecsl.quickreturn.library.QuickReturnAdapter;
import com.felipecsl.quickreturn.library.widget.AbsListViewQuickReturnAttacher;
import com.felipecsl.quickreturn.library.widget.QuickReturnAttacher;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.SelectablePlayer;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.LoadingDialog;
import tw.com.welnenix.android.parseobject.GameModel;
import tw.com.welnenix.android.parseobject.GolfTeamModel;
import tw.com.welnenix.android.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.parseobject.GolfTeamTournamentModel;
import tw.com.welnenix.android.parseobject.UserModel;

import util.AppUtils;

import comparator.PlayerJoinedTimeComparator;

import adapter.TeamPlayerAdapter;

/*
 * 選取組員
 */
public class ChangeGroupPlayerActivity extends AppCompatActivity {
    private static final String TAG = ChangeGroupPlayerActivity.class.getName();

    private String teamObjectId;
    private String tournamentObjectId;

    /**
     * Index into the tournament's games list of the group being edited; -1 when absent, which
     * makes every write path return without changing anything.
     */
    private int groupIndex;
    /**
     * Player slot within that group to overwrite; -1 blocks writes in the same way.
     */
    private int editPlayerIndex;
    /**
     * Only used to choose the action bar title.
     */
    private boolean isAddPlayer;

    private EditText searchEdit;

    private ProgressBar progressBar;

    private TeamPlayerAdapter playerAdapter;

    /**
     * The tournament's games, each cast to GameModel when written. It is null until the first
     * tournament load succeeds.
     */
    private List games;

    /**
     * Member tapped in the list, kept while the reload runs; reset to null when the tap is
     * rejected or a query fails.
     */
    private SelectablePlayer selectedPlayer;
    /**
     * Shown when a member is tapped. It is dismissed and set back to null on the apply, reject and
     * failure paths.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_group_player);

        if (savedInstanceState == null) {
            Intent i = getIntent();
            groupIndex = i.getIntExtra("arg_group_index", -1);
            editPlayerIndex = i.getIntExtra("arg_edit_player_index", -1);
            isAddPlayer = i.getBooleanExtra("arg_is_add_player", false);
            tournamentObjectId = i.getStringExtra("arg_game_tournament_object_id");
            teamObjectId = i.getStringExtra("arg_teamObjectId");
        } else {
            groupIndex = savedInstanceState.getInt("arg_group_index", -1);
            editPlayerIndex = savedInstanceState.getInt("arg_edit_player_index", -1);
            isAddPlayer = savedInstanceState.getBoolean("arg_is_add_player", false);
            tournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
            teamObjectId = savedInstanceState.getString("arg_teamObjectId");
        }

        initViews();

        // Passing true reads the pinned local copy first, so the list can appear without a network
        // round trip.
        queryTournament(true);
    }

    private void initViews() {
        progressBar = findViewById(R.id.progress_bar);

        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setHint(R.string.team_groupMemberPicker_placeholder_searchTeamPlayer);
        searchEdit.addTextChangedListener(searchTextWatcher);

        RelativeLayout searchArea = findViewById(R.id.search_area);
        ImageView clearSearchButton = findViewById(R.id.clear_search_button);
        TextView addGuestButton = findViewById(R.id.add_guest_button);

        searchArea.setOnClickListener(buttonClickListener);
        clearSearchButton.setOnClickListener(buttonClickListener);
        addGuestButton.setOnClickListener(buttonClickListener);

        ListView teamMemberList = findViewById(R.id.team_member_list);
        playerAdapter = new TeamPlayerAdapter(this);
        QuickReturnAdapter headerAndFooterAdapter = new QuickReturnAdapter(playerAdapter);
        teamMemberList.setAdapter(headerAndFooterAdapter);

        QuickReturnAttacher groupWrapper = QuickReturnAttacher.forView(teamMemberList);
        groupWrapper.addTargetView(addGuestButton, 0, (int) AppUtils.dpToPx(this, 65.0f));
        // The scroll and item-click listeners are registered through the attacher rather than on
        // the list itself. They are only attached when forView returned the AbsListView kind of
        // attacher.
        if (groupWrapper instanceof AbsListViewQuickReturnAttacher) {
            AbsListViewQuickReturnAttacher groupWrapper2 = (AbsListViewQuickReturnAttacher) groupWrapper;
            groupWrapper2.addOnScrollListener(scrollListener);
            groupWrapper2.setOnItemClickListener(itemClickListener);
        }
    }

    private void queryTournament(boolean fromPin) {
        new StringBuilder().append("tournamentObjectId = ").append(tournamentObjectId);

        // Without a tournament id no query runs, so games and the list stay empty.
        if (tournamentObjectId == null) return;

        ParseQuery<GolfTeamTournamentModel> query;

        // The includes fetch, in one query, each game's four players, two score cards and their
        // zones, the post with its author, and the group creator with its user.
        query = GolfTeamTournamentModel.getQuery();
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
        query.setLimit(1000);

        // With fromPin the query reads from the local datastore pin named "TeamTournament" instead
        // of the network. A miss comes back as CACHE_MISS and is handled in onTournamentLoaded.
        if (fromPin) query.fromPin("TeamTournament");
        query.getInBackground(tournamentObjectId, (object, e) -> onTournamentLoaded(fromPin, object, e));
    }

    private void queryTeamPlayers() {
        new StringBuilder().append("teamObjectId = ").append(teamObjectId);

        // createWithoutData builds a pointer from the id alone, which is enough for whereEqualTo
        // to match this team's members without fetching the team.
        GolfTeamModel team = ParseObject.createWithoutData(GolfTeamModel.class, teamObjectId);

        ParseQuery<GolfTeamPlayerModel> playerQuery = GolfTeamPlayerModel.getQuery();
        playerQuery.whereEqualTo("golfTeam", team);
        // The server returns the newest joiners first, but the callback re-sorts with
        // PlayerJoinedTimeComparator, so the final order is that comparator's.
        playerQuery.addDescendingOrder("joinedTeamAt");
        playerQuery.include("user");
        playerQuery.include("golfTeam");
        playerQuery.include("cachedUser");
        playerQuery.setLimit(1000);
        playerQuery.findInBackground(teamPlayersCallback);
    }

    private final FindCallback<GolfTeamPlayerModel> teamPlayersCallback = new FindCallback<GolfTeamPlayerModel>() {
        @Override
        public void done(List<GolfTeamPlayerModel> list, ParseException e) {
            // onDestroy clears progressBar, so a result that arrives after the activity is
            // destroyed is dropped here.
            if (progressBar == null) return;
            progressBar.setVisibility(View.GONE);
            if (e == null) {
                List<GolfTeamPlayerModel> players = new ArrayList<>();

                // Only ACTIVE members and those with USER_ACCEPTANCE_PENDING are listed. For
                // example, three members whose statuses are ACTIVE, USER_ACCEPTANCE_PENDING and
                // anything else give a list of two.
                for (GolfTeamPlayerModel player : list) {
                    if (player.getStatus().equals("ACTIVE") || player.getStatus().equals("USER_ACCEPTANCE_PENDING"))
                        players.add(player);
                }

                Collections.sort(players, new PlayerJoinedTimeComparator());

                // games goes in with the players so the adapter can tell which members already sit
                // in a group.
                playerAdapter.setData(games, players);
                playerAdapter.notifyDataSetChanged();

                // selectedPlayer is set only by a tap, so on the initial load this block is
                // skipped and the list is just shown.
                if (selectedPlayer != null) {
                    boolean selectedBefore = playerAdapter.isPlayerSelected(selectedPlayer); //讓list檢查目標是否被選過
                    if (selectedBefore) {
                        //該選手被選取過，顯示訊息
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        Toast.makeText(getApplicationContext(), R.string.team_selectPlayerFromContact_listItem_selected, Toast.LENGTH_SHORT).show();
                        selectedPlayer = null;
                    } else {
                        // A member not yet placed is written into the slot, and the activity then
                        // finishes.
                        applySelectedPlayer();
                    }
                }
            } else {
                new StringBuilder().append("find team player fail: ").append(e);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                selectedPlayer = null;
            }
        }
    };

    /**
     * Receives the tournament from either the pinned or the network query; fromPin tells which, so
     * only the pinned attempt falls back to the network.
     */
    private void onTournamentLoaded(boolean fromPin, GolfTeamTournamentModel object, ParseException e) {
        if (e == null) {
            if (object == null) {
                new StringBuilder().append("object = ").append((Object) null);
                return;
            }

            // After a tap, games from the fresh network load replace those read from the pin, so
            // the tapped member is checked against the latest groups.
            games = object.getGames();

            // Team members are loaded only after games is set, because the adapter takes both
            // together.
            queryTeamPlayers();

        } else {
            new StringBuilder().append("get fail: ").append(e);
            // a cache miss on the pinned copy falls back to the network
            if (fromPin && e.getCode() == ParseException.CACHE_MISS) {
                queryTournament(false);
            } else {
                // Any other failure hides the progress bar and, as a failed team player query
                // does, drops a pending tap with its loading dialog.
                if (progressBar == null) return;
                progressBar.setVisibility(View.GONE);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                selectedPlayer = null;
            }
        }
    }

    private void onCancelClicked(View v) {
        if (v.getId() == R.id.cancel_button) {
            finish();
            overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
        }
    }

    /**
     * Attached to the action bar's cancel icon. It finishes without calling setResult, so the
     * caller receives RESULT_CANCELED.
     */
    private final View.OnClickListener cancelClickListener = this::onCancelClicked;

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.search_area) {
                // Tapping anywhere in the search area focuses the field and opens the keyboard.
                AppUtils.showSoftKeyboard(ChangeGroupPlayerActivity.this);
                searchEdit.requestFocus();
            } else if (id == R.id.clear_search_button) {
                // Setting empty text fires the watcher, which runs the adapter filter again with
                // an empty string.
                searchEdit.setText("");
            } else if (id == R.id.add_guest_button) {
                showAddGuestDialog();
            }
        }
    };

    /**
     * Builds the dialog in code: a horizontally centred guest icon above a single-line name field,
     * with cancel and OK buttons.
     */
    private void showAddGuestDialog() {
        Context context = this;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) AppUtils.dpToPx(context, 12f);
        layout.setPadding(padding, padding, padding, padding);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(layout1);

        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // These margins, and the field's margins and padding below, are raw pixels, unlike the 12
        // dp padding converted above.
        layout2.setMargins(0, 50, 0, 50);
        imageView.setLayoutParams(layout2);
        imageView.setImageBitmap(AppUtils.processBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.guest_icon)));
        relativeLayout.addView(imageView);

        EditText editText = new EditText(context);
        RelativeLayout.LayoutParams layout3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout3.setMargins(30, 0, 30, 0);
        editText.setLayoutParams(layout3);
        editText.setHint(getString(R.string.team_groupMemberPicker_dialog_enterGuestName));
        editText.setSingleLine();
        editText.setPadding(20, 0, 20, 0);
        editText.setBackgroundResource(R.drawable.frame_to_enter_code);
        editText.requestFocus();

        layout.addView(relativeLayout);
        layout.addView(editText);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setView(layout);
        builder.setNegativeButton(R.string.cancel_button, (dialog, which) -> onGuestDialogCancel(editText, dialog, which));
        builder.setPositiveButton(R.string.general_ok, (dialog, which) -> onGuestDialogConfirm(editText, dialog, which));
        builder.show();
    }

    private void onGuestDialogConfirm(EditText editText, DialogInterface dialog, int which) {
        // An empty name shows an error toast and leaves the slot unchanged.
        if (editText.length() > 0) {
            // These checks run before the cast. A missing group or slot index, no games loaded
            // yet, or a group index past the end makes OK do nothing; for example, groupIndex 3
            // with two games returns here.
            if (groupIndex == -1) return;
            if (editPlayerIndex == -1) return;
            if (games == null || groupIndex >= games.size()) return;

            GameModel group = (GameModel) games.get(groupIndex);

            // A guest has no user: the user pointer is cleared, the typed name is stored, the
            // contact is set to an empty string, and the note and favourite game are cleared.
            group.setPlayer(editPlayerIndex, null);
            group.setPlayerName(editPlayerIndex, editText.getText().toString());
            group.setPlayerContact(editPlayerIndex, "");
            group.setPlayerNote(editPlayerIndex, null);
            group.setFavoriteGame(editPlayerIndex, null);
            // saveEventually queues the change to be sent when a connection is available, and the
            // activity finishes at once without waiting for it.
            group.saveEventually();
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_1bitRequired), Toast.LENGTH_SHORT).show();
        }
        AppUtils.hideKeyboardForView(this, editText);
        editText.setCursorVisible(false);
    }

    private void onGuestDialogCancel(EditText editText, DialogInterface dialog, int which) {
        AppUtils.hideKeyboardForView(this, editText);
        editText.setCursorVisible(false);
    }

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (playerAdapter != null) {
                // Every keystroke filters the adapter again with the full current text.
                playerAdapter.getFilter().filter(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Starting a touch drag on the list hides the keyboard so it does not cover the
            // results.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                AppUtils.hideKeyboard(ChangeGroupPlayerActivity.this);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            SelectablePlayer selectablePlayer = playerAdapter.getItem(position);

            // Only rows of type 0 can be chosen; taps on any other row type are ignored.
            if (selectablePlayer.getType() != 0) return;

            // A tap does nothing when no group or slot index was given, or when the group index is
            // past the end of games.
            if (groupIndex == -1) {
                return;
            }

            if (groupIndex >= games.size()) {
                return;
            }

            if (editPlayerIndex == -1) {
                return;
            }
            // The dialog is created only once. A second tap while a reload runs reuses the open
            // dialog and only replaces selectedPlayer.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.newInstance();
                loadingDialog.show(getSupportFragmentManager(), "loading");
            }
            selectedPlayer = selectablePlayer;
            // reload the tournament so the selection is checked against the latest groups
            queryTournament(false);
        }
    };

    /**
     * Writes the tapped member into the slot. It is reached only from the members callback, after
     * the adapter reports the member as not yet chosen. The index checks repeat those of the tap
     * because the reload has replaced games.
     */
    private void applySelectedPlayer() {
        if (groupIndex == -1) {
            return;
        }

        if (groupIndex >= games.size()) {
            return;
        }

        GameModel group = (GameModel) games.get(groupIndex);

        if (editPlayerIndex == -1) {
            return;
        }

        UserModel user = selectedPlayer.getUser();
        group.setPlayer(editPlayerIndex, user);
        group.setPlayerName(editPlayerIndex, user.getRealName());

        // Anonymous users get an empty contact; everyone else gets their username as text.
        if (user.isAnonymousUser()) {
            group.setPlayerContact(editPlayerIndex, "");
        } else {
            group.setPlayerContact(editPlayerIndex, String.valueOf(user.getUsername()));
        }

        group.setPlayerNote(editPlayerIndex, null);
        group.setFavoriteGame(editPlayerIndex, null);

        // Unlike the guest path, this uses saveInBackground, which sends now. The activity still
        // finishes without waiting for the save to return.
        group.saveInBackground();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the activity is paused.
        AppUtils.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling progressBar lets a members callback that arrives late see that the activity is
        // gone and return.
        searchEdit = null;
        progressBar = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();

        View actionBarView = View.inflate(this, R.layout.action_bar_custom_normal_with_icon, null);
        if (actionBar != null && actionBarView != null) {
            TextView titleText = actionBarView.findViewById(R.id.title);
            if (isAddPlayer) {
                titleText.setText(R.string.score_scoreCardRecord_listItem_addPlayer);
            } else {
                titleText.setText(R.string.score_scoreCardRecord_dialog_listItem_changePlayer);
            }

            ImageView cancelButton = actionBarView.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(cancelClickListener);
            // The confirm button is hidden because a choice is committed as soon as it is made.
            actionBarView.findViewById(R.id.confirm_button).setVisibility(View.INVISIBLE);

            actionBar.setCustomView(actionBarView);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the inputs are saved. On recreation, onCreate's query chain reloads games and the
        // member list, while a pending tap and its dialog are not kept.
        outState.putInt("arg_group_index", groupIndex);
        outState.putInt("arg_edit_player_index", editPlayerIndex);
        outState.putBoolean("arg_is_add_player", isAddPlayer);
        outState.putString("arg_game_tournament_object_id", tournamentObjectId);
        outState.putString("arg_teamObjectId", teamObjectId);
    }


}
