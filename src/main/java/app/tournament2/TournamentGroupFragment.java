/*
 * Lets the user choose players for one tournament group and saves them as a new game. When the
 * view is created, the tournament is fetched first, and only a successful fetch starts the
 * team-player load, because the players callback reads the stored tournament's games. That
 * callback filters and sorts the team, drops members already seated in existing games, and fills
 * both the main list adapter and the horizontal picker. Row taps toggle selection, search text
 * filters both adapters, and guests can be added through a dialog. Confirm builds a GameModel from
 * the selection, and onGameCreated either finishes the activity or shows the error.
 */
package app.tournament2;

import com.felipecsl.quickreturn.library.QuickReturnAdapter;

import com.felipecsl.quickreturn.library.widget.QuickReturnAttacher;

import com.felipecsl.quickreturn.library.widget.AbsListViewQuickReturnAttacher;

import cache.PlayerCache;

import analytics.Analytics;

import app.adapters.PlayerListAdapter;

import app.adapters.SuggestionAdapter;

import app.golf.data.SocialRepository;

import app.golf.ui.AppUtils;

import app.sort.PlayerNameComparator;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.model.PlayerItem2;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.HorizontalListView;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * Holds the ids read from the arguments or saved state, the loaded tournament that later steps
 * read, and two adapters; pickerAdapter is filled from playerAdapter's items.
 */
public class TournamentGroupFragment extends HiltFragmentBaseN {
    private static final String TAG = "ta.A";

    private String gameTournamentId;
    private String teamId;
    private String playerId;
    /**
     * One-based group number shown in the title; see onCreate for how it is derived and restored.
     */
    private int groupIndex;
    /**
     * Null until the tournament is fetched, then holds at most two course zones, which are passed
     * to createGame.
     */
    ArrayList courseZones;

    private PlayerListAdapter playerAdapter;
    private SuggestionAdapter pickerAdapter;

    private ProgressBar progressBar;
    private EditText searchField;
    private ListView listView;
    private LinearLayout summaryLayout;
    private TextView countText;

    /**
     * Null until onTournamentFetched succeeds; convertGamePlayers and createGameGroups both read
     * it.
     */
    private GolfTeamTournamentModel tournament;
    /**
     * Non-null only while a save is running; confirm creates it only when null so repeated taps do
     * not stack dialogs, and onGameCreated dismisses and clears it.
     */
    private MessageDialogFragment loadingDialog;

    SocialRepository repository;

    public TournamentGroupFragment() {
        super();
    }

    /**
     * Flattens the nickname slots of every game into PlayerItem2s, in game order and then slot
     * order. A slot with no user is marked as a guest, and each item's slot is the one-based index
     * of its game. For example, if the second game holds "Ann" with no user and then an empty
     * nickname with no user, "Ann" becomes a guest with slot 2 and the empty slot is skipped.
     */
    private List convertGamePlayers(List games) {
        List result = new ArrayList();
        for (int i = 0; i < games.size(); i++) {
            for (int j = 0; j < ((GameModel)games.get(i)).getPlayerNickNameCount(); j++) {
                PlayerItem2 item = new PlayerItem2();
                String playerName = ((GameModel) games.get(i)).getPlayerNickname(j);
                item.setName(playerName);

                // check if a registered user or guest
                UserModel user = ((GameModel) games.get(i)).getPlayer(j);
                if (user == null) {
                    item.setGuest(true);
                } else {
                    item.setGuest(false);
                    item.setUser(user);
                }
                // This is the game's position in the list, not the player's seat within that game.
                item.setSlot(i + 1);

                // check if a vacancy slot or not
                if (user == null && playerName.isEmpty())
                    continue;

                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns only the team players who are not already in a game, keeping the caller's order. A
     * team player is matched against game players by user object id; guest game items have no user
     * and are skipped. The returned items carry no slot, and the game players themselves are not
     * included.
     */
    private List mergeTeamPlayers(List teamPlayers, List gamePlayers) {
        List result = new ArrayList();
        for (GolfTeamPlayerModel teamPlayer : (List<GolfTeamPlayerModel>)teamPlayers) {
            // check if a game player or not
            boolean registered = false;
            for (PlayerItem2 gamePlayer : (List<PlayerItem2>)gamePlayers) {
                if (gamePlayer.isGuest())
                    continue;
                if (teamPlayer.getUser().getObjectId().equals(gamePlayer.getUserId())) {
                    registered = true;
                    break;
                }
            }
            if (registered)
                continue;
            PlayerItem2 item = new PlayerItem2();
            String name = teamPlayer.getUser().getRealName();
            // A missing real name becomes an empty string rather than null.
            if (name == null) {
                item.setName("");
            } else {
                item.setName(name);
            }
            item.setGuest(false);
            // Marks members whose team invitation is still awaiting the user's acceptance.
            item.setPending("USER_ACCEPTANCE_PENDING".equals(teamPlayer.getStatus()));
            item.setUser(teamPlayer.getUser());
            result.add(item);
        }
        return result;
    }

    /**
     * Builds one GameModel from the selected players and hands it to the repository. Selected
     * items are keyed by their order of selection (1 to 4), which gives each its seat.
     */
    private void createGameGroups() {
        // Only selected items enter the map; two items with the same order would leave only the
        // later one.
        Map<Integer, PlayerItem2> selectedPlayers = new HashMap<Integer, PlayerItem2>();
        for (int i = 0; i < playerAdapter.getCount(); i++) {
            PlayerItem2 item = playerAdapter.getItem(i);
            if (item.isSelected())
                selectedPlayers.put(item.getOrder(), item);
        }

        GameModel game = new GameModel();

        // fill the player slots from the selected players
        List nickNames = new ArrayList<String>();
        // The loop runs selectedPlayers.size() times and looks up orders 1..size; the adapter
        // keeps the orders of the selected players contiguous.
        for (int slot = 0; slot < selectedPlayers.size(); slot++) {
            // GameModel slots are zero-based while orders start at 1, so with three selected
            // players orders 1, 2 and 3 fill slots 0, 1 and 2.
            PlayerItem2 item = selectedPlayers.get(slot + 1);
            if (item != null) {
                // Nicknames are appended in slot order, so index n of nickNames matches slot n
                // whenever every order is found.
                nickNames.add(item.getName());
                UserModel user = item.getUser();
                // A registered user fills the player slot, and its contact is the username unless
                // the user is anonymous; a guest gets no player and an empty contact.
                if (user != null) {
                    game.setPlayer(slot, item.getUser());
                    if (user.isAnonymousUser())
                        game.setPlayerContact(slot, "");
                    else
                        game.setPlayerContact(slot, user.getUsername());
                } else {
                    game.setPlayerContact(slot,"");
                }
            }
        }

        Date tournamentDate = tournament.getTournamentDate();
        // When the tournament has no date, its creation time is used as the start time.
        if (tournamentDate == null) {
            tournamentDate = tournament.getCreatedAt();
            game.setGameStartTime(tournamentDate);
        }

        game.setGameStartTime(tournamentDate);
        game.setGameRule(getString(R.string.game_rule_team_match));

        String nickName1, nickName2, nickName3, nickName4;

        // Pads to exactly four nicknames: with two selections this gives "A", "B", "", "". Any
        // names beyond the fourth are not passed to setNickNames.
        nickName1 = nickNames.size() > 0 ? (String) nickNames.get(0) : "";
        nickName2 = nickNames.size() > 1 ? (String) nickNames.get(1) : "";
        nickName3 = nickNames.size() > 2 ? (String) nickNames.get(2) : "";
        nickName4 = nickNames.size() > 3 ? (String) nickNames.get(3) : "";

        game.setNickNames(nickName1, nickName2, nickName3, nickName4);

        // Sends the game with the team, tournament, course and stored zones; the outcome arrives
        // in onGameCreated.
        repository.createGame(
                game,
                teamId,
                gameTournamentId,
                tournament.getCourse(),
                courseZones, this::onGameCreated);
    }

    /**
     * Requests the team's players with three fixed flags; the result is handled by
     * playersCallback.
     */
    private void loadTeamPlayers() {
        repository.fetchFilteredTeamPlayers(
                teamId,
                true,
                true,
                false,
                this.playersCallback);
    }

    /**
     * The first step of the load chain; on success onTournamentFetched goes on to load the team
     * players.
     */
    private void fetchTournament() {
        repository.loadTournamentDetail(
                gameTournamentId,
                this::onTournamentFetched);
    }

    /**
     * Needs searchField and listView already assigned by onCreateView, which is why it runs from
     * onViewCreated.
     */
    private void setupViews(View view) {
        // initialize the widget for game group member selection
        HorizontalListView gameGroup = view.findViewById(R.id.game_member_segment_list_layout);
        gameGroup.setOnItemClickListener(groupItemClickListener);
        pickerAdapter = new SuggestionAdapter(getActivity());
        gameGroup.setAdapter(pickerAdapter);

        searchField.setHint(R.string.find_player_hint);
        searchField.addTextChangedListener(searchWatcher);

        RelativeLayout searchLayout = view.findViewById(R.id.search_layout);
        ImageView searchCancel = view.findViewById(R.id.search_cancel_btn);
        TextView addGuestButton = view.findViewById(R.id.add_guest_button);
        searchLayout.setOnClickListener(searchClickListener);
        searchCancel.setOnClickListener(searchClickListener);
        addGuestButton.setOnClickListener(searchClickListener);

        playerAdapter = new PlayerListAdapter(getActivity());
        listView.setAdapter(playerAdapter);
        // The second setAdapter replaces the first. The list shows the wrapping QuickReturnAdapter,
        // and playerAdapter is still used directly for data and lookups.
        listView.setAdapter(new QuickReturnAdapter(playerAdapter));

        // Attaches the add-guest button so it moves with list scrolling. When the attacher is the
        // list-view kind, scroll and item-click listeners are registered through it, and this is
        // the only route by which playerClickListener is connected.
        QuickReturnAttacher helper = QuickReturnAttacher.forView(listView);
        helper.addTargetView(addGuestButton, 0, (int)AppUtils.dpToPx(getActivity(), 65));
        if (helper instanceof AbsListViewQuickReturnAttacher) {
            AbsListViewQuickReturnAttacher holder = (AbsListViewQuickReturnAttacher) helper;
            holder.addOnScrollListener(scrollListener);
            holder.setOnItemClickListener(playerClickListener);
        }
    }

    /**
     * Does nothing if the fragment is detached. Otherwise the loading dialog is always dismissed
     * before the outcome is handled. On success it logs the event, returns RESULT_OK and closes
     * the activity with the slide-out animation.
     */
    private void onGameCreated(Throwable err){
        if (!this.isAdded()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (err == null) {
            Analytics.logEvent(getActivity().getApplication(), "GolfTeamTournament Game Group Created");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.no_change_animation, R.anim.vertical_slide_out);
        } else {
            // A failure dismisses the dialog, shows a message and leaves the screen open.
            Toast.makeText(getActivity(), new StringBuilder().append("Save fail: ").append(err), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignored when detached. On success it stores the tournament and starts the player load. On
     * failure it hides the progress bar and shows the error, and the player load is never started,
     * so the list stays empty.
     */
    private void onTournamentFetched(GolfTeamTournamentModel result, Throwable err) {
        if (!this.isAdded())
            return;
        if (err == null) {
            tournament = result;
            // At most the first two course zones are kept.
            courseZones = new ArrayList<CourseZoneModel>();
            for (int i = 0; i < 2 && i < tournament.getCourseZones().size(); i++)
                courseZones.add(tournament.getCourseZones().get(i));
            loadTeamPlayers();
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), new StringBuilder().append("fetchTournament fail: ").append(err), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignored when detached; the progress bar is hidden whether or not the load succeeded, and on
     * error nothing else changes.
     */
    private final SocialRepository.GameListCallback playersCallback =
            (players, err) -> {
                if (!this.isAdded())
                    return;
                progressBar.setVisibility(View.GONE);
                if (err == null) {
                    // The full, unfiltered list is cached under playerId, and only when a player
                    // id was supplied.
                    PlayerCache cache = PlayerCache.getInstance();
                    if (playerId != null)
                        cache.putPlayers(playerId, players);

                    List<GolfTeamPlayerModel> activeTeamPlayers = new ArrayList<GolfTeamPlayerModel>();
                    for (GolfTeamPlayerModel player : (List<GolfTeamPlayerModel>) players) {
                        // Keeps only ACTIVE members and members with a pending acceptance; every
                        // other status is left out of the list.
                        if (!player.getStatus().equals("ACTIVE") &&
                                !player.getStatus().equals("USER_ACCEPTANCE_PENDING"))
                            continue;
                        activeTeamPlayers.add(player);
                    }
                    // sort team players
                    Collections.sort(activeTeamPlayers, new PlayerNameComparator());

                    List groupPlayers = convertGamePlayers(tournament.getGames());
                    List allPlayers = mergeTeamPlayers(activeTeamPlayers, groupPlayers);

                    // The picker is filled only after the adapter has received both lists, so it
                    // sees the same items.
                    playerAdapter.setItemLists(allPlayers, groupPlayers);
                    playerAdapter.notifyDataSetChanged();

                    pickerAdapter.replaceItems(playerAdapter.getItems());
                }
            };

    /**
     * Back always closes without saving, and confirm with nothing selected does the same. With a
     * selection, confirm requires a network connection, hides the keyboard, shows the loading
     * dialog once and then builds the game.
     */
    private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_back_button:
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.no_change_animation, R.anim.vertical_slide_out);
                    break;
                case R.id.header_confirm_button:
                    if (playerAdapter.getSelectedCount() > 0) {
                        // The offline check returns before the dialog is created, so no dialog is
                        // left on screen.
                        if (!AppUtils.isNetworkConnected(getActivity())) {
                            Toast.makeText(getActivity(), R.string.network_alert, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AppUtils.hideKeyboard(getActivity());

                        if (loadingDialog == null) {
                            loadingDialog = MessageDialogFragment.newInstance();
                            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
                        }
                        createGameGroups();
                    } else {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.no_change_animation, R.anim.vertical_slide_out);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A tap on the search area focuses the field, the cancel button clears the text (which resets
     * both filters through searchWatcher), and add-guest opens the dialog only when the player
     * list has at least one item.
     */
    private final View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_layout:
                    AppUtils.showSoftKeyboard(getActivity());
                    searchField.requestFocus();
                    break;
                case R.id.add_guest_button:
                    if (playerAdapter.getCount() > 0)
                        showAddGuestDialog();
                    break;
                case R.id.search_cancel_btn:
                    searchField.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every text change applies the same filter text to both adapters, so the list and the picker
     * show the same subset. The null checks cover changes that happen before setupViews has
     * created the adapters.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (playerAdapter != null)
                playerAdapter.getFilter().filter(s);

            if (pickerAdapter != null)
                pickerAdapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Toggles the tapped row; a null result leaves everything unchanged. The title receives the
     * group number and the new count, for example "2" and "3" for group 2 with three players
     * selected. The summary bar is shown only while at least one player is selected, and the
     * picker's recent items follow the selection.
     */
    private final AdapterView.OnItemClickListener playerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppUtils.hideKeyboard(getActivity());
            PlayerItem2 item = playerAdapter.toggleSelection(position);
            if (item == null)
                return;
            int selectCount = playerAdapter.getSelectedCount();
            countText.setText(String.format(getString(R.string.selected_player_count), String.valueOf(groupIndex), String.valueOf(selectCount)));

            if (selectCount > 0)
                summaryLayout.setVisibility(View.VISIBLE);
            else
                summaryLayout.setVisibility(View.GONE);

            if (item.isSelected()) {
                pickerAdapter.addRecentItem(item);
            } else {
                pickerAdapter.removeRecentItem(item);
            }
        }
    };

    /**
     * Scrolls the main list to the tapped picker entry. The picker index is used directly as the
     * list position, so both adapters must hold items in the same order; -1 means the item was not
     * found and nothing scrolls.
     */
    private final AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppUtils.hideKeyboard(getActivity());
            PlayerItem2 item = pickerAdapter.getItem(position);
            int selectIndex = pickerAdapter.indexOfItem(item);
            if (selectIndex == -1)
                return;
            listView.smoothScrollToPositionFromTop(selectIndex, 0, (int)AppUtils.dpToPx(getActivity(), 60));
        }
    };

    /**
     * Hides the keyboard as soon as the user starts a touch scroll; all other scroll states are
     * ignored.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_TOUCH_SCROLL:
                    AppUtils.hideKeyboard(getActivity());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * An empty name only shows a toast. Otherwise the picker index is computed before the guest is
     * added, as the item count minus the pinned count (10 items with 3 pinned gives 7). The guest
     * is inserted at that index and the list scrolls to it. When addItem returns an item, the
     * title count is refreshed and the summary bar is shown.
     */
    private void addGuestPlayer(EditText editText, DialogInterface dialog, int which) {
        if (editText.length() > 0) {
            int slot = playerAdapter.getPinnedCount();
            slot = playerAdapter.getCount() - slot;
            PlayerItem2 item = playerAdapter.addItem(editText.getText().toString());
            pickerAdapter.insertItem(slot, item);
            if (item != null) {
                pickerAdapter.addRecentItem(item);
                int selectCount = playerAdapter.getSelectedCount();
                countText.setText(String.format(getString(R.string.selected_player_count), String.valueOf(groupIndex), String.valueOf(selectCount)));
                summaryLayout.setVisibility(View.VISIBLE);
            }

            listView.smoothScrollToPositionFromTop(slot, 0, (int)AppUtils.dpToPx(getActivity(), 60));

            // Dismiss soft keyboard.
            AppUtils.hideKeyboardFromView(getActivity(), editText);
            editText.setCursorVisible(false);
        } else {
            Toast.makeText(getActivity(), getString(R.string.require_guest_name_alert), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing the search text first resets both filters through searchWatcher. The dialog layout
     * is built in code: a centered round guest icon above a single-line name field. Confirm passes
     * the field to addGuestPlayer, and cancel just closes the dialog.
     */
    private void showAddGuestDialog() {
        searchField.setText("");

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int)AppUtils.dpToPx(getActivity(), 12);
        linearLayout.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams params, imageParams;
        RelativeLayout imageLayout = new RelativeLayout(getActivity());
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageLayout.setLayoutParams(params);

        ImageView defaultImageView = new ImageView(getActivity());
        imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageParams.setMargins(0, 50, 0, 50);
        defaultImageView.setLayoutParams(imageParams);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_guest);
        defaultImageView.setImageBitmap(AppUtils.toCircleBitmap(bitmap));
        imageLayout.addView(defaultImageView);

        final RelativeLayout.LayoutParams lpdp;
        final EditText textEdit = new EditText(getActivity());
        lpdp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpdp.setMargins(30, 0, 30, 0);
        textEdit.setLayoutParams(lpdp);
        textEdit.setHint(getString(R.string.add_guest_hint));
        textEdit.setPadding(20, 0, 20, 0);
        textEdit.setSingleLine();
        textEdit.setBackgroundResource(R.drawable.form_bg);
        textEdit.requestFocus();

        linearLayout.addView(imageLayout);
        linearLayout.addView(textEdit);

        new MaterialAlertDialogBuilder(requireActivity())
                .setView(linearLayout)
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_confirm, (dialog, which) -> addGuestPlayer(textEdit, dialog, which))
                .show();
    }

    /**
     * A fresh start reads the fragment arguments, while a restore reads the values that
     * onSaveInstanceState stored.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (bundle == null) {
            gameTournamentId = getArguments().getString("arg_game_tournament_object_id");
            teamId = getArguments().getString("arg_teamObjectId");
            playerId = getArguments().getString("arg_playerObjectId");
            // The argument is zero-based, so 0 becomes group 1. The saved value already includes
            // this shift and is restored unchanged.
            groupIndex = getArguments().getInt("arg_group_index") + 1;
        } else {
            gameTournamentId = bundle.getString("arg_game_tournament_object_id");
            teamId = bundle.getString("arg_teamObjectId");
            playerId = bundle.getString("arg_playerObjectId");
            groupIndex = bundle.getInt("arg_group_index");
        }
    }

    /**
     * Replaces the action bar with a custom header that holds the title and the back and confirm
     * buttons.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        final View customNav = View.inflate(getActivity(), R.layout.actionbar_header_player_group, null);
        // Without an action bar, the header is not installed and countText stays unassigned; the
        // selection handlers that update countText rely on this method having completed.
        if (actionBar == null || customNav == null) {
            return;
        }

        countText = customNav.findViewById(R.id.toolbar_title);
        countText.setText(String.format(getString(R.string.selected_player_count), String.valueOf(groupIndex), "0"));

        ImageView backButton = customNav.findViewById(R.id.header_back_button);
        ImageView nextButton = customNav.findViewById(R.id.header_confirm_button);
        backButton.setOnClickListener(toolbarClickListener);
        nextButton.setOnClickListener(toolbarClickListener);

        actionBar.setCustomView(customNav);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Only looks up the views here; listeners and adapters are attached later in setupViews.
        View layout = layoutInflater.inflate(R.layout.fragment_game_tournament_group, viewGroup, false);

        progressBar = layout.findViewById(R.id.fetching_progress_bar);
        searchField = layout.findViewById(R.id.game_editText);
        listView = layout.findViewById(R.id.player_list_view);
        summaryLayout = layout.findViewById(R.id.game_summary_container);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter so the destroyed list no longer references it.
        if (listView != null)
            listView.setAdapter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen goes to the background.
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("arg_game_tournament_object_id", gameTournamentId);
        bundle.putString("arg_teamObjectId", teamId);
        bundle.putString("arg_playerObjectId", playerId);
        // Stores the one-based index, which is why the restore path in onCreate does not add 1
        // again.
        bundle.putInt("arg_group_index", groupIndex);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners, adapters and data are set up and the options menu enabled for every new view.
        setupViews(view);
        // Starts the chain of tournament fetch followed by team-player load, which fills the
        // adapters created just above.
        fetchTournament();
        setHasOptionsMenu(true);
    }
}
