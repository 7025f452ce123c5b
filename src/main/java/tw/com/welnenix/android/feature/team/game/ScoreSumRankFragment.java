/*
 * Ranks every player across a tournament's games by total gross strokes, with a search box that
 * filters the ranking and pull-to-refresh. The tournament is resolved from a ParseObjectProxy in
 * onViewCreated, which fills the date and course header and builds the ranking from the games
 * already loaded. It then fetches fresh detail through the repository, and onTournamentFetched
 * rebuilds the rows. buildRankList turns each game's four seats into RankItem rows by joining two
 * scorecards into one hole sequence, then sorts them and gives tied totals a shared rank. The
 * fragment also acts as a PagerScrollStateListener, switching pull-to-refresh off while a pager is
 * being dragged.
 */
package tw.com.welnenix.android.feature.team.game;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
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

import app.adapters.PlayerScoreAdapter;
import app.golf.data.SocialRepository;
import app.golf.ui.AppUtils;
import app.golf.ui.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import models.RankItem;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.score.PagerScrollStateListener;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ScoreSumRankFragment extends Hilt_ScoreSumRankFragment implements PagerScrollStateListener {

    private EditText searchEdit;
    private ListView listView;
    private WelnenixStoreHouseFrameLayout refreshLayout;
    private FrameLayout topSearchArea;

    private ParseObjectProxy objectProxy;
    private GolfTeamTournamentModel tournament;
    private PlayerScoreAdapter adapter;
    /**
     * Despite its name it holds the RankItem rows built by buildRankList, the same list handed to
     * the adapter.
     */
    private List games;
    SocialRepository repository;

    private List buildRankList(List<GameModel> games) {
        List items = new ArrayList<>();
        // Null games yields an empty list, with no sorting or ranking.
        if (games != null) {
            for (int i = 0; i < games.size(); i++) {
                GameModel game = games.get(i);
                // Scorecard 0 is treated as the front nine and scorecard 1 as the back nine for
                // every seat; both are used without null checks.
                ScoreCardModel scorecard0 = game.getScorecard(0);
                ScoreCardModel scorecard1 = game.getScorecard(1);
                // Four slots per game; an empty seat (no player and no nickname) gives no row.
                for (int j = 0; j < 4; j++) {
                    UserModel player = game.getPlayer(j);
                    String playerName;

                    //取得球員名字
                    if (player != null) {
                        // A registered player's real name wins; otherwise the seat's nickname is
                        // used. A player with neither still produces a row, with a null name.
                        if (player.getRealName() != null) {
                            playerName = player.getRealName();
                        } else {
                            playerName = game.getPlayerNickname(j);
                        }
                    }else {
                        playerName = game.getPlayerNickname(j);
                    }
                    if (player == null && (playerName == null || playerName.isEmpty())) {
                        continue;
                    }

                    RankItem rankItem = new RankItem();
                    rankItem.setPlayerName(playerName);


                    int frontNineScore = scorecard0.getSumOfScore(j);
                    int backNineScore = scorecard1.getSumOfScore(j);
                    // For example, 42 on the front and 45 on the back gives 87; the back-nine sum
                    // is stored separately as well.
                    int totalScore = frontNineScore + backNineScore;
                    rankItem.setTotalScore(totalScore);
                    rankItem.setBackNine(backNineScore);
                    //合併前後九洞的PAR資料,兩者各略去最後一個元素
                    String[] frontNinePars = scorecard0.getZone().getZoneInfo().getPar();
                    String[] backNinePars = scorecard1.getZone().getZoneInfo().getPar();
                    // For example, two 10-entry par arrays yield 9 + 9 = 18 entries.
                    String[] pars = new String[frontNinePars.length - 1 + backNinePars.length - 1];

                    for (int k = 0; k < pars.length; k++) {
                        if (k < frontNinePars.length - 1) {
                            pars[k] = frontNinePars[k];
                        } else {
                            // With a 10-entry front array, k = 9 maps to back index 9 - 10 + 1 =
                            // 0, so the back nine starts at its first entry.
                            pars[k] = backNinePars[k - frontNinePars.length + 1];
                        }
                    }

                    //整合Scorecard資料
                    String[] scores = new String[pars.length];

                    String[] frontNineScores = scorecard0.getScore().getInfoForPlayer(j);
                    String[] backNineScores = scorecard1.getScore().getInfoForPlayer(j);
                    // With 10-entry score arrays, k = 0..8 copies front entries and k = 9..17
                    // copies back entries 0..8.
                    for (int k = 0; k < scores.length; k++) {
                        if (k < frontNineScores.length - 1) {
                            scores[k] = frontNineScores[k];
                        } else {
                            scores[k] = backNineScores[k - frontNineScores.length + 1];
                        }

                    }
                    rankItem.setScores(scores, pars);

                    items.add(rankItem);
                }
            }

            // RankItem.RankComparator decides the order, and with it which equal totals sit next
            // to each other.
            Collections.sort(items, new RankItem.RankComparator());

            // Only adjacent totals are compared, so ties share the earlier rank and the next
            // distinct total takes its position. For example, totals 70, 72, 72, 75 get ranks 1,
            // 2, 2, 4.
            List<String> ranks = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (i == 0) {
                    ranks.add(String.valueOf(i + 1));
                } else if (((RankItem) items.get(i - 1)).getTotalScore().intValue()
                        == ((RankItem) items.get(i)).getTotalScore().intValue()) {
                    ranks.add(ranks.get(i - 1));
                } else {
                    ranks.add(String.valueOf(i + 1));
                }
                ((RankItem) items.get(i)).setRank(ranks.get(i));
            }
        }
        return items;
    }

    private void loadTournament() {
        // The result arrives in onTournamentFetched.
        repository.loadTournamentDetail(tournament.getObjectId(), this::onTournamentFetched);
    }

    /**
     * 取得賽事。
     *
     * @param object    賽事。
     * @param exception 例外物件。
     */
    private void onTournamentFetched(final GolfTeamTournamentModel object,
                                     final Throwable exception) {
        if (!isAdded()) {
            return;
        }

        // Both guards are needed because the callback touches views, which may already be
        // destroyed even while the fragment is still added.
        if (getView() == null) {
            return;
        }
        // Closed on success and failure alike; a failed fetch keeps the current rows.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }

        if (exception == null) {
            if (object.getGames() != null && object.getGames().size() > 0) {
                if (games == null) {
                    games = new ArrayList<>();
                }
                // The search area appears only when there is something to rank.
                topSearchArea.setVisibility(View.VISIBLE);
                games = buildRankList(object.getGames());
                adapter.setItems(games);
                adapter.notifyDataSetChanged();
            } else {
                topSearchArea.setVisibility(View.GONE);
                // Sets the layout's empty TextView once; the adapter's items are not changed in
                // this branch.
                if (listView.getEmptyView() == null) {
                    TextView emptyTextView = (TextView) getView().findViewById(R.id.empty_text_view);
                    listView.setEmptyView(emptyTextView);
                }
            }
        }
    }


    private void finishRefresh() {
        // Starts the automatic refresh animation; the fetch itself is started separately by
        // loadTournament.
        refreshLayout.autoRefresh();
    }

    private void showRankRuleDialog(){
        // A message dialog whose single button only dismisses it.
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(requireActivity());
        alertDialog.setTitle(R.string.team_rankByStrokes_dialog_grossRankRule)
                .setMessage(R.string.team_rankByStrokes_dialog_grossRankRuleDetail)
                .setPositiveButton(R.string.general_iGotIt, null)
                .show();

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the proxy is restored here; tournament is resolved from it again in each
        // onViewCreated.
        if (savedInstanceState == null) {
            objectProxy = getArguments().getParcelable("arg_parse_object_proxy");
        } else {
            objectProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the info icon, which opens the ranking-rule dialog.
        inflater.inflate(R.menu.menu_info,menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_score_sum_rank, container, false);
        searchEdit = (EditText) rootView.findViewById(R.id.search_edit);
        listView = (ListView) rootView.findViewById(R.id.score_sum_list);
        refreshLayout = (WelnenixStoreHouseFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
        topSearchArea = (FrameLayout) rootView.findViewById(R.id.top_search_area);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            listView.setAdapter(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.info_button){
            showRankRuleDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPagerScrollStateChange(int state) {
        // 1: 拖曳中
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // Stops a sideways pager drag from also starting a pull-to-refresh; a settling state
            // leaves the setting unchanged until idle.
            refreshLayout.setEnabled(false);
        }
        // 0: 靜止
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            refreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any keyboard the search field opened before the page leaves the screen.
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("arg_parse_object_proxy", objectProxy);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a null proxy, tournament stays null and the header setup below fails.
        if (objectProxy != null) {
            tournament = (GolfTeamTournamentModel) objectProxy.getParseObject();
        }

        refreshLayout.setPtrHandler(ptrHandler);
        searchEdit.setHint(R.string.team_groupMemberPicker_placeholder_searchTeamPlayer);
        searchEdit.addTextChangedListener(textWatcher);

        RelativeLayout searchArea = (RelativeLayout) view.findViewById(R.id.search_area);
        searchArea.setOnClickListener(clickListener);

        ImageView clearSearchButton = (ImageView) view.findViewById(R.id.clear_search_button);
        clearSearchButton.setOnClickListener(clickListener);

        TextView tournamentDate = (TextView) view.findViewById(R.id.tournament_date);
        TextView tournamentCourse = (TextView) view.findViewById(R.id.tournament_course);

        tournamentDate.setText(DateUtils.formatDate(tournament.getTournamentDate()));

        CourseModel course = tournament.getCourse();
        if (course != null) {
            tournamentCourse.setText(course.getCourseName());
        }

        if (tournament.getGames() != null && tournament.getGames().size() > 0) {
            topSearchArea.setVisibility(View.VISIBLE);
        } else {
            topSearchArea.setVisibility(View.GONE);
        }

        listView.setOnScrollListener(scrollListener);
        // The adapter is created once and outlives view recreation, but is reattached each time
        // because onDestroyView detaches it.
        if (adapter == null) {
            adapter = new PlayerScoreAdapter(getActivity(), getActivity().getApplication(), true);
            adapter.setScrollListener(ScoreSumRankFragment.this);
        }
        listView.setAdapter(adapter);

        if (games == null) {
            games = new ArrayList<>();
        } else {
            games.clear();
        }
        // Shows the ranking from the games already held before the network fetch returns.
        games = buildRankList(tournament.getGames());
        adapter.setItems(games);
        adapter.notifyDataSetChanged();

        // Posted so the auto refresh runs after this setup pass; onRefreshBegin ignores it, so
        // loadTournament does the fetching.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        });
        loadTournament();
        setHasOptionsMenu(true);

    }

    private final PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            if (frame.isAutoRefresh()) {
                return;
            }

            // Manual pulls close the keyboard first.
            AppUtils.hideKeyboard(getActivity());
            if (AppUtils.isNetworkConnected(getActivity())) {
                loadTournament();
                // Clearing the search box makes the text watcher run the filter again with empty
                // text, so the full ranking shows.
                searchEdit.setText("");
            } else {
                Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                if (frame.isRefreshing()) {
                    frame.refreshComplete();
                }
            }
        }

        @Override
        public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
            return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Tapping anywhere in the search area opens the keyboard and focuses the field; the
            // clear button empties the text, which resets the filter through the watcher.
            switch (view.getId()) {
                case R.id.clear_search_button:
                    searchEdit.setText("");
                    break;

                case R.id.search_area:
                    AppUtils.showSoftKeyboard(getActivity());
                    searchEdit.requestFocus();
                    break;
            }
        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {
            switch (scrollState) {
                // Hides the keyboard as soon as the user starts dragging the list.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    AppUtils.hideKeyboard(getActivity());
                    break;
            }
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                             final int totalItemCount) {
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
            // Each edit runs the adapter's Filter again; the filtering runs asynchronously and its
            // results are published to the adapter. The null check covers text events before
            // onViewCreated creates the adapter.
            if (adapter != null) {
                adapter.getFilter().filter(text);
            }
        }

        @Override
        public void afterTextChanged(final Editable editable) {
        }
    };
}
