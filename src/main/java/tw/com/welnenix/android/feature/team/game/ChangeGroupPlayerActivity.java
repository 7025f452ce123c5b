/*
 * Lets the user fill one player slot in one group of a team tournament, either with a team member
 * picked from a searchable list or with a typed guest name. The group index, slot index,
 * tournament id and team id come from the launch extras, or from the saved bundle after
 * recreation. The view model's state drives onPlayersLoaded, which rebuilds the list from the
 * tournament's games and the team roster. Picking a member does not save at once: it records
 * selectedPlayer and asks for a reload, and only a newer state generation runs the duplicate check
 * and saveGame. Both save paths write the slot, set RESULT_OK and finish with the lift-down
 * animation.
 */
package tw.com.welnenix.android.feature.team.game;

import app.adapters.UserListAdapter;
import app.golf.data.SocialRepository;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.dto.TeamMembership;
import com.felipecsl.quickreturn.library.QuickReturnAdapter;
import app.model.PlayerItem2;
import com.felipecsl.quickreturn.library.widget.AbsListViewQuickReturnAttacher;
import com.felipecsl.quickreturn.library.widget.QuickReturnAttacher;
import app.sort.PlayerNameComparator;
import app.tournament2.ChangeGroupPlayerUiState;
import app.tournament2.TournamentPlayersViewModel;
import app.golf.ui.AppUtils;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

public class ChangeGroupPlayerActivity extends BaseChangeGroupActivity {
	
	private static final String TAG = ChangeGroupPlayerActivity.class.getName();
	/**
	 * Zero-based index into games of the group being edited; -1 when the extra is missing, which
	 * stops every save path.
	 */
	private int groupIndex;
	/**
	 * Slot within the group's game that gets overwritten; -1 when missing, which also stops
	 * saving.
	 */
	private int editPlayerIndex;
	/**
	 * Only chooses between the add and change wording of the toolbar title.
	 */
	private boolean isAddPlayer;
	private String tournamentObjectId;
	private String teamObjectId;
	/**
	 * Member picked from the list that is waiting for a refreshed state before it is saved; null
	 * when nothing is pending. Whether it is set also decides if toggleLoading shows the dialog.
	 */
	private PlayerItem2 selectedPlayer;
	private EditText searchEditText;
	private ProgressBar progressBar;
	private UserListAdapter adapter;
	/**
	 * Game models of the tournament, one per group, replaced on each complete state; null until
	 * the first state with a tournament and players arrives.
	 */
	private List games;
	SocialRepository groupRepository;
	/**
	 * Highest state generation already acted on; it starts at 0, so a pending selection is handled
	 * at most once per newer generation.
	 */
	private int lastVersion;
	
	// Manages player data for change group player flow.
	private TournamentPlayersViewModel viewModel;
	private final View.OnClickListener backClickListener = view -> onBackClicked(view);
	private final View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.add_players:
					showPlayerDialog();
					break;
				case R.id.clean_text:
					searchEditText.setText("");
					break;
				// Tapping the area around the search field opens the keyboard and focuses the
				// field.
				case R.id.clean_text_layout:
					AppUtils.showSoftKeyboard(ChangeGroupPlayerActivity.this);
					searchEditText.requestFocus();
					break;
				default:
					break;
			}
		}
	};
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PlayerItem2 selectedItem = adapter.getItem(position);
			// Only items of type 0 can be picked; taps on any other adapter item type are ignored.
			if (selectedItem.getType() != 0) return;
			if (groupIndex == -1) {
				Log.w(TAG, "groupIndex=-1");
				return;
			}
			if (groupIndex >= games.size()) {
				Log.w(TAG, "groupIndex >= games.size()");
				return;
			}
			if (editPlayerIndex == -1) {
				Log.w(TAG, "editPlayerIndex=-1");
				return;
			}
			if (tournamentObjectId == null) {
				Log.w(TAG, "tournamentObjectId = " + tournamentObjectId);
				return;
			}
			// The save waits for a reload, so the duplicate check in onPlayersLoaded runs against
			// fresh group data rather than the list the user was looking at.
			selectedPlayer = selectedItem;
			viewModel.loadTournamentTeam(tournamentObjectId, teamObjectId);
		}
	};
	private final TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The watcher is attached in initViews before the adapter is created, hence the null
			// check.
			if (adapter != null) {
				adapter.getFilter().filter(s);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Hides the keyboard as soon as the user starts dragging the list.
			if(scrollState == SCROLL_STATE_TOUCH_SCROLL)
				AppUtils.hideKeyboard(ChangeGroupPlayerActivity.this);
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the same lift-down exit animation as the other ways of leaving this screen.
		overridePendingTransition(R.anim.anim_stay, R.anim.anim_lift_down);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_group_player);
		// A fresh start reads the launch extras; after recreation the same keys are read from the
		// bundle written by onSaveInstanceState.
		if (savedInstanceState == null) {
			groupIndex = getIntent().getIntExtra("arg_group_index", -1);
			editPlayerIndex = getIntent().getIntExtra("arg_edit_player_index", -1);
			isAddPlayer = getIntent().getBooleanExtra("arg_is_add_player", false);
			tournamentObjectId = getIntent().getStringExtra("arg_game_tournament_object_id");
			teamObjectId = getIntent().getStringExtra("arg_teamObjectId");
		} else {
			groupIndex = savedInstanceState.getInt("arg_group_index", -1);
			editPlayerIndex = savedInstanceState.getInt("arg_edit_player_index", -1);
			isAddPlayer = savedInstanceState.getBoolean("arg_is_add_player", false);
			tournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
			teamObjectId = savedInstanceState.getString("arg_teamObjectId");
		}
		// Views and the adapter must exist before the observer is registered, because
		// onPlayersLoaded uses progressBar and adapter.
		initViews();
		viewModel = new ViewModelProvider(this).get(TournamentPlayersViewModel.class);
		viewModel.getState().observe(this, this::onPlayersLoaded);
		Log.w(TAG, "tournamentObjectId = " + tournamentObjectId);
		// Without a tournament id nothing is requested here, and the list stays empty.
		if (tournamentObjectId != null) {
			viewModel.loadTournamentIfMissing(tournamentObjectId, teamObjectId);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		View view = View.inflate(this, R.layout.actionbar_title, null);
		// With no action bar, the custom title view is skipped and the default menu handling runs.
		if (actionBar == null || view == null) {
			return super.onCreateOptionsMenu(menu);
		}
		TextView textView = view.findViewById(R.id.tv_toolbar_title);
		if (isAddPlayer)
			textView.setText(R.string.change_group_player_title_for_add);
		else
			textView.setText(R.string.change_group_player_title);
		ImageView back = view.findViewById(R.id.backButton);
		back.setOnClickListener(backClickListener);
		// INVISIBLE hides the right button but keeps its space, so the title layout does not
		// shift.
		view.findViewById(R.id.rightButton).setVisibility(View.INVISIBLE);
		actionBar.setCustomView(view);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		searchEditText = null;
		progressBar = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtils.hideKeyboard(this);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("arg_group_index", groupIndex);
		outState.putInt("arg_edit_player_index", editPlayerIndex);
		outState.putBoolean("arg_is_add_player", isAddPlayer);
		outState.putString("arg_game_tournament_object_id", tournamentObjectId);
		outState.putString("arg_teamObjectId", teamObjectId);
	}

	/**
	 * Callback for saveGame; a null error logs nothing.
	 */
	private static void logSaveError(Throwable error) {
		if (error != null) {
			Log.w(TAG, "save player fail: " + error);
		}
	}

	private void onBackClicked(View v) {
		if (v.getId() == R.id.backButton) {
			finish();
			overridePendingTransition(R.anim.anim_stay, R.anim.anim_lift_down);
		}
	}

	/**
	 * Flattens every group's slots into list items and tags each with its 1-based group number, so
	 * the game at index 0 is group 1. A slot with a linked user takes that user's real name; a
	 * slot without one becomes a guest under its stored nickname. Slots with no user and an empty
	 * nickname are dropped, so a group holding [user A, "Bob", ""] yields two items.
	 */
	private List collectGamePlayers(List gameModels) {
		PlayerItem2 playerItem;
		int i;
		int j;
		String playerNickname;
		UserModel groupPlayer;
		List<PlayerItem2> groupPlayers = new ArrayList<>();
		for (i = 0; i < gameModels.size(); i++) {
			Log.v(TAG, "gameModels.get(i).getPlayerNickNameCount() = " + ((GameModel) gameModels.get(i)).getPlayerNickNameCount());
			for (j = 0; j < ((GameModel) gameModels.get(i)).getPlayerNickNameCount(); j++) {
				playerItem = new PlayerItem2();
				groupPlayer = ((GameModel) gameModels.get(i)).getPlayer(j);
				if (groupPlayer == null) {
					playerNickname = ((GameModel) gameModels.get(i)).getPlayerNickname(j);
					playerItem.setGuest(true);
				} else {
					playerItem.setUser(groupPlayer);
					playerNickname = groupPlayer.getRealName();
					playerItem.setGuest(false);
				}
				playerItem.setName(playerNickname);
				playerItem.setGroupNumber(i + 1);
				if (groupPlayer != null || !playerNickname.isEmpty())
					groupPlayers.add(playerItem);
			}
		}
		return groupPlayers;
	}

	// Team players that are not already placed in a group.
	@NonNull
	private List filterTeamPlayers(List teamPlayerModels, List groupPlayers) {
		UserModel playerModel;
		PlayerItem2 p;
		String teamPlayerObjectId;
		String groupPlayerObjectId;
		int i;
		List<PlayerItem2> remainingTeamPlayers = new ArrayList<>();
		// Compares each member's user object id with the user id of every non-guest group item; a
		// match skips that member through the labelled continue. Guests never match, because they
		// are skipped before the comparison.
		MAIN_LOOP:
		for (i = 0; i < teamPlayerModels.size(); i++) {
			playerModel = ((GolfTeamPlayerModel) teamPlayerModels.get(i)).getUser();
			teamPlayerObjectId = playerModel.getObjectId();
			for (PlayerItem2 player : (List<PlayerItem2>) groupPlayers) {
				if (player.isGuest())
					continue;
				groupPlayerObjectId = player.getUserId();
				if (teamPlayerObjectId.equals(groupPlayerObjectId)) {
					continue MAIN_LOOP;
				}
			}
			p = new PlayerItem2();
			p.setName(playerModel.getRealName());
			// Any status other than the pending string gives false here.
			p.setAcceptancePending("USER_ACCEPTANCE_PENDING".equals(((GolfTeamPlayerModel) teamPlayerModels.get(i)).getStatus()));
			p.setUser(playerModel);
			remainingTeamPlayers.add(p);
		}
		return remainingTeamPlayers;
	}
	/**
	 * Writes the selected member's user into slot editPlayerIndex of the group's game, replacing
	 * name and contact and clearing note and favourite game, then saves and closes with RESULT_OK.
	 * The guards repeat the item listener's checks against games as reloaded; if one fails, the
	 * method returns silently and selectedPlayer stays set.
	 */
	private void saveSelectedPlayer() {
		if (groupIndex == -1) {
			return;
		}
		if (groupIndex >= games.size()) {
			return;
		}
		GameModel game = (GameModel) games.get(groupIndex);
		if (editPlayerIndex == -1) {
			return;
		}
		UserModel playerModel = selectedPlayer.getUser();
		game.setPlayer(editPlayerIndex, playerModel);
		game.setPlayerName(editPlayerIndex, playerModel.getRealName());
		// Anonymous users get an empty contact; other users get their username as contact.
		if (playerModel.isAnonymousUser()) {
			game.setPlayerContact(editPlayerIndex, "");
		} else {
			game.setPlayerContact(editPlayerIndex, String.valueOf(playerModel.getUsername()));
		}
		game.setPlayerNote(editPlayerIndex, null);
		game.setFavoriteGame(editPlayerIndex, null);
		// Save errors are only logged, so the result is RESULT_OK whatever the save's outcome.
		groupRepository.saveGame(game, ChangeGroupPlayerActivity::logSaveError);
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.anim_stay, R.anim.anim_lift_down);
	}
	private void initViews() {
		progressBar = findViewById(R.id.progressBar);
		searchEditText = findViewById(R.id.et_search);
		searchEditText.setHint(R.string.change_group_player_search);
		searchEditText.addTextChangedListener(searchWatcher);
		View cleatTextLayout = findViewById(R.id.clean_text_layout);
		View cleanText = findViewById(R.id.clean_text);
		View addPlayers = findViewById(R.id.add_players);
		cleatTextLayout.setOnClickListener(actionClickListener);
		cleanText.setOnClickListener(actionClickListener);
		addPlayers.setOnClickListener(actionClickListener);
		ListView lv = findViewById(R.id.listView1);
		adapter = new UserListAdapter(this);
		// The list shows the QuickReturnAdapter wrapper, while filtering, replaceItems and item
		// lookups go to the inner adapter.
		lv.setAdapter(new QuickReturnAdapter(adapter));
		int height = (int) AppUtils.dpToPx(this, 65);
		QuickReturnAttacher helper = QuickReturnAttacher.forView(lv);
		// Registers the add-players button as the quick-return target, with its 65 dp height
		// converted to pixels.
		helper.addTargetView(addPlayers, 0, height);
		// The scroll and item-click listeners are attached only through the AbsListView attacher;
		// if forView returned another type, taps on list items would do nothing.
		if(helper instanceof AbsListViewQuickReturnAttacher) {
			AbsListViewQuickReturnAttacher holder = (AbsListViewQuickReturnAttacher)helper;
			holder.addOnScrollListener(scrollListener);
			holder.setOnItemClickListener(itemClickListener);
		}
	}

	/**
	 * Runs on every state emission. An error clears any pending selection, and a state without
	 * tournament or players counts as still incomplete. Otherwise it keeps only ACTIVE and
	 * USER_ACCEPTANCE_PENDING members, sorts them by name, and gives the adapter both the members
	 * not yet in a group and the group players.
	 */
	private void onPlayersLoaded(ChangeGroupPlayerUiState state) {
		toggleLoading(state.isLoading());
		if (state.getError() != null) {
			progressBar.setVisibility(View.GONE);
			Log.w(TAG, "get fail: " + state.getError());
			selectedPlayer = null;
			return;
		}
		if (state.getTournament() == null || state.getPlayers() == null) {
			return;
		}
		progressBar.setVisibility(View.GONE);
		GolfTeamTournamentModel tournamentModel = (GolfTeamTournamentModel) state.getTournament();
		games = tournamentModel.getGames();
		List<GolfTeamPlayerModel> activePlayers = new ArrayList<>();
		for (TeamMembership teamPlayer : state.getPlayers()) {
			GolfTeamPlayerModel player = (GolfTeamPlayerModel) teamPlayer;
			if (player.getStatus().equals("ACTIVE")
					|| player.getStatus().equals("USER_ACCEPTANCE_PENDING")) {
				activePlayers.add(player);
			}
		}
		Collections.sort(activePlayers, new PlayerNameComparator());
		List game = collectGamePlayers(games);
		List items = filterTeamPlayers(activePlayers, game);
		adapter.replaceItems(items, game);
		adapter.notifyDataSetChanged();
		// Example: the first load sets lastVersion to 1 with nothing pending; after a tap the
		// reload arrives as generation 2 and the selection is saved. An emission that repeats a
		// generation already seen only refreshes the list.
		if (state.getGeneration() > lastVersion) {
			lastVersion = state.getGeneration();
			if (selectedPlayer != null) {
				// If the refreshed groups already hold the picked player, the save is abandoned
				// with a toast and the selection is cleared.
				if (adapter.isPlaying(selectedPlayer)) {
					Toast.makeText(getApplicationContext(), R.string.change_group_player_is_duplicate, Toast.LENGTH_SHORT).show();
					selectedPlayer = null;
					return;
				}
				saveSelectedPlayer();
			}
		}
	}

	// Shows the refetch loading dialog only while a selected player is waiting to be saved.
	private void toggleLoading(boolean isLoading) {
		// The dialog is looked up by tag, so repeated loading states do not stack dialogs. Any
		// existing one is dismissed once loading ends or no selection is pending.
		MessageDialogFragment dialog = (MessageDialogFragment) getSupportFragmentManager().findFragmentByTag("change_group_player_refetch_loading");
		if (isLoading && selectedPlayer != null) {
			if (dialog == null) {
				MessageDialogFragment.newInstance().show(getSupportFragmentManager(), "change_group_player_refetch_loading");
			}
		} else if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Builds the dialog in code: a circular avatar above a single-line name field. OK passes the
	 * field to onDialogConfirm, and Cancel only hides the keyboard.
	 */
	private void showPlayerDialog() {
		LinearLayout linearLayout = new LinearLayout(ChangeGroupPlayerActivity.this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		int dp12 = (int) AppUtils.dpToPx(this, 12);
		linearLayout.setPadding(dp12, dp12, dp12, dp12);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayout.setLayoutParams(relativeLayoutParam);

		ImageView imageView = new ImageView(this);
		RelativeLayout.LayoutParams theParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		theParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		theParams.setMargins(0, 50, 0, 50);
		imageView.setLayoutParams(theParams);
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
		imageView.setImageBitmap(AppUtils.toCircleBitmap(icon));
		relativeLayout.addView(imageView);

		final EditText playerNameEditText = new EditText(ChangeGroupPlayerActivity.this);
		ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(30, 0, 30, 0);
		playerNameEditText.setLayoutParams(layoutParams);
		playerNameEditText.setHint(getString(R.string.change_group_player_add_hint));
		playerNameEditText.setSingleLine();
		playerNameEditText.setPadding(20, 0, 20, 0);
		playerNameEditText.setBackgroundResource(R.drawable.et_selector);
		playerNameEditText.requestFocus();

		linearLayout.addView(relativeLayout);
		linearLayout.addView(playerNameEditText);

		MaterialAlertDialogBuilder playerDialogBuilder = new MaterialAlertDialogBuilder(ChangeGroupPlayerActivity.this);
		playerDialogBuilder.setView(linearLayout);
		playerDialogBuilder.setNegativeButton(R.string.change_group_player_cancel, (dialog, which) -> onDialogCancel(playerNameEditText, dialog, which));
		playerDialogBuilder.setPositiveButton(R.string.change_group_player_ok, (dialog, which) -> onDialogConfirm(playerNameEditText, dialog, which));
		playerDialogBuilder.show();
	}

	private void onDialogCancel(EditText playerNameEditText, DialogInterface dialog, int which) {
		AppUtils.hideKeyboardFromView(ChangeGroupPlayerActivity.this, playerNameEditText);
		playerNameEditText.setCursorVisible(false);
	}

	/**
	 * A blank field only shows a toast. Otherwise, if the indices and games are valid, the slot
	 * becomes a guest: no user, the typed name, an empty contact, and cleared note and favourite
	 * game.
	 */
	private void onDialogConfirm(EditText playerNameEditText, DialogInterface dialog, int which) {
		if (playerNameEditText.length() > 0) {
			if (groupIndex == -1) {
				return;
			}
			if (editPlayerIndex == -1) {
				return;
			}
			// As on the selection path, the groups must be loaded and hold groupIndex.
			if (games == null || groupIndex >= games.size()) {
				return;
			}
			GameModel game = (GameModel) games.get(groupIndex);
			game.setPlayer(editPlayerIndex, null);
			game.setPlayerName(editPlayerIndex, playerNameEditText.getText().toString());
			game.setPlayerContact(editPlayerIndex, "");
			game.setPlayerNote(editPlayerIndex, null);
			game.setFavoriteGame(editPlayerIndex, null);
			// The guest path uses updateGame with no error callback, unlike the member path's
			// saveGame.
			groupRepository.updateGame(game);
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.anim_stay, R.anim.anim_lift_down);
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.change_group_player_input_cannot_be_blank), Toast.LENGTH_SHORT).show();
		}
		// Reached after the blank-name toast and after a successful save; the early returns above
		// skip it.
		AppUtils.hideKeyboardFromView(ChangeGroupPlayerActivity.this, playerNameEditText);
		playerNameEditText.setCursorVisible(false);
	}
}
