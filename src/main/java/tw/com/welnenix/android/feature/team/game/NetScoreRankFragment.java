/*
 * Shows a team tournament's players ranked by net score, with pull-to-refresh and name search.
 * onCreate restores the tournament, team id and game date from the arguments or saved state, and
 * onViewCreated wires the listeners and adapter and then calls loadTournament. When the tournament
 * arrives and has games, loadHandicaps fetches the team handicaps. onScoresLoaded stores them in
 * handicaps, and rows() then turns each game's front and back scorecards into ranked NetScoreRow
 * items for the adapter. Pull-to-refresh reruns the same chain, and typing in the search box
 * filters the adapter.
 */
package tw.com.welnenix.android.feature.team.game;

import app.adapters.PlayerScoreAdapter;
import app.golf.data.SocialRepository;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.dto.GameSnapshot;
import app.dto.PlayerSnapshot;
import app.dto.ScorecardSnapshot;
import app.dto.TeamHandicapRowDto;
import app.game.GameMapper;
import welnenix.com.tw.welnenix.R;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import score.NetScoreRow;
import app.golf.ui.AppUtils;
import app.golf.ui.DateUtils;

import android.os.Bundle;
import android.text.Editable;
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

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tw.com.welnenix.android.feature.score.PagerScrollStateListener;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;

public class NetScoreRankFragment extends NetScoreRankFragmentBase 
									implements PagerScrollStateListener  {
	// 參賽選手以及差點
	private List handicaps;
	// 參賽選手的成績
	private List scoreRows;
	private PlayerScoreAdapter adapter;
	private String teamObjectId;
	// 比賽日期
	private String gameDate;
	SocialRepository tournamentService;
	private MessageDialogFragment loadingDialog;
	private ParseObjectProxy proxy;
	private GolfTeamTournamentModel tournament;
	private EditText searchInput;
	private WelnenixStoreHouseFrameLayout refreshLayout;
	// 成績區塊的容器
	private FrameLayout resultContainer;
	private TextView dateText;
	private ListView listView;
	/**
	 * Drives pull-to-refresh: a pull is allowed only when the list can be pulled down, and a
	 * manual pull reloads the tournament.
	 */
	private final PtrHandler refreshHandler = new PtrHandler() {

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame,
				View content, View header) {
			return PtrDefaultHandler.checkContentCanBePulledDown(
					frame, content,
					header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// Auto refreshes are ignored here, so only a user's pull starts a reload.
			if (frame.isAutoRefresh()) {
				return;
			}
			AppUtils.hideKeyboard(getActivity());
			if (AppUtils.isNetworkConnected(getActivity())) {
				loadTournament();
				// Clearing the search text also fires searchWatcher, which resets the adapter
				// filter.
				searchInput.setText("");
			} else {
				Toast.makeText(getActivity(), R.string.network_fail, Toast.LENGTH_SHORT)
						.show();
				// Without a network the reload is skipped, so the refresh spinner has to be
				// stopped here.
				frame.refreshComplete();
			}
		}
	};
	/**
	 * The clear icon empties the search text; a tap anywhere on the search area focuses the input
	 * and opens the keyboard.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			default:
				return;
			case R.id.searchInputClear:
				searchInput.setText("");
				return;
			case R.id.searchAreaView:
				AppUtils.showSoftKeyboard(getActivity());
				searchInput.requestFocus();
				return;
			}
		}
	};
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view,
				int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(
				AbsListView view, int scrollState) {
			switch (scrollState) {
			default:
				return;
			// Hides the keyboard as soon as the user starts dragging the list; other scroll states
			// do nothing.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				AppUtils.hideKeyboard(getActivity());
				return;
			}
		}
	};
	private final TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s,
				int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s,
				int start, int before,
				int count) {
			// The adapter is created in onViewCreated, so text changes before that point are
			// ignored.
			if (adapter == null)
				return;
			adapter.getFilter().filter(s);
		}
	};

	// 建立rows
	private List rows(List objects) {
		List rows = new ArrayList();
		if (objects != null) {
			for (int i = 0; i < objects.size(); i++) {
				GameSnapshot games = (GameSnapshot) objects.get(i);
				List scorecards = games.getScorecards();
				if (scorecards.size() >= 2) {
					// 前九洞、後九洞
					ScorecardSnapshot frontScorecard = (ScorecardSnapshot) scorecards.get(0);
					ScorecardSnapshot backScorecard = (ScorecardSnapshot) scorecards.get(1);

					// Index j is shared by the players list, the score sums and the score lists,
					// so those lists must be in the same player order.
					for (int j = 0; j < games.countQualifiedPlayers(); j++) {
						PlayerSnapshot player = games.getPlayers().get(j);
						// Unlinked players are skipped, but j still advances, which keeps the
						// index alignment for the players that follow.
						if (!player.isLinked())
							continue;
						NetScoreRow row = new NetScoreRow();

						// 取出名字
						String name = player.getRealName();
						if (name == null) {
							name = player.getNickname();
						}
						row.setName(name);

						// 根據userObjectId 找出儲存在本地的差點值，以第一筆相符的為準
						String handicap = null;
						// Stops at the first entry whose player id matches, even if that entry has
						// no handicap, so the row's handicap is then null.
						for (int n = 0; n < handicaps.size(); n++) {
							HandicapEntry entry = (HandicapEntry) handicaps.get(n);
							if (entry.getPlayerId() == null
									|| !entry.getPlayerId().equals(player.getObjectId()))
								continue;
							if (entry.getHandicap() != null) {
								handicap = String.valueOf(entry.getHandicap());
							}
							break;
						}
						row.setHandicap(handicap);
						int p = (Integer) frontScorecard.getScoreSums().get(j);
						int m = (Integer) backScorecard.getScoreSums().get(j);
						// Gross is the front sum plus the back sum, e.g. 42 + 45 = 87, with 45
						// kept as the back score.
						row.setGrossScore(p + m);
						row.setBackScore(m);
						row.setQualified(true);

						// 以下程式開始整理成績單，前後九洞的最後一筆不列入
						List frontPars = frontScorecard.getZone().getPar();
						List backPars = backScorecard.getZone().getPar();
						// Drops the last element of each par list, e.g. 10 + 10 entries give 9 + 9
						// = 18 holes.
						int k = frontPars.size() - 1 + backPars.size() - 1;
						String[] holeNames = new String[k];
						for (int t = 0; t < k; t++) {
							// With 10 front entries, t 0–8 read front indices 0–8 and t 9–17 read
							// back indices 0–8 (t - 10 + 1).
							if (t < frontPars.size() - 1) {
								holeNames[t] = (String) frontPars.get(t);
							} else {
								holeNames[t] = (String) backPars.get(t - frontPars.size() + 1);
							}
						}
						String[] holeScores = new String[k];
						List frontScores = (List) frontScorecard.getScores().get(j);
						List backScores = (List) backScorecard.getScores().get(j);
						// The front/back split here uses the size of the player's front score
						// list, so that list's last element is the one skipped.
						for (int t = 0; t < k; t++) {
							if (t < frontScores.size() - 1) {
								holeScores[t] = (String) frontScores.get(t);
							} else {
								holeScores[t] = (String) backScores.get(t - frontScores.size() + 1);
							}
						}
						row.setHoleData(holeScores, holeNames);
						rows.add(row);
					}
				}
			}
			Collections.sort(rows, new NetScoreRow.ByNetScore());
			List ranks = new ArrayList();
			// Gives one rank string per sorted row, so ranks.get(m) always refers to the row
			// before it. A row whose getRank() is null gets "-".
			for (int k = 0; k < rows.size(); k++) {
				if (((NetScoreRow) rows.get(k)).getRank() == null) {
					ranks.add("-");
				} else if (k == 0) {
					ranks.add(String.valueOf(k + 1));
				} else {
					Integer netScore = ((NetScoreRow) rows.get(k)).getNetScore();
					int m = k - 1;
					Integer lastNetScore = ((NetScoreRow) rows.get(m)).getNetScore();
					// Equal net scores share the previous row's rank, so net scores 70, 72, 72, 75
					// become 1, 2, 2, 4.
					if (netScore != null && lastNetScore != null
							&& netScore.intValue() == lastNetScore.intValue()) {
						// 設定相同排名
						ranks.add((String) ranks.get(m));
					} else {
						ranks.add(String.valueOf(k + 1));
					}
				}
				// 設定排名
				((NetScoreRow) rows.get(k)).setRank((String) ranks.get(k));
			}
		}
		return rows;
	}

	/**
	 * 取得差點以及參賽選手的資料
	 */
	private void loadHandicaps() {
		// The handicaps are fetched for the team at the game date, and the result goes to
		// onScoresLoaded.
		Date date = DateUtils.parseDate(gameDate);
		// 撈出差點資料之後，存入本地資料
		tournamentService.fetchTeamHandicaps(teamObjectId, date, (list, e1) -> onScoresLoaded(list, e1));
	}

	private void loadTournament() {
		// Reloads the current tournament by object id; onTournamentLoaded handles the result.
		tournamentService.loadTournamentDetail(
				tournament.getObjectId(), (model, e1) -> onTournamentLoaded(model, e1));
	}

	private void onScoresLoaded(List rows, Throwable t) {
		// The callback can arrive after the fragment is detached, so it stops before touching any
		// views.
		if (!isAdded()) {
			return;
		}
		if (refreshLayout.isRefreshing()) {
			refreshLayout.refreshComplete();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Scores are shown only when there is no error and at least one handicap row; otherwise
		// the result block is hidden and an empty-view message asks for players.
		if (t == null && rows.size() > 0) {
			resultContainer.setVisibility(View.VISIBLE);
			handicaps = new ArrayList();
			for (TeamHandicapRowDto row : (List<TeamHandicapRowDto>) rows) {
				HandicapEntry entry = new HandicapEntry();
				entry.setHandicap(row.getHandicap());
				entry.setPlayerId(row.getUserObjectId());
				handicaps.add(entry);
			}
			if (rows.size() > 0) {
				// The date label shows the valid-from date of the first handicap row.
				String strDate = DateUtils.formatMonthDay(((TeamHandicapRowDto) rows.get(0)).getValidFrom());
				dateText.setText(strDate);
			}
			// The converted rows are kept in scoreRows and also handed to the adapter.
			List convertScores = scoreRows = rows(GameMapper.toGames(tournament.getGames()));
			adapter.setItems(convertScores);
			adapter.notifyDataSetChanged();
		} else {
			resultContainer.setVisibility(View.GONE);

			// The empty view is set only once, so a later failure does not change its text.
			if(listView.getEmptyView() == null){
				View v = getView();
				if(v != null){
					TextView txt = (TextView)v.findViewById(R.id.emptyView);
					txt.setText(R.string.team_need_player);
					listView.setEmptyView(txt);
				}
			}
		}
	}

	private void onTournamentLoaded(GolfTeamTournamentModel additional, Throwable t) {
		// Needs the view as well, because the no-games branch looks up the empty view from it.
		if (!isAdded() || getView() == null) {
			return;
		}
		if (refreshLayout.isRefreshing()) {
			refreshLayout.refreshComplete();
		}

		if (t == null) {
			// On success the loaded model replaces the tournament, and later reloads use its
			// object id.
			tournament = additional;

			if (scoreRows == null) {
				scoreRows = new ArrayList();
			}
			// 如果場次大於零，才取得差點資料
			if (tournament.getGames().size() > 0) {
				loadHandicaps();
			} else {

				if (refreshLayout.isRefreshing()) {

					refreshLayout.refreshComplete();
				}

				if (loadingDialog != null) {

					loadingDialog.dismiss();
					loadingDialog = null;
				}

				if (listView.getEmptyView() == null) {

					TextView txt = getView().findViewById(R.id.emptyView);

					txt.setText(R.string.no_data);
					listView.setEmptyView(txt);
				}
			}
		} else {
			if (refreshLayout.isRefreshing()) {
				refreshLayout.refreshComplete();
			}

			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

	private void showRulesDialog() {
		if (getView() == null) {
			return;
		}
		// The rule text is formatted with whatever the date label currently shows, which is the
		// handicap date once onScoresLoaded has set it.
		TextView textView = getView().findViewById(R.id.selectDate);
		String message = String.format(getString(R.string.team_tournament_rule_dialog_message),
				textView.getText().toString());
		new MaterialAlertDialogBuilder(requireActivity())
				.setTitle(R.string.showRules)
				.setMessage(getString(R.string.team_tournament_rule_dialog_team_title) + "\n\n" + message)
				.setPositiveButton(R.string.action_ok, null)
				.show();
	}

	/**
	 * The keys match onSaveInstanceState, so a recreated fragment restores the same proxy, team id
	 * and game date. onViewCreated and loadTournament read tournament, which is taken from the
	 * proxy here.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			this.proxy = (ParseObjectProxy) getArguments().getParcelable("arg_parse_object_proxy");
			this.teamObjectId = getArguments().getString("arg_teamObjectId");
			this.gameDate = getArguments().getString("arg_game_date");
		} else {
			this.proxy = ((ParseObjectProxy) savedInstanceState
					.getParcelable("arg_parse_object_proxy"));
			this.teamObjectId = savedInstanceState.getString("arg_teamObjectId");
			this.gameDate = savedInstanceState.getString("arg_game_date");
		}
		if (this.proxy != null) {
			this.tournament = (GolfTeamTournamentModel) this.proxy.getParseObject();
		}
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_action_rules, menu);
	}

	/**
	 * Binds the views that the listeners and callbacks later use through these fields.
	 */
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_net_score_rank, container, false);
		this.searchInput = ((EditText) view
				.findViewById(R.id.searchInput));
		this.refreshLayout = ((WelnenixStoreHouseFrameLayout) view
				.findViewById(R.id.ptrStoreHouseLayout));
		this.resultContainer = ((FrameLayout) view
				.findViewById(R.id.resultContainer));
		this.dateText = ((TextView) view.findViewById(R.id.selectDate));
		this.listView = ((ListView) view.findViewById(R.id.listView));
		return view;
	}

	/**
	 * Detaches the adapter from the old list; the adapter field is kept and reused when the view
	 * is created again.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		if (this.listView != null) {
			this.listView.setAdapter(null);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_rules) {
			showRulesDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turns pull-to-refresh off while the pager is being dragged sideways and back on when it is
	 * idle, so the two gestures do not compete; other states leave it unchanged.
	 */
	@Override
	public void onPagerScrollStateChange(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			this.refreshLayout.setEnabled(false);
		}
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			this.refreshLayout.setEnabled(true);
		}
	}

	public void onPause() {
		super.onPause();
		AppUtils.hideKeyboard(getActivity());
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("arg_parse_object_proxy", this.proxy);
		outState.putString("arg_teamObjectId", this.teamObjectId);
		outState.putString("arg_game_date", this.gameDate);
	}

	/**
	 * Runs on every view creation, so each new view loads the tournament again. The course name is
	 * set only when the tournament has a course.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.refreshLayout.setPtrHandler(this.refreshHandler);
		this.searchInput.setHint(R.string.tips_search_user);
		this.searchInput.addTextChangedListener(this.searchWatcher);
		((RelativeLayout) view.findViewById(R.id.searchAreaView))
		.setOnClickListener(this.clickListener);
		((ImageView) view.findViewById(R.id.searchInputClear))
		.setOnClickListener(this.clickListener);
		TextView tournamentDateText = (TextView) view
				.findViewById(R.id.tournamentDate);
		TextView tournamentCourseText = (TextView) view
				.findViewById(R.id.tournamentCourse);
		tournamentDateText.setText(DateUtils.formatDate(this.tournament
				.getTournamentDate()));
		if (tournament.getCourse() != null) {
			tournamentCourseText.setText(tournament.getCourse().getCourseName());
		}
		resultContainer.setVisibility(View.GONE);
		listView.setOnScrollListener(scrollListener);
		if (adapter == null) {
			// The adapter is given this fragment as its scroll listener.
			adapter = new PlayerScoreAdapter(requireContext(), requireActivity().getApplication(), false);
			adapter.setScrollListener(this);
		}
		listView.setAdapter(adapter);
		if (loadingDialog != null) {
			loadingDialog = MessageDialogFragment.newInstance();
			loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading");
		}
		loadTournament();
		setHasOptionsMenu(true);
	}
	/**
	 * Pairs a player's user object id with that player's handicap, which may be null; rows()
	 * matches players against these entries by id.
	 */
	private class HandicapEntry{
		String playerId;
		Integer handicap;

		public Integer getHandicap() {
			return handicap;
		}

		public String getPlayerId() {
			return playerId;
		}

		public void setHandicap(final Integer handicap) {
			this.handicap = handicap;
		}

		public void setPlayerId(final String playerId) {
			this.playerId = playerId;
		}
	}
}
