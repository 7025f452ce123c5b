/*
 * Shows and edits the players of one group in a team game, up to four slots held in a GameModel
 * that is unwrapped from a parcelable proxy in the arguments or the saved state. Rows come only
 * from filled slots. Add and change open ChangeGroupPlayerActivity for a result, and an OK result
 * refetches the game with its players and scorecards. Delete shifts later slots up in the model
 * and saves in the background, then either drops the row or reverts the model and both scorecards.
 * groupDeleted stays null until a change succeeds, and onDestroy uses it to decide whether to post
 * a fragment result to the parent.
 */
package tw.com.welnenix.android.team.game;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import adapter.GroupPlayerAdapter;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.LoadingDialog;
import tw.com.welnenix.android.custom_view.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.dao.ParseObjectProxy;
import tw.com.welnenix.android.parseobject.GameModel;
import tw.com.welnenix.android.parseobject.UserModel;

import item.PlayerItem;

import util.AnalyticsTracker;
import util.AppUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

/**
 * The adapter calls back into this fragment from its row buttons, passing the list row position,
 * which is not always the slot index in the model.
 */
public class EditGroupPlayerFragment extends Fragment implements GroupPlayerAdapter.Listener {
    private GameModel gameModel;
    private WelnenixStoreHouseFrameLayout refreshLayout;

    /**
     * Zero-based index of the group; it is passed unchanged to the change activity and is only
     * shifted by one for the title.
     */
    private int groupIndex;
    private String tournamentId;
    private String teamId;
    private ParseObjectProxy gameProxy;
    /**
     * Three states: null means nothing was changed here, false means players changed and the group
     * still has players, and true means the last player was removed. onDestroy reads this value.
     */
    private Boolean groupDeleted;

    private GroupPlayerAdapter playerAdapter;
    /**
     * Non-null only while a save or fetch is pending. Each callback dismisses it and sets it back
     * to null, and the null check before creating it keeps a second dialog from being shown.
     */
    private LoadingDialog loadingDialog;

    /**
     * A pull that starts while offline ends at once with a toast, so the header does not keep
     * spinning waiting for a fetch that was never sent.
     */
    private final PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (frame.isAutoRefresh()) return;

            if (AppUtils.isNetworkConnected(getActivity())) {
                dispatchRefresh();
            } else {
                Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                frame.refreshComplete();
            }
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // The library's default check allows the pull only when the list cannot scroll further
            // up.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_group_player, container, false);
        return rootView;
    }

    /**
     * Runs from onViewCreated and needs gameModel to be set already, because buildPlayerList reads
     * it right away.
     */
    private void initViews(View rootView) {
        refreshLayout = (WelnenixStoreHouseFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
        refreshLayout.setPinContent(true);

        StoreHouseHeader header = (StoreHouseHeader) refreshLayout.getHeaderView();
        header.setTextColor(Color.WHITE);

        refreshLayout.setPtrHandler(refreshHandler);

        ListView listview = (ListView) rootView.findViewById(R.id.list_view);
        playerAdapter = new GroupPlayerAdapter(getActivity(), buildPlayerList());
        playerAdapter.setListener(this);
        listview.setAdapter(playerAdapter);
    }

    /**
     * Walks the four slots and makes a row only for a slot that has a linked user (named by real
     * name) or a non-empty nickname. Empty slots are skipped, so with slots 0 and 2 filled the
     * rows 0 and 1 stand for slots 0 and 2.
     */
    private List buildPlayerList() {
        List<PlayerItem> list = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            UserModel userModel = gameModel.getPlayer(i);
            String playerName;

            if (userModel == null) {
                // An empty nickname marks an unused slot, so the nickname is expected to be a
                // string and never null.
                if (gameModel.getPlayerNickname(i).isEmpty()) {
                    playerName = null;
                } else {
                    playerName = gameModel.getPlayerNickname(i);
                }
            } else {
                playerName = userModel.getRealName();
            }

            // When a user is linked, the row is kept even if the user's real name is null.
            if (userModel != null || playerName != null) {
                PlayerItem item = new PlayerItem();
                item.user = userModel;
                item.name = playerName;
                list.add(item);
            }
        }

        return list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not run, and the
        // title and up arrow would not be set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read only on first creation; afterwards the saved state is used.
        if (savedInstanceState == null) {
            gameProxy = getArguments().getParcelable("arg_parse_object_proxy");
            groupIndex = getArguments().getInt("arg_group_index");
            tournamentId = getArguments().getString("arg_game_tournament_object_id");
            teamId = getArguments().getString("arg_teamObjectId");

        } else {
            gameProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
            groupIndex = savedInstanceState.getInt("arg_group_index");
            tournamentId = savedInstanceState.getString("arg_game_tournament_object_id");
            teamId = savedInstanceState.getString("arg_teamObjectId");
        }

        // The game is unwrapped here, before onViewCreated builds the list from it.
        if (gameProxy != null) {
            gameModel = (GameModel) gameProxy.getParseObject();
            new StringBuilder().append("mGameModel = ").append(gameModel.getObjectId());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The title is one-based, so groupIndex 0 is shown as group 1.
        int title = groupIndex + 1;

        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(String.format(getString(R.string.team_groupEditor_title_groupNumber), String.valueOf(title)));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Request code 3787 marks an add when the result comes back in onActivityResult. The row
     * position is passed as the player index to edit.
     */
    @Override
    public void onAddPlayerClicked(int position) {
        new StringBuilder().append("onAddPlayerClicked: position = ").append(position);

        Intent changePlayerIntent = new Intent(getActivity(), ChangeGroupPlayerActivity.class);

        changePlayerIntent.putExtra("arg_teamObjectId", teamId);
        changePlayerIntent.putExtra("arg_game_tournament_object_id", tournamentId);
        changePlayerIntent.putExtra("arg_is_add_player", true);
        changePlayerIntent.putExtra("arg_group_index", groupIndex);
        changePlayerIntent.putExtra("arg_edit_player_index", position);

        startActivityForResult(changePlayerIntent, 3787);
        getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
    }

    /**
     * The confirmation text uses the name shown in the tapped row.
     */
    @Override
    public void onChangePlayerClicked(int position) {
        new StringBuilder().append("onChangePlayerClicked position = ").append(position);

        String message = String.format(
                getString(R.string.team_groupEditor_dialog_changePlayerDetail),
                playerAdapter.getItem(position).name);

        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(getString(R.string.score_scoreCardRecord_dialog_listItem_changePlayer) + "?")
                .setMessage(message)
                .setNegativeButton(R.string.general_cancel, null)
                .setPositiveButton(R.string.general_ok,
                        (DialogInterface dialog, int which) -> onChangePlayerConfirmed(position, dialog, which))
                .show();
    }

    /**
     * Same extras as an add, but with the add flag set to false and request code 3786, which
     * onActivityResult logs as a change.
     */
    private void onChangePlayerConfirmed(int position, DialogInterface dialog, int which) {
        Intent changePlayerIntent = new Intent(getActivity(), ChangeGroupPlayerActivity.class);

        changePlayerIntent.putExtra("arg_teamObjectId", teamId);
        changePlayerIntent.putExtra("arg_game_tournament_object_id", tournamentId);
        changePlayerIntent.putExtra("arg_is_add_player", false);
        changePlayerIntent.putExtra("arg_group_index", groupIndex);
        changePlayerIntent.putExtra("arg_edit_player_index", position);

        startActivityForResult(changePlayerIntent, 3786);
        getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
    }

    @Override
    public void onDeletePlayerClicked(int position) {
        new StringBuilder().append("onDeletePlayerClicked position = ").append(position);

        String message = String.format(getString(R.string.team_groupEditor_dialog_deletePlayerDetail),
                playerAdapter.getItem(position).name);

        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(getString(R.string.score_scoreCardRecord_dialog_listItem_deletePlayer) + "?")
                .setMessage(message)
                .setNegativeButton(R.string.general_cancel, null)
                .setPositiveButton(R.string.general_ok,
                        (DialogInterface dialog, int which) -> onDeletePlayerConfirmed(position, dialog, which))
                .show();
    }

    private void onDeletePlayerConfirmed(int position, DialogInterface dialog, int which) {
        dispatchDeletePlayer(position);
    }

    /**
     * Uses the same rule as buildPlayerList, so the mapping from rows to slots agrees with the
     * rows on screen.
     */
    private boolean isSlotFilled(int slot) {
        return gameModel.getPlayer(slot) != null || !gameModel.getPlayerNickname(slot).isEmpty();
    }

    /**
     * Returns the slot of the row-th filled slot. With slots 0, 2 and 3 filled, row 1 maps to slot
     * 2. If there are fewer filled slots than rows, the row number itself is returned.
     */
    private int slotOfRow(int row) {
        int seen = 0;
        for (int i = 0; i < 4; i++) {
            if (isSlotFilled(i)) {
                if (seen == row) return i;
                seen++;
            }
        }
        return row;
    }

    private void dispatchDeletePlayer(final int startPosition) {
        // The list row is mapped to its slot, and the number of slots in use is read before any
        // shifting, so the loop bounds do not move while slots are rewritten.
        final int startSlot = slotOfRow(startPosition);
        // usedSlots ends as one past the highest filled slot, not as a count of filled slots. With
        // slots 0 and 2 filled it is 3, so the shift also walks across the gap at slot 1.
        int usedSlots = 0;
        for (int i = 0; i < 4; i++) {
            if (isSlotFilled(i)) usedSlots = i + 1;
        }
        final int playerCount = usedSlots;

        // Move every following player up one slot and clear the last one
        for (int oldPosition = startSlot; oldPosition < playerCount; oldPosition++) {
            int newPosition = oldPosition + 1;

            // The last used slot is cleared instead of copied. For example, with playerCount 3 and
            // startSlot 0, slot 0 takes slot 1, slot 1 takes slot 2, and slot 2 is cleared.
            if (oldPosition == playerCount - 1) {
                gameModel.setPlayer(oldPosition, null);
                gameModel.setPlayerName(oldPosition, "");
                gameModel.setPlayerContact(oldPosition, "");
                gameModel.setPlayerNote(oldPosition, null);
                gameModel.setFavoriteGame(oldPosition, null);

                // The score for the cleared slot is removed from both scorecards, index 0 and
                // index 1.
                gameModel.setPlayerScore(0, oldPosition, null);
                gameModel.setPlayerScore(1, oldPosition, null);
            } else {
                // The loop moves upward and reads slot oldPosition+1 before a later pass
                // overwrites it, so each copy sees the original data of the next slot.
                gameModel.setPlayer(oldPosition, gameModel.getPlayer(newPosition));
                gameModel.setPlayerName(oldPosition, gameModel.getPlayerNickname(newPosition));
                gameModel.setPlayerContact(oldPosition, gameModel.getPlayerContact(newPosition));
                gameModel.setPlayerNote(oldPosition, gameModel.getPlayerNote(newPosition));
                gameModel.setFavoriteGame(oldPosition, gameModel.isFavoriteGameOfPlayer(newPosition));

                // Each slot's score is copied within its own scorecard, so both cards shift the
                // same way the player fields do.
                gameModel.setPlayerScore(0, oldPosition,
                        gameModel.getScorecard(0).getScore().getPlayerScore(newPosition));
                gameModel.setPlayerScore(1, oldPosition,
                        gameModel.getScorecard(1).getScore().getPlayerScore(newPosition));
            }
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
            loadingDialog.show(
                    getActivity().getSupportFragmentManager(), "loading");
        }

        // The callback gets the row position, not the slot, because the adapter removes items by
        // row.
        gameModel.saveInBackground(
                (SaveCallback) e -> onPlayerDeleted(startPosition, e));
    }

    /**
     * Only an OK result counts. It marks the group as changed but not deleted, logs an event
     * chosen by request code, and refetches so the rows show what the other activity saved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        new StringBuilder().append("requestCode = ").append(requestCode)
                .append(" , resultCode = ").append(resultCode)
                .append(" , data = ").append(data);

        if (resultCode == Activity.RESULT_OK) {
            groupDeleted = false;

            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.newInstance();
                loadingDialog.show(
                        getActivity().getSupportFragmentManager(), "loading");
            }

            if (requestCode == 3787) {
                AnalyticsTracker.logEvent(getActivity().getApplication(),
                            "Golf Team Tournament Group Player Added");
            }

            if (requestCode == 3786) {
                AnalyticsTracker.logEvent(getActivity().getApplication(),
                            "Golf Team Tournament Group Player Changed");
            }

            dispatchRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("arg_parse_object_proxy", gameProxy);
        outState.putInt("arg_group_index", groupIndex);
        outState.putString("arg_game_tournament_object_id", tournamentId);
        outState.putString("arg_teamObjectId", teamId);
    }

    /**
     * The save may finish after the fragment has been detached, so the callback returns early in
     * that case.
     */
    private void onPlayerDeleted(int position, ParseException e) {
        if (! isAdded()) return;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (e == null) {
            // Only on a successful save is the row dropped from the list; on failure the local
            // shift is reverted, so the model matches the old rows.
            playerAdapter.removeItem(position);

            int playerCount = gameModel.getPlayerNickNameCount();
            new StringBuilder().append("playerCount = ").append(playerCount);

            // When the model's count reports zero, the group counts as emptied, and onDestroy will
            // then send the group index for deletion.
            groupDeleted = (playerCount == 0);

            AnalyticsTracker.logEvent(getActivity().getApplication(),
                    "Golf Team Tournament Group Player Deleted");

        } else {
            new StringBuilder().append("save fail: ").append(e);
            Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
            gameModel.revert();
            // The scorecards are reverted on their own, since setPlayerScore wrote into them as
            // well as into the game.
            gameModel.getScorecard(0).revert();
            gameModel.getScorecard(1).revert();
        }
    }

    /**
     * Fetches the game by id and includes all four players and both scorecards with their zones,
     * so buildPlayerList and later slot shifts can read those objects straight away.
     */
    private void dispatchRefresh() {
        ParseQuery<GameModel> query = GameModel.getQuery();

        query.include("player0");
        query.include("player1");
        query.include("player2");
        query.include("player3");

        query.include("scoreCard0");
        query.include("scoreCard1");
        query.include("scoreCard0.zone");
        query.include("scoreCard1.zone");

        query.getInBackground(gameModel.getObjectId(),
                (GameModel model, ParseException e) ->
                        onGameFetched(model, e));
    }

    /**
     * On success the fetched object replaces the field, which this parameter shadows, and the rows
     * are rebuilt. On error the old model and rows are kept, and only the spinner and loading
     * dialog are ended.
     */
    private void onGameFetched(GameModel gameModel, ParseException e) {
        if (! isAdded()) return;

        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (e == null) {
            this.gameModel = gameModel;
            playerAdapter.setPlayers(buildPlayerList());
            playerAdapter.notifyDataSetChanged();

        } else {
            new StringBuilder().append("fetch fail: ").append(e);
        }
    }

    /**
     * The result bundle is empty after plain edits, and holds arg_delete_group_index only once the
     * last player has been removed. It is posted under "requestKey".
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Report back to the parent only when something was changed here
        if (groupDeleted != null) {
            Bundle result = new Bundle();

            if (groupDeleted) {
                result.putInt("arg_delete_group_index", groupIndex);
            }

            getParentFragmentManager().setFragmentResult("requestKey", result);
        }
    }
}
