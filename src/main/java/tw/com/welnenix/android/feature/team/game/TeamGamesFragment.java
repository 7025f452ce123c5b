/*
 * Shows a team's tournaments in a pull-to-refresh list. The list is filled first from a per-player
 * in-memory cache and then from the repository. A game detail screen opens through the navigation
 * controller when a row is tapped or when a stored destination id matches a loaded tournament. The
 * tournaments field holds the raw models and the adapter holds items built from them in the same
 * order, so a row position indexes straight into tournaments. Administrators get a menu that
 * starts TeamNewGameActivity with request code 1000, and detail screens report back under
 * "requestKey", which triggers a fresh fetch.
 */
package tw.com.welnenix.android.feature.team.game;

import app.golf.data.SocialRepository;
import app.golf.data.TournamentItemFactory;

import app.golf.ui.AppUtils;
import app.golf.ui.DateUtils;
import app.golf.ui.SharedPreferencesUtility;

import cache.TournamentCache;
import session.AppContextHolder;

import app.adapters.MenuListAdapter;
import app.adapters.TournamentListAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.AnimationListView;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;

public class TeamGamesFragment extends TeamGamesFragmentBase {

	private AnimationListView gamesListView;
	private WelnenixStoreHouseFrameLayout refreshLayout;
	private TournamentListAdapter gamesAdapter;
	/**
	 * Set when a reload is owed while this fragment's view is away or was just used for
	 * navigation; onViewCreated clears it only after starting a load while online.
	 */
	private boolean updateGames;
	/**
	 * Raw tournament models whose order matches the adapter rows; null until the first cache hit
	 * or load, and onViewCreated reads that null as "nothing loaded yet".
	 */
	private List tournaments;

	private String teamObjectId;
	private String playerObjectId;
	private boolean isAdministrator;
	private String teamName;
	SocialRepository repository;

	private void openGame(int position) {
		openGameDetail(position, false);
	}

	/**
	 * position indexes tournaments, so it must match the row order the adapter was built from;
	 * toListItems keeps that order one to one. Only the first two course zones are passed on, and
	 * an empty zone list passes none.
	 */
	private void openGameDetail(int position, boolean isFromLoad) {
		// Every value is read from the same model at position; getCourse() must return a course
		// here or this line throws.
		String gameName = ((GolfTeamTournamentModel)tournaments.get(position)).getTournamentName();
		String gameDate = DateUtils.formatDate(((GolfTeamTournamentModel) tournaments.get(position)).getTournamentDate());
		String gameTime = DateUtils.formatTime(((GolfTeamTournamentModel) tournaments.get(position)).getTournamentDate());
		String gameCourse = ((GolfTeamTournamentModel)tournaments.get(position)).getCourse().getCourseName();

		// The model itself travels wrapped in a ParseObjectProxy, next to preformatted display
		// strings and this fragment's team, player and administrator values.
		Bundle bundle = new Bundle();
		ParseObjectProxy proxy = new ParseObjectProxy();
		proxy.setParseObject((GolfTeamTournamentModel)tournaments.get(position));
		bundle.putParcelable("arg_parse_object_proxy", proxy);
		bundle.putString("arg_game_name", gameName);
		bundle.putString("arg_game_date", gameDate);
		bundle.putString("arg_game_time", gameTime);
		bundle.putString("arg_game_course", gameCourse);
		bundle.putString("arg_game_tournament_object_id", ((GolfTeamTournamentModel)tournaments.get(position)).getObjectId());
		// With a null zone list neither zone key is set; with one zone only arg_game_zone1 is set.
		if (((GolfTeamTournamentModel) tournaments.get(position)).getCourseZones() != null && ((GolfTeamTournamentModel) tournaments.get(position)).getCourseZones().size() > 0) {
			bundle.putString("arg_game_zone1", ((GolfTeamTournamentModel) tournaments.get(position)).getCourseZones().get(0).getZoneName());
			if (((GolfTeamTournamentModel) tournaments.get(position)).getCourseZones().size() > 1)
				bundle.putString("arg_game_zone2", ((GolfTeamTournamentModel) tournaments.get(position)).getCourseZones().get(1).getZoneName());
		}
		bundle.putBoolean("arg_isAdministrator", isAdministrator);
		bundle.putString("arg_teamObjectId", teamObjectId);
		bundle.putString("arg_playerObjectId", playerObjectId);

		// The listener is registered before navigating, with this fragment as lifecycle owner, and
		// registering again for the same key replaces the earlier listener; any result the detail
		// screen sets under "requestKey" reloads the list through onEditGameResult.
		getParentFragmentManager().setFragmentResultListener("requestKey", this, (requestKey, bundle1) -> onEditGameResult(requestKey, bundle1));

		NavHostFragment.findNavController(TeamGamesFragment.this).navigate(R.id.action_teamGamesFragment_to_nav_game_detail, bundle);
	}

	/**
	 * The ListView position goes straight into tournaments, which relies on the adapter rows
	 * matching that list one to one.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = (adapterView, view, position, id) -> {
		openGame(position);
	};

	private void loadGamesWithCache() {
		fetchGames(true);
	}

	private void refreshGames() {
		fetchGames(false);
	}

	/**
	 * With useCache and a known player, the cached list is shown at once and the network fetch
	 * always follows; a cache miss still assigns tournaments, setting it to null until
	 * onGamesLoaded arrives.
	 */
	private void fetchGames(boolean useCache) {
		if (useCache && playerObjectId != null) {
			tournaments = (List) TournamentCache.getMap().get(playerObjectId);
			if (tournaments != null) {
				gamesAdapter.setItems(toListItems(tournaments));
				gamesAdapter.notifyDataSetChanged();
			}
		}

		repository.fetchTeamTournaments(teamObjectId, true, this::onGamesLoaded);
	}

	private View createEmptyView() {
		// Returns null when the fragment has no view yet, and setEmptyView then receives null.
		if (getView() == null)
			return null;
		// Inflated against the root for layout parameters but not attached, then added by hand so
		// the ListView can switch its visibility.
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.team_game_list_empty, (ViewGroup) getView(), false);
		((ViewGroup) getView()).addView(emptyView);
		// The guide layout is hidden for non-administrators, who never get the add-game menu.
		if (!isAdministrator) {
			LinearLayout layout = (LinearLayout) emptyView.findViewById(R.id.game_guide_line_layout);
			layout.setVisibility(View.GONE);
		}
		return emptyView;
	}

	private void onEditGameResult(String resultKey, Bundle bundle) {
		// autoRefresh shows the spinner, but refreshHandler ignores auto refreshes, so
		// refreshGames does the fetch and onGamesLoaded stops the spinner.
		refreshLayout.autoRefresh();
		refreshGames();
	}

	/**
	 * Callbacks can arrive after the fragment is detached, so isAdded is checked before any view
	 * is touched. A null list returns early, after the refresh spinner is stopped.
	 */
	private void onGamesLoaded(List<GolfTeamTournamentModel> golfTeamTournamentModels, Throwable e) {
		if (!isAdded())
			return;

		// The spinner is stopped on success and failure alike, before any early return.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.refreshComplete();
		}

		// A list that arrives together with an error gets the toast and is not applied, because
		// the update below runs only when e is null.
		if (e != null) {
			Toast.makeText(getActivity(), R.string.internet_conection_fail, Toast.LENGTH_SHORT).show();
		}

		if (golfTeamTournamentModels == null)
			return;

		if (e == null) {
			// The empty view is attached on the first successful load only, so an empty adapter
			// before then shows no "no games" screen.
			if (gamesListView.getEmptyView() == null) {
				gamesListView.setEmptyView(createEmptyView());
			}
			// tournaments is replaced before the adapter so row positions keep indexing the same
			// list.
			tournaments = golfTeamTournamentModels;
			gamesAdapter.setItems(toListItems(golfTeamTournamentModels));
			gamesAdapter.notifyDataSetChanged();

			// When the stored destination id matches a loaded tournament, its detail opens at
			// once, and the return skips the cache write below, leaving this player's cached list
			// as it was.
			String tournamentObjectId = SharedPreferencesUtility.getStringPref("pref_destination_bulletins_object_id", null);
			if (tournamentObjectId != null) {
				for (int i = 0; i < golfTeamTournamentModels.size(); i++) {
					if (tournamentObjectId.equals(golfTeamTournamentModels.get(i).getObjectId())) {
						openGameDetail(i, true);
						return;
					}
				}
			}

			// The cache is keyed by playerObjectId and holds the same list instance that
			// tournaments now references.
			TournamentCache.getMap().put(playerObjectId, golfTeamTournamentModels);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming from TeamNewGameActivity
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// Game added successfully
					final MessageDialogFragment loadingDialog = MessageDialogFragment.newInstance();
					loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");

					String tournamentObjectId = data.getStringExtra("arg_game_tournament_object_id");

                    repository.loadTournamentDetail(tournamentObjectId, (model, error) -> onGameReturned(loadingDialog, data, tournamentObjectId, model, error));

                    updateGames = true;
				}
			}
		}

		// For request 1002 the list reloads at once if the fragment is attached; otherwise the
		// reload waits for onViewCreated through updateGames.
		if (requestCode == 1002) {
			if (resultCode == Activity.RESULT_OK) {
				if (isAdded()) {
					refreshLayout.autoRefresh();
					refreshGames();
				} else {
					updateGames = true;
				}
			}
		}
	}

	/**
	 * Registered only when a newly created game's detail is opened; it reloads exactly as
	 * onEditGameResult does.
	 */
	private void onAddGameResult(String requestKey, Bundle bundle) {
		refreshLayout.autoRefresh();
		refreshGames();
	}

	/**
	 * The display strings come from the activity's result intent rather than from the loaded
	 * model. The administrator flag is fixed to true because only administrators can reach the
	 * add-game menu. On error the dialog is dismissed and nothing else happens.
	 */
	private void onGameReturned(MessageDialogFragment loadingDialog, Intent targetIntent, String tournamentObjectId, GolfTeamTournamentModel model, Throwable error) {
		if (!isAdded())
			return;

		loadingDialog.dismiss();
		if (error == null) {
			String gameName = targetIntent.getStringExtra("arg_game_name");
			String gameDate = targetIntent.getStringExtra("arg_game_date");
			String gameTime = targetIntent.getStringExtra("arg_game_time");
			String gameCourse = targetIntent.getStringExtra("arg_game_course");
			String course1 = targetIntent.getStringExtra("arg_game_zone1");
			String course2 = targetIntent.getStringExtra("arg_game_zone2");

			Bundle bundle = new Bundle();
			ParseObjectProxy proxy = new ParseObjectProxy();
			proxy.setParseObject(model);
			bundle.putParcelable("arg_parse_object_proxy", proxy);
			bundle.putString("arg_game_name", gameName);
			bundle.putString("arg_game_date", gameDate);
			bundle.putString("arg_game_time", gameTime);
			bundle.putString("arg_game_course", gameCourse);
			bundle.putString("arg_game_zone1", course1);
			bundle.putString("arg_game_zone2", course2);
			bundle.putString("arg_game_tournament_object_id", tournamentObjectId);
			bundle.putString("arg_teamObjectId", teamObjectId);
			bundle.putString("arg_playerObjectId", playerObjectId);
			bundle.putBoolean("arg_isAdministrator", true);

            getParentFragmentManager().setFragmentResultListener("requestKey", this, (requestKey, bundle1) -> onAddGameResult(requestKey, bundle1));

			NavHostFragment.findNavController(TeamGamesFragment.this).navigate(R.id.action_teamGamesFragment_to_nav_game_detail, bundle);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			teamObjectId = getArguments().getString("arg_teamObjectId");
			playerObjectId = getArguments().getString("arg_playerObjectId");
			isAdministrator = getArguments().getBoolean("arg_isAdministrator");
			teamName = getArguments().getString("arg_teamName");
		} else {
			teamObjectId = savedInstanceState.getString("arg_teamObjectId");
			playerObjectId = savedInstanceState.getString("arg_playerObjectId");
			isAdministrator = savedInstanceState.getBoolean("arg_isAdministrator");
			teamName = savedInstanceState.getString("arg_teamName");
		}
	}
 
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (isAdministrator) {
			inflater.inflate(R.menu.league_game_options_menu, menu);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_team_games, container, false);
		gamesListView = (AnimationListView)root.findViewById(R.id.games_list);
		refreshLayout = (WelnenixStoreHouseFrameLayout)root.findViewById(R.id.pullToRefreshLayout);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (gamesListView != null) {
			gamesListView.setAdapter(null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_team_add_new_game) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            TextView titleView = new TextView(getActivity());
            int padding = (int) AppUtils.dpToPx(getActivity(), 10.0F);
            titleView.setPadding(0, padding, 0, padding);
            titleView.setText(R.string.dialog_title_select_option);
            titleView.setTextSize(18.0F);
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setGravity(Gravity.CENTER);
            builder.setCustomTitle(titleView);

            MenuListAdapter adapter = new MenuListAdapter(getActivity());
            builder.setAdapter(adapter, (dialog, which) -> onMenuItemChosen(dialog, which));
            builder.show();
        }
        return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("arg_teamObjectId", teamObjectId);
		outState.putString("arg_playerObjectId", playerObjectId);
		outState.putBoolean("arg_isAdministrator", isAdministrator);
		outState.putString("arg_teamName", teamName);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshLayout.setPtrHandler(refreshHandler);
		// The adapter is created once and reused across view recreations, so rows already loaded
		// reappear without a fetch.
		if (gamesListView.getAdapter() == null) {
			if (gamesAdapter == null) {
				gamesAdapter = new TournamentListAdapter(getActivity());
			}
			gamesListView.setAdapter(gamesAdapter);
			gamesListView.setOnItemClickListener(itemClickListener);
		}
		TextView teamNameTextView = (TextView) view.findViewById(R.id.team_name_textView);
		teamNameTextView.setText(teamName);
		setHasOptionsMenu(true);

		// Loads when nothing has been loaded or a reload is owed. Offline, only a toast is shown
		// and updateGames stays set, so the next view creation tries again.
		if (tournaments == null || updateGames) {
			if (AppUtils.isNetworkConnected(getActivity())) {
				// stopRefresh starts an auto refresh, which shows the spinner; posting waits until
				// the layout has run.
				refreshLayout.post(() -> stopRefresh());
				loadGamesWithCache();

				updateGames = false;
			} else {
				Toast.makeText(getActivity().getApplicationContext(), R.string.internet_conection_fail, Toast.LENGTH_SHORT).show();  
			}
		}
	}

	private void onMenuItemChosen(DialogInterface dialogInterface, int which) {
		// Index 0 starts a new game with the GroupByGroup extra, index 1 without it, and any other
		// index does nothing.
		switch (which) {
			case 0:
				startNewGame(true);
				break;

			case 1:
				startNewGame(false);
				break;

			default:
				break;
		}
	}
	private void stopRefresh() {
		refreshLayout.autoRefresh();
	}

	private void startNewGame(boolean isAutoPaperless) {
		// These extras are read by TeamNewGameActivity.onCreate. GroupByGroup is only put when
		// true, and the activity defaults a missing value to false.
		Intent data = new Intent(getActivity(), TeamNewGameActivity.class);
		data.putExtra("arg_teamObjectId", teamObjectId);
		data.putExtra("arg_playerObjectId", playerObjectId);
		data.putExtra("Is_Add_New_Game", true);
		if (isAutoPaperless) {
			data.putExtra("GroupByGroup", true);
		}
		// Request code 1000 routes the result to the new-game branch of onActivityResult.
		startActivityForResult(data, 1000);
		getActivity().overridePendingTransition(R.anim.animation_enter_from_right, 2130771982);
	}

	/**
	 * A null list yields an empty item list. The current user's id is read once per build so every
	 * row uses the same one.
	 */
	private List toListItems(List<GolfTeamTournamentModel> tournaments) {
		String userId = AppContextHolder.getCurrentUserId();

		List items = new ArrayList();
		if (tournaments != null) {
			for (GolfTeamTournamentModel tournament : tournaments) {
				items.add(TournamentItemFactory.makeTournamentItem(tournament, userId));
			}
		}

		return items;
	}

	private final in.srain.cube.views.ptr.PtrHandler refreshHandler = new in.srain.cube.views.ptr.PtrHandler() {
		@Override
		public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
			// PtrDefaultHandler allows a pull only when the list content cannot scroll further up,
			// that is, when it sits at the top.
			return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}

		@Override
		public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
			// Auto refreshes are skipped because each caller of autoRefresh starts its own fetch.
			// Handling them here would fetch twice.
			if (frame.isAutoRefresh()) {
				return;
			}

			// A manual pull fetches without the cache when online; offline it shows a toast and
			// ends the spinner itself, since no onGamesLoaded will do it.
			if (AppUtils.isNetworkConnected(getActivity())) {
				reloadAll();
			} else {
				Toast.makeText(getActivity(), R.string.internet_conection_fail, Toast.LENGTH_SHORT).show();
				if (frame.isRefreshing()) {
					frame.refreshComplete();
				}
			}
		}
	};

	/**
	 * Used by the manual pull; it always skips the cache and goes straight to the repository.
	 */
	void reloadAll() {
		refreshGames();
	}
}
