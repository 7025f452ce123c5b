/*
 * Shows a tournament's groups (its games) in a pull-to-refresh list with a search filter, and lets
 * administrators switch to edit mode to change or delete groups. The tournament comes in as a
 * proxy from the arguments or saved state, is shown at once from its cached games, and is then
 * reloaded through the repository, whose callback replaces the tournament, the games list and the
 * adapter items, then pins the copy locally. Deleting removes the game from the tournament's games
 * and saves in the background; on success the list is rebuilt and the game object deleted, on
 * failure the field is reverted. Group edits return either as a fragment result or as an activity
 * result, and both either delete a group or reload the tournament.
 */
package tw.com.welnenix.android.feature.team.game;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import app.adapters.GroupListAdapter;
import app.dto.GameSnapshot;
import app.game.GameMapper;
import app.golf.data.SocialRepository;

import java.util.Collections;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.LoadingDialog;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;

import analytics.Analytics;
import app.golf.ui.AppUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.header.StoreHouseHeader;

public class PlayersGroupingFragment extends Hilt_PlayersGroupingFragment implements GroupListAdapter.GroupActionListener {
    private final static String TAG = PlayersGroupingFragment.class.getName();

    /**
     * Read from the arguments or saved state; it decides whether the options menu is built and
     * whether the adapter is created editable.
     */
    private boolean isAdministrator;

    private String teamObjectId;
    private String playerObjectId;

    /**
     * Replaced by each successful load; deletes change and save this object, so it must be set by
     * onCreate before the view is created.
     */
    private GolfTeamTournamentModel tournament;

    /**
     * Raw game objects from the tournament, cast to GameModel when deleting; the adapter holds
     * mapped copies built from this list by GameMapper.
     */
    private List games;

    /**
     * Kept only so onSaveInstanceState can store it again; it still wraps the tournament passed
     * in, not the one from the latest load.
     */
    private ParseObjectProxy parseObjectProxy;

    private WelnenixStoreHouseFrameLayout ptrFrameLayout;

    private FrameLayout topSearchArea;

    private EditText searchEdit;

    private ListView memberGroupList;

    private GroupListAdapter adapter;

    /**
     * Used only by loadTournament to fetch the tournament details.
     */
    SocialRepository repository;

    /**
     * Non-null while a delete started from the confirm dialog is running; onGroupDeleted dismisses
     * it and clears the field.
     */
    private LoadingDialog loadingDialog;

    private final PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Auto refreshes are started by code that calls loadTournament itself right after, so
            // returning here avoids a second load.
            if (frame.isAutoRefresh()) {
                return;
            }
            AppUtils.hideKeyboard(getActivity());
            if ( AppUtils.isNetworkConnected(getActivity()) ) {
                // Clearing the query first resets the adapter filter through searchWatcher, so the
                // reloaded list is shown unfiltered.
                searchEdit.setText("");
                loadTournament();
            } else {
                Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                // Offline, nothing is loaded, so the spinner has to be stopped here or it would
                // keep spinning.
                if (frame.isRefreshing())
                    frame.refreshComplete();

            }
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Allows the pull only when the list content is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (adapter != null) {
                adapter.getFilter().filter(s);
                // The flag is true while the query is non-empty and turns false once it is
                // cleared.
                adapter.setLoadingMore(s.length() > 0);
            }
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {

        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.clear_search_button) {
                // Setting empty text fires searchWatcher, which clears the filter.
                searchEdit.setText("");
            } else if (id == R.id.search_area) {
                AppUtils.showSoftKeyboard(getActivity());
                searchEdit.requestFocus();
            }

        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The keyboard is hidden as soon as the user starts dragging the list.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                AppUtils.hideKeyboard(getActivity());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    public PlayersGroupingFragment() {
        // Required empty public constructor
    }

    /**
     * Finds the game whose objectId matches the adapter item at index, so this works on positions
     * in the adapter's current list; the loop does not break, so the last match is kept. The game
     * is removed only from the local games field until the save callback decides to keep or revert
     * the change.
     */
    private void deleteGroup(int index) {
        GameSnapshot picked = adapter.getItem(index);
        GameModel found = null;
        for (Object candidate : games) {
            if (((GameModel) candidate).getObjectId().equals(picked.getObjectId())) found = (GameModel) candidate;
        }
        GameModel game = found;
        tournament.removeAll("games", Collections.singletonList(game));

        tournament.saveInBackground(e -> onGroupDeleted(game, e));
    }

    /**
     * The pin result after a delete is ignored; the list has already been updated by then.
     */
    private static void onPinAfterDelete(ParseException e) {
    }

    /** Loads the tournament with its games' players and score cards. */
    private void loadTournament() {
        // Uses the current tournament's objectId; the result, or the failure, arrives in
        // onTournamentLoaded.
        repository.loadTournamentDetail(tournament.getObjectId(), this::onTournamentLoaded);

    }

    /**
     * The pin result after a load is ignored.
     */
    private static void onPinAfterLoad(ParseException e) {
    }

    private void onTournamentLoaded(GolfTeamTournamentModel parseObject, Throwable e) {
        // The load can finish after the fragment is detached or its view destroyed, when the view
        // fields no longer belong to a shown layout.
        if (!isAdded() || getView() == null) return;

        // The spinner stops whether the load worked or failed; on failure nothing else changes and
        // the list keeps its old items.
        if (ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }

        if (e == null) {
            tournament = parseObject;
            games = tournament.getGames();

            if (games.size() > 0) {
                topSearchArea.setVisibility(View.VISIBLE);
            } else {
                topSearchArea.setVisibility(View.GONE);
                // The empty view is attached once, the first time a load returns no games.
                if (memberGroupList.getEmptyView() == null) {
                    TextView emptyView = getView().findViewById(R.id.empty_text_view);
                    memberGroupList.setEmptyView(emptyView);
                }
            }

            adapter.replaceItems(GameMapper.toGames(games));
            adapter.notifyDataSetChanged();

            // Rebuilding the menu lets onCreateOptionsMenu add or drop the edit item for the new
            // games count.
            getActivity().invalidateOptionsMenu();

            // Refreshes the local copy under the TeamTournament pin label.
            tournament.pinInBackground("TeamTournament", (SaveCallback) e1 -> onPinAfterLoad(e1));

        }
    }

    private static void onDeleteError(ParseException e) {
    }

    /**
     * Runs after the tournament save; analytics is logged and the loading dialog closed whether or
     * not the save failed.
     */
    private void onGroupDeleted(GameModel game, ParseException e) {
        if (!isAdded()) {
            return;
        }

        Analytics.logEvent(getActivity().getApplication(), "GolfTeamTournament Game Group Deleted");

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (e == null) {

            // On success the saved tournament is pinned, the game is dropped from the local list
            // and the adapter rebuilt; only then is the game object itself deleted in the
            // background.
            tournament.pinInBackground("TeamTournament", (SaveCallback) e1 -> onPinAfterDelete(e1));

            games.remove(game);

            adapter.replaceItems(GameMapper.toGames(games));
            adapter.notifyDataSetChanged();

            // After the last group is removed, edit mode ends and the menu is rebuilt, which then
            // has no edit item because games is empty.
            if (games.size() == 0) {
                adapter.setEditMode(false);
                getActivity().invalidateOptionsMenu();
            }
            game.deleteInBackground(e1 -> onDeleteError(e1));

        } else {
            // The save failed, so the pending removal is dropped and the tournament gets back its
            // games list.
            tournament.revert("games");
            Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The null check keeps a second loading dialog from being shown if one is still open.
     */
    private void onConfirmDeleteGroup(int position, DialogInterface dialog, int which) {
        String tag = "loading";
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), tag);
        }

        deleteGroup(position);
    }

    /**
     * An index of -1, the default, means the edit screen deleted no group, so the tournament is
     * reloaded. Otherwise the group is deleted and the toast names it by its number: index 2 gives
     * "3", filled into both slots of the message. This path shows no loading dialog.
     */
    private void onEditGroupResult(String requestKey, Bundle result) {
        int deleteGroupIndex = result.getInt("arg_delete_group_index", -1);
        if (deleteGroupIndex != -1) {
            deleteGroup(deleteGroupIndex);
            String groupNumber = String.valueOf(deleteGroupIndex + 1);

            String message = getString(R.string.team_groupTable_dialog_sinceDeleteAllPlayersSoDeleteGroup);
            message = String.format(message, groupNumber, groupNumber);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } else {
            ptrFrameLayout.autoRefresh();
            loadTournament();
        }
    }

    /**
     * Shown instead of entering edit mode when isTournamentFromIPAD is true.
     */
    private void showCannotEditOfficialDialog() {

        MaterialAlertDialogBuilder adb = new MaterialAlertDialogBuilder(getActivity());
        adb.setTitle(R.string.general_alert);
        adb.setMessage(R.string.team_groupTable_dialog_canNotEditOfficialGame);
        adb.setPositiveButton(R.string.general_ok, null);
        adb.show();
    }

    /**
     * Network is checked before asking, so an offline user never reaches the save; the dialog
     * title uses the one-based group number, position + 1.
     */
    @Override
    public void onDelete(int position) {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
            return;
        }

        // 弹出对话框，用户确认再刪除
        String title = String.format(getString(R.string.team_groupTable_dialog_deleteGroupWith), String.valueOf(position + 1));

        MaterialAlertDialogBuilder adb = new MaterialAlertDialogBuilder(getActivity());
        adb.setTitle(title);
        adb.setMessage(R.string.team_groupTable_dialog_sureToDeleteGroup);
        adb.setNegativeButton(R.string.cancel_button, null);
        // Only the OK button leads to the delete; cancel just closes the dialog.
        adb.setPositiveButton(R.string.general_ok, (dialog, which) -> onConfirmDeleteGroup(position, dialog, which));
        adb.show();

    }

    /**
     * The game at position is taken from the tournament's games list, wrapped in a proxy and
     * passed with the tournament and team ids.
     */
    @Override
    public void onEdit(int position) {
        Bundle args = new Bundle();
        args.putInt("arg_group_index", position);
        ParseObjectProxy parseObjectProxy = new ParseObjectProxy();
        parseObjectProxy.setParseObject((ParseObject) tournament.getGames().get(position));
        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putString("arg_teamObjectId", teamObjectId);
        args.putString("arg_game_tournament_object_id", tournament.getObjectId());

        // The listener is registered with this fragment as lifecycle owner before navigating, so
        // the result from the edit screen reaches onEditGroupResult when this fragment is shown
        // again.
        getParentFragmentManager().setFragmentResultListener("requestKey",
                this, (requestKey, result) ->  onEditGroupResult(requestKey, result));

        NavHostFragment.findNavController(PlayersGroupingFragment.this)
                .navigate(R.id.action_playersGroupingFragment_to_editGroupPlayerFragment, args);

        Analytics.logEvent(getActivity().getApplication(), "Golf Team Tournament Group Modify Clicked");

    }


    @Override
    public void onItemClick(int position) {

        // Opens EditGroupActivity for the group with request code 1666; the result is handled in
        // onActivityResult.
        Intent i = new Intent(getActivity(), EditGroupActivity.class);
        i.putExtra("arg_teamObjectId", teamObjectId);
        i.putExtra("arg_game_tournament_object_id", tournament.getObjectId());
        i.putExtra("arg_playerObjectId", playerObjectId);
        i.putExtra("arg_group_index", position);
        startActivityForResult(i, 1666);
        getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Code 1667 with data may carry a delete index; any other code,
        // such as 1666 from onItemClick, reloads the tournament.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1667 && data != null) {
                int deleteGroupIndex = data.getIntExtra("arg_delete_group_index", -1);
                if (deleteGroupIndex != -1) {
                    deleteGroup(deleteGroupIndex);
                    String groupNumber = String.valueOf(deleteGroupIndex + 1);

                    String message = getString(R.string.team_groupTable_dialog_sinceDeleteAllPlayersSoDeleteGroup);
                    message = String.format(message, groupNumber, groupNumber);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            } else {
                ptrFrameLayout.autoRefresh();
                loadTournament();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Bound to this fragment's lifecycle, so it is active only while the fragment is. While in
        // edit mode the first back press just leaves edit mode; otherwise it pops the navigation
        // back stack.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                String tag = TAG;
                // 當還在編輯狀態直接取消編輯，退出編輯狀態
                if (adapter.isEditMode()) {
                    adapter.setEditMode(false);
                    getActivity().invalidateOptionsMenu();
                } else {
                    NavHostFragment.findNavController(PlayersGroupingFragment.this).popBackStack();
                }
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The first creation reads the arguments; a re-creation reads the same keys from the saved
        // state written by onSaveInstanceState.
        if (savedInstanceState == null) {
            isAdministrator = getArguments().getBoolean("arg_isAdministrator");
            parseObjectProxy = getArguments().getParcelable("arg_parse_object_proxy");
            teamObjectId = getArguments().getString("arg_teamObjectId");
            playerObjectId = getArguments().getString("arg_playerObjectId");

        } else {
            isAdministrator = savedInstanceState.getBoolean("arg_isAdministrator");
            parseObjectProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
            teamObjectId = savedInstanceState.getString("arg_teamObjectId");
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
        }

        // The tournament is unwrapped here, so every later method that uses tournament depends on
        // the proxy having been present.
        if (parseObjectProxy != null) {
            tournament = (GolfTeamTournamentModel) parseObjectProxy.getParseObject();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Non-administrators get no menu changes at all. For administrators the edit item exists
        // only when there are games, and reads Done or Edit by the adapter's mode.
        if (isAdministrator) {
            ActionBar appActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (games != null  && games.size() > 0) {
                inflater.inflate(R.menu.menu_edit, menu);
                MenuItem item = menu.findItem(R.id.menu_item_edit);
                if (adapter != null) {
                    if (adapter.isEditMode()) {
                        if (item != null) {
                            item.setTitle(getString(R.string.general_done));
                        }
                        if (appActionBar != null) {
                            // The up button is hidden during edit mode, so leaving the screen goes
                            // through the back callback, which first ends edit mode.
                            appActionBar.setDisplayHomeAsUpEnabled(false);
                        }
                    } else {
                        if (item != null) {
                            item.setTitle(getString(R.string.general_edit));
                        }
                        if (appActionBar != null) {
                            appActionBar.setDisplayHomeAsUpEnabled(true);
                        }
                    }
                }
            } else {
                if (appActionBar != null) {
                    appActionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
    }

    /**
     * Only binds the views; listeners, the adapter and the first load are set up in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_players_grouping, container, false);


        ptrFrameLayout = view.findViewById(R.id.ptr_frame_layout);

        topSearchArea = (FrameLayout) view.findViewById(R.id.top_search_area);

        searchEdit = (EditText) view.findViewById(R.id.search_edit);

        memberGroupList = (ListView) view.findViewById(R.id.member_group_list);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 释放mAdapter与mListView之间的一些监听和引用
        if (memberGroupList != null) {
            memberGroupList.setAdapter(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_edit) {

            // Tournaments where isTournamentFromIPAD is true cannot be edited, so the mode is left
            // unchanged.
            if (tournament.isTournamentFromIPAD()) {
                showCannotEditOfficialDialog();
                return super.onOptionsItemSelected(item);
            }

            // Toggles edit mode, then rebuilds the menu so the item title and up button follow the
            // new mode.
            adapter.setEditMode(!adapter.isEditMode());
            getActivity().invalidateOptionsMenu();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden when the fragment leaves the foreground so it does not stay open
        // over the next screen.
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("arg_isAdministrator", isAdministrator);
        // The stored proxy is the one read at creation, so a re-created fragment starts from that
        // tournament and reloads it.
        outState.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        outState.putString("arg_teamObjectId", teamObjectId);
        outState.putString("arg_playerObjectId", playerObjectId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tournaments where isTournamentFromIPAD is true get the img_official marker shown.
        if (tournament.isTournamentFromIPAD()) {
            ImageView imgOfficial = (ImageView) view.findViewById(R.id.img_official);
            imgOfficial.setVisibility(View.VISIBLE);
        }

        ((StoreHouseHeader)ptrFrameLayout.getHeaderView()).setTextColor(Color.WHITE);

        ptrFrameLayout.setPtrHandler(ptrHandler);

        RelativeLayout searchArea = (RelativeLayout) view.findViewById(R.id.search_area);
        searchArea.setOnClickListener(clickListener);

        ImageView clearSearchButton = (ImageView) view.findViewById(R.id.clear_search_button);
        clearSearchButton.setOnClickListener(clickListener);

        searchEdit.setHint(R.string.team_groupMemberPicker_placeholder_searchTeamPlayer);
        searchEdit.addTextChangedListener(searchWatcher);

        // The adapter is editable only for administrators on tournaments where
        // isTournamentFromIPAD is false; it is created once and kept across view re-creations.
        if (adapter == null) {
            if (isAdministrator) {
                if (!tournament.isTournamentFromIPAD()) {
                    adapter = new GroupListAdapter(getActivity(), true);
                } else {
                    adapter = new GroupListAdapter(getActivity(), false);
                }
            } else {
                adapter = new GroupListAdapter(getActivity(), false);
            }
        }

        // The listener is set again on each new view, since the adapter outlives the views it was
        // used with.
        adapter.setListener(this);

        memberGroupList.setAdapter(adapter);
        memberGroupList.setOnScrollListener(scrollListener);

        // Cached games are shown immediately, before the reload below replaces them.
        games = tournament.getGames();
        if (games != null && games.size() > 0) {
            topSearchArea.setVisibility(View.VISIBLE);
        } else {
            topSearchArea.setVisibility(View.GONE);
        }

        adapter.replaceItems(GameMapper.toGames(games));
        adapter.notifyDataSetChanged();

        // The auto refresh only shows the spinner, because ptrHandler skips auto refreshes;
        // loadTournament does the actual load.
        ptrFrameLayout.autoRefresh();

        loadTournament();

        getActivity().invalidateOptionsMenu();

        setHasOptionsMenu(true);
    }
}
