/*
 * Shows the players of one group in a game, which has up to four player slots, and lets the user
 * delete a player, change or add one in ChangeGroupPlayerActivity, or pull to reload the game.
 * getPlayerItems builds rows only for slots in use, so slotOf turns a row back into its slot
 * before any model write or activity launch. A delete shifts the later slots up in the local model
 * and then saves it; the save callback either drops the row or reverts the model. One loading
 * dialog field is shared by saves and reloads: it is shown before the call and dismissed in the
 * callback. On destroy, groupDeleted tells the parent whether the group was edited and whether it
 * ended up empty.
 */
package tw.com.welnenix.android.feature.team.game;

import app.adapters.GroupPlayerAdapter;
import app.dto.PlayerSnapshot;
import app.dto.UserDto;
import app.game.GameMapper;
import app.golf.data.SocialRepository;
import app.golf.ui.AppUtils;

import app.model.PlayerItem;

import analytics.Analytics;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.header.StoreHouseHeader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;

public class EditGroupPlayerFragment extends BaseFragment2 implements
        GroupPlayerAdapter.GroupPlayerListener {

    /**
     * The game being edited. onCreate takes it from the proxy and each successful reload replaces
     * it. Every slot read and write in this class goes through it.
     */
    private GameModel mGameModel;
    /**
     * Zero-based group index. It is passed to the change screen, shown one-based in the title, and
     * reported to the parent when the group becomes empty.
     */
    private int groupIndex;
    /**
     * The single loading dialog. Null means none is showing, and it is checked before a new one is
     * shown, so at most one is up at a time.
     */
    private MessageDialogFragment dialog;
    /**
     * Null until a delete succeeds or the change screen returns OK. After that it is true only
     * when a successful delete left no named player, and onDestroy reports only when it is not
     * null.
     */
    private Boolean groupDeleted;
    private ParseObjectProxy gameProxy;
    private WelnenixStoreHouseFrameLayout welnenixLayout;
    /**
     * Used for every save and load here, so it must be set before the list can be refreshed or
     * edited.
     */
    SocialRepository gameService;
    private String teamObjectId;
    private String tournamentObjectId;
    private GroupPlayerAdapter adapter;

    private final PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // The pull can start only when the library's default check says the content is able to
            // be pulled down.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Refreshes started by autoRefresh are ignored here, so this handler loads data only
            // after a pull by the user.
            if (frame.isAutoRefresh()) return;
            if (AppUtils.isNetworkConnected(getActivity())) {
                dispatchRefresh();
            } else {
                Toast.makeText(getActivity(), R.string.msg_network_not_available, Toast.LENGTH_SHORT)
                        .show();
                // With no network no load callback will end the spinner, so it is ended here.
                frame.refreshComplete();
            }
        }
    };

    private void removePlayer(int playerIndex) {
        // shift the following players up one slot and clear the last one. The rows skip empty
        // slots, so the row is mapped to its slot, and the loop runs to the last slot in use.
        List<PlayerSnapshot> slots = GameMapper.toGame(mGameModel).getPlayers();
        // Example: the slots hold A, empty, B, C, so the rows are A, B, C. Deleting row 1 (B)
        // gives startSlot 2.
        int startSlot = slotOf(playerIndex);
        // This becomes one past the highest slot in use, not the number of players. In the example
        // it is 4, even though there are three players.
        int playerCount = 0;
        for (int i = 0; i < 4; i++) {
            if (slots.get(i).isPresent()) {
                playerCount = i + 1;
            }
        }

        // Continuing the example: i=2 copies C into slot 2 and i=3 clears slot 3, giving A, empty,
        // C, empty. Slots before startSlot, including the gap, are left unchanged.
        for (int i = startSlot; i < playerCount; i++) {
            if (i == playerCount - 1) {
                // clear
                mGameModel.setPlayer(i, null);
                mGameModel.setPlayerName(i, "");
                mGameModel.setPlayerContact(i, "");
                mGameModel.setPlayerNote(i, null);
                mGameModel.setFavoriteGame(i, null);
                // The first argument picks scorecard 0 or 1, matching the getScorecard(0) and
                // getScorecard(1) reads used in the copy branch.
                mGameModel.setPlayerScore(0, i, null);
                mGameModel.setPlayerScore(1, i, null);
            } else {
                // take over the next player's data
                mGameModel.setPlayer(i, mGameModel.getPlayer(i + 1));
                // The next slot's nickname becomes this slot's name, so the label shown by
                // getPlayerItems moves up along with the player.
                mGameModel.setPlayerName(i, mGameModel.getPlayerNickname(i + 1));
                mGameModel.setPlayerContact(i, mGameModel.getPlayerContact(i + 1));
                mGameModel.setPlayerNote(i, mGameModel.getPlayerNote(i + 1));
                mGameModel.setFavoriteGame(i, mGameModel.isFavoriteGameOfPlayer(i + 1));
                mGameModel.setPlayerScore(0, i, mGameModel.getScorecard(0).getScore().getPlayerScore(i + 1));
                mGameModel.setPlayerScore(1, i, mGameModel.getScorecard(1).getScore().getPlayerScore(i + 1));
            }
        }
        // A loading dialog that is already up is reused, not stacked.
        if (dialog == null) {
            dialog = MessageDialogFragment.newInstance();
            dialog.show(getActivity().getSupportFragmentManager(), "loading");
        }
        // The model is already changed locally before the save. If the save fails, onPlayerRemoved
        // reverts the shifted data.
        gameService.saveGame(mGameModel, e -> onPlayerRemoved(playerIndex, e));
    }
    /**
     * Runs when the save completes. It returns at once if the fragment is detached, because it
     * touches the activity and the adapter. On success, removing the row at the same index keeps
     * the list aligned with the shifted model, because rows follow slot order and skip gaps.
     */
    private void onPlayerRemoved(int playerIndex, Throwable e) {
        if (!isAdded()) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (e == null) {
            adapter.removeItem(playerIndex);
            int playerCount = mGameModel.getPlayerNickNameCount();
            // True only when no slot has a nickname left. onDestroy then sends this group's index
            // so the parent can remove it.
            groupDeleted = playerCount == 0;

            Analytics.logEvent(getActivity().getApplication(), "Golf Team Tournament Group Player Deleted");
        } else {
            // String.valueOf keeps a null message from throwing; the toast shows the text "null"
            // instead.
            Toast.makeText(getActivity(), String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_SHORT)
                    .show();
            // The unsaved shift is undone, so the model matches the rows still shown.
            mGameModel.revert();
            // The scorecards are reverted separately from the model, because setPlayerScore
            // changed them as well.
            mGameModel.getScorecard(0).revert();
            mGameModel.getScorecard(1).revert();
        }
    }
    /**
     * Builds the adapter from the current mGameModel, so onCreate must have loaded the model from
     * the proxy before the view is created.
     */
    private void initViews(View view) {
        welnenixLayout =
                view.findViewById(R.id.refresh_layout);
        welnenixLayout.setPinContent(true);
        ((StoreHouseHeader) welnenixLayout.getHeaderView()).setTextColor(Color.WHITE);
        welnenixLayout.setPtrHandler(refreshHandler);
        ListView listView = view.findViewById(R.id.list_view);
        adapter = new GroupPlayerAdapter(getActivity(), getPlayerItems());
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }
    /**
     * Ends the spinner and the dialog whether the load succeeded or failed. Only a success
     * replaces the model and rebuilds the rows; a failure keeps the old rows without telling the
     * user.
     */
    private void onGameFetched(GameModel gameModel, Throwable t) {
        if (!isAdded()) return;
        if (welnenixLayout.isRefreshing()) {
            welnenixLayout.refreshComplete();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (t == null) {
            mGameModel = gameModel;
            adapter.setItems(getPlayerItems());
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Opens the change screen in edit mode for the slot behind this row. onActivityResult uses
     * request code 3786 to log the change.
     */
    private void onChangePlayerConfirmed(int position, DialogInterface dialog, int which) {
        Intent intent = new Intent(getActivity(), ChangeGroupPlayerActivity.class);
        intent.putExtra("arg_teamObjectId", teamObjectId);
        intent.putExtra("arg_game_tournament_object_id", tournamentObjectId);
        intent.putExtra("arg_is_add_player", false);
        intent.putExtra("arg_group_index", groupIndex);
        intent.putExtra("arg_edit_player_index", slotOf(position));
        startActivityForResult(intent, 3786);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
    /**
     * The slot that a list row shows. The rows skip empty slots, so a player's row maps to its
     * slot, and the add row past the players to the first empty slot.
     */
    private int slotOf(int row) {
        List<PlayerSnapshot> slots = GameMapper.toGame(mGameModel).getPlayers();
        // This stays -1 when all four slots are in use.
        int firstEmpty = -1;
        // Example: with the slots A, empty, B, row 1 returns slot 2, and row 2 (the add row)
        // returns slot 1, the first gap.
        for (int i = 0, r = 0; i < 4; i++) {
            if (!slots.get(i).isPresent()) {
                if (firstEmpty == -1) firstEmpty = i;
            } else if (r++ == row) {
                return i;
            }
        }
        return firstEmpty;
    }
    private void onDeletePlayerConfirmed(int position, DialogInterface dialog, int which) {
        removePlayer(position);
    }
    private void dispatchRefresh() {
        // Reloads by the current model's id. onGameFetched applies the result and ends the spinner
        // and the dialog.
        gameService.loadGame(mGameModel.getObjectId(), (m, e) -> onGameFetched(m, e));
    }
    /**
     * The loop reads four slots, so the list from GameMapper must hold at least four entries. An
     * unlinked slot is labelled with its nickname and is skipped when the nickname is null or
     * empty. A linked slot always gets a row labelled with its real name, and its user gets ""
     * when the real name is null.
     */
    private List<PlayerItem> getPlayerItems() {
        List<PlayerItem> list = new ArrayList<>();
        List<PlayerSnapshot> items = GameMapper.toGame(mGameModel)
                .getPlayers();
        for (int i = 0; i < 4; i++) {
            PlayerSnapshot item = items.get(i);

            String letter = null;
            if (!item.isLinked()) {
                if (item.getNickname() != null && !item.getNickname().isEmpty()) {
                    letter = item.getNickname();
                }
            } else {
                letter = item.getRealName();
            }
            if (item.isLinked() || letter != null) {
                PlayerItem playerItem = new PlayerItem();
                UserDto user = null;
                if (item.isLinked()) {
                    user = new UserDto(item.getObjectId(),
                            item.getRealName() != null ? item.getRealName() : "",
                            item.getProfilePictureUrl());
                }
                playerItem.user = user;
                playerItem.displayName = letter;
                list.add(playerItem);
            }
        }

        return list;
    }
    @Override
    public void onDeleteClick(int position) {
        // Builds a confirm dialog that names the row's player; OK goes on to removePlayer.
        String nickName = adapter.getItem(position).displayName;
        String dialogTitle =
                getString(R.string.dialog_title_remove_team_player) + "?";
        String dialogMessage =
                String.format(getString(R.string.dialog_message_remove_team_player), nickName);
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> onDeletePlayerConfirmed(position, dialog, which))
                .show();
    }
    @Override
    public void onAddClick(int position) {
        Intent intent = new Intent(getActivity(), ChangeGroupPlayerActivity.class);
        intent.putExtra("arg_teamObjectId", teamObjectId);
        intent.putExtra("arg_game_tournament_object_id", tournamentObjectId);
        intent.putExtra("arg_is_add_player", true);
        intent.putExtra("arg_group_index", groupIndex);
        intent.putExtra("arg_edit_player_index", slotOf(position));
        startActivityForResult(intent, 3787);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
    @Override
    public void onRemoveClick(int position) {
        String nickName = adapter.getItem(position).displayName;
        String dialogTitle =
                getString(R.string.dialog_title_change_team_player) + "?";
        String dialogMessage =
                String.format(getString(R.string.dialog_message_change_team_player), nickName);
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> onChangePlayerConfirmed(position, dialog, which))
                .show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result marks the group as edited but not empty, then reloads with the dialog
        // showing; onGameFetched dismisses the dialog.
        if (resultCode == Activity.RESULT_OK) {
            groupDeleted = false;
            if (dialog == null) {
                dialog = MessageDialogFragment.newInstance();
                dialog.show(getActivity().getSupportFragmentManager(), "loading");
            }
            if (requestCode == 3787) {
                Analytics.logEvent(getActivity().getApplication(), "Golf Team Tournament Group Player Added");
            }
            if (requestCode == 3786) {
                Analytics.logEvent(getActivity().getApplication(), "Golf Team Tournament Group Player Changed");
            }
            dispatchRefresh();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first creation reads the arguments. A recreation reads the same keys back from the
        // saved state.
        if (savedInstanceState == null) {
            gameProxy = (getArguments().getParcelable("arg_parse_object_proxy"));
            groupIndex = getArguments().getInt("arg_group_index");
            tournamentObjectId = getArguments().getString("arg_game_tournament_object_id");
            teamObjectId = getArguments().getString("arg_teamObjectId");
        } else {
            // onSaveInstanceState stores the proxy, the group index and both ids.
            gameProxy = (savedInstanceState.getParcelable("arg_parse_object_proxy"));
            groupIndex = savedInstanceState.getInt("arg_group_index");
            tournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
            teamObjectId = savedInstanceState.getString("arg_teamObjectId");
        }
        // mGameModel is set only when a proxy is present, and initViews reads it to build the
        // list.
        if (gameProxy != null) {
            mGameModel = (GameModel) gameProxy.getParseObject();
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // tell the parent whether the group was edited and whether it became empty
        if (groupDeleted != null) {
            Bundle result = new Bundle();
            // An edit that leaves players still sends a result, but with an empty bundle; only an
            // emptied group carries arg_delete_group_index.
            if (groupDeleted) {
                result.putInt("arg_delete_group_index", groupIndex);
            }
            getParentFragmentManager().setFragmentResult("requestKey", result);
        }
    }
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Converts to a one-based title number, so group index 0 is shown as "1".
        int uiIndex = groupIndex + 1;
        ActionBar actionBar =
                ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(String.format(getString(R.string.msg_group_format), String.valueOf(uiIndex)));
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("arg_parse_object_proxy", gameProxy);
        outState.putInt("arg_group_index", groupIndex);
        outState.putString("arg_game_tournament_object_id", tournamentObjectId);
        outState.putString("arg_teamObjectId", teamObjectId);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views and adapter are built here, after inflation, because initViews looks up the
        // refresh layout and the list in the inflated view.
        initViews(view);
        setHasOptionsMenu(true);
    }
}
