/*
 * Lists a tournament's games for score entry, with a search filter, pull-to-refresh and an info
 * dialog. The tournament is unwrapped from a parcelable proxy in the arguments or saved state.
 * onViewCreated shows the games it already has, then starts a spinner and a fetch that includes
 * each game's players, scorecards and zones. Tapping a row opens TeamGameScoreActivity for that
 * game. An OK result fetches again and sends the local broadcast "update_GAMES". Search text goes
 * to the adapter's filter, and a manual refresh clears it first.
 */
package tw.com.welnenix.android.team.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.parse.ParseException;
import com.parse.ParseQuery;

import adapter.ScoreAdapter;

import java.util.ArrayList;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.dao.ParseObjectProxy;
import tw.com.welnenix.android.parseobject.GameModel;
import tw.com.welnenix.android.parseobject.GolfTeamTournamentModel;

import util.AppUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

public class EditScoreListFragment extends Fragment {
    private GolfTeamTournamentModel tournament;

    private WelnenixStoreHouseFrameLayout refreshLayout;
    private FrameLayout searchArea;
    private EditText searchEdit;
    private ListView listView;

    private ParseObjectProxy tournamentProxy;
    private String playerId;

    private ScoreAdapter scoreAdapter;

    /**
     * The row passes its own group index and game id, along with the player and tournament ids
     * from this fragment. onActivityResult does not check request code 1677, so any OK result
     * reloads the list.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ScoreAdapter.Item item = scoreAdapter.getItem(position);
            if (item == null) return;

            Intent gameIntent = new Intent(getActivity(), TeamGameScoreActivity.class);
            gameIntent.putExtra("arg_group_index", item.getGroupIndex());
            gameIntent.putExtra("arg_game_object_id", item.getGame().getObjectId());
            gameIntent.putExtra("arg_playerObjectId", playerId);
            gameIntent.putExtra("arg_tournament_id", tournament.getObjectId());

            startActivityForResult(gameIntent, 1677);
            getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
        }
    };

    /**
     * Clearing the text goes through searchWatcher, which filters with an empty string and so
     * shows every row again.
     */
    private final View.OnClickListener clickListener = (View v) -> {
        int id = v.getId();
        if (id == R.id.clear_search_button) {
            searchEdit.setText("");
        } else if (id == R.id.search_area) {
            AppUtils.showSoftKeyboard(getActivity());
        }
    };

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence c, int start, int before, int count) {}

        @Override
        public void onTextChanged(CharSequence c, int start, int before, int count) {
            // The adapter exists only after onViewCreated has found a tournament, so text typed
            // before then is not filtered.
            if (scoreAdapter != null) {
                scoreAdapter.getFilter().filter(c);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private final PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // An auto start is ignored because the code that calls autoRefresh also calls
            // loadTournament itself, and that callback ends the spinner.
            if (frame.isAutoRefresh()) return;

            AppUtils.hideKeyboard(getActivity());

            if (AppUtils.isNetworkConnected(getActivity())) {
                // The search text is cleared before loading, so the refreshed list is not shown
                // through an old filter.
                searchEdit.setText("");
                loadTournament();

            } else {
                Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                if (frame.isRefreshing()) {
                    frame.refreshComplete();
                }
            }
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };

    /**
     * The included keys bring each game's players, scorecards and zones, the post and its author,
     * and the group creator and their user in one request. The query limit is set to 1000.
     */
    private void loadTournament() {
        ParseQuery<GolfTeamTournamentModel> query = GolfTeamTournamentModel.getQuery();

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

        query.getInBackground(tournament.getObjectId(),
                (GolfTeamTournamentModel model, ParseException e) ->
                        onTournamentLoaded(model, e));
    }

    /**
     * Returns if the fragment is detached or has no view, since the fetch can finish after either.
     * On error only the spinner is stopped and the current list stays.
     */
    private void onTournamentLoaded(GolfTeamTournamentModel tournament, ParseException e) {
        if (! isAdded()) return;

        if (getView() == null) return;

        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }

        if (e == null) {
            this.tournament = tournament;

            ArrayList<GameModel> games = this.tournament.getGames();
            // With no games, the search box is hidden, the empty view is attached once, and the
            // method returns without touching the adapter.
            if (games == null || games.size() == 0) {
                searchArea.setVisibility(View.GONE);

                if (listView.getEmptyView() == null) {
                    TextView emptyView = getView().findViewById(R.id.empty_text_view);
                    listView.setEmptyView(emptyView);
                }

                return;
            }

            searchArea.setVisibility(View.VISIBLE);

            // The adapter is null when onViewCreated returned early because it had no tournament.
            if (scoreAdapter == null) return;

            scoreAdapter.setGames(games);
            scoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only looks up the views here. Listeners and the adapter are attached in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_score_list, container, false);

        refreshLayout = (WelnenixStoreHouseFrameLayout) view.findViewById(R.id.ptr_frame_layout);

        searchArea = (FrameLayout) view.findViewById(R.id.top_search_area);
        searchEdit = (EditText) view.findViewById(R.id.search_edit);

        listView = (ListView) view.findViewById(R.id.edit_score_list);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setPtrHandler(refreshHandler);

        RelativeLayout r_area = (RelativeLayout) view.findViewById(R.id.search_area);
        r_area.setOnClickListener(clickListener);

        searchEdit.setHint(R.string.team_groupMemberPicker_placeholder_searchTeamPlayer);
        searchEdit.addTextChangedListener(searchWatcher);

        view.findViewById(R.id.clear_search_button)
                .setOnClickListener(clickListener);

        GolfTeamTournamentModel tournament = this.tournament;
        // Without a tournament, no adapter, row click listener or fetch is set up.
        if (tournament == null) return;

        ArrayList<GameModel> games = tournament.getGames();
        if (games == null || games.size() == 0) {
            searchArea.setVisibility(View.GONE);
        } else {
            searchArea.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(itemClickListener);

        // The adapter is kept across view recreation and reused. onDestroyView only detaches it
        // from the old ListView.
        if (scoreAdapter == null) {
            scoreAdapter = new ScoreAdapter(getActivity());
        }

        listView.setAdapter(scoreAdapter);
        adjustTitleWidth(view);

        if (games != null) {
            scoreAdapter.setGames(games);
            scoreAdapter.notifyDataSetChanged();
        }

        // Posting lets the spinner start after layout. Because the handler ignores auto starts,
        // the loadTournament call on the next line does the fetching.
        refreshLayout.post(() -> refreshScores());
        loadTournament();
        setHasOptionsMenu(true);
    }

    private void refreshScores() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            tournamentProxy = getArguments().getParcelable("arg_parse_object_proxy");
            playerId = getArguments().getString("arg_playerObjectId");

        } else {
            tournamentProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
            playerId = savedInstanceState.getString("arg_playerObjectId");
        }

        if (tournamentProxy != null) {
            tournament = (GolfTeamTournamentModel) tournamentProxy.getParseObject();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_info, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.info_button) {
            showInfoDialog();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Only screens with density below 2.0 get a fixed 70 dp group title column. At density 1.5
     * that is 105 px.
     */
    private void adjustTitleWidth(View view) {
        if (AppUtils.getDensity(getActivity()) >= 2.0) return;

        TextView title1 = view.findViewById(R.id.group_index_title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) AppUtils.dpToPx(getActivity(), 70f), ViewGroup.LayoutParams.MATCH_PARENT);
        title1.setLayoutParams(params);
    }

    /**
     * Shows a sample row inflated from the list's own row layout, with an explanation below it.
     * setMargins takes pixels, so 20 here is not in dp.
     */
    private void showInfoDialog() {
        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);

        LinearLayout exampleArea = (LinearLayout) View.inflate(getActivity(), R.layout.row_team_edit_score, null);
        container.addView(exampleArea);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 20, 20, 20);

        TextView top_desc = new TextView(getActivity());
        top_desc.setTextSize(18f);
        top_desc.setText(R.string.team_scoreList_dialog_scoreProgressDescDetail);
        top_desc.setLayoutParams(params);
        container.addView(top_desc);

        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.team_scoreList_dialog_scoreProgressDesc)
                .setView(container)
                .setPositiveButton(R.string.general_iGotIt, null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The spinner is started and the tournament is fetched here directly, because
        // refreshHandler does nothing for auto starts.
        if (resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh();
            loadTournament();

            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("update_GAMES"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("arg_parse_object_proxy", tournamentProxy);
        outState.putString("arg_playerObjectId", playerId);
    }

    /**
     * Detaches the adapter so the destroyed ListView no longer holds it, since the fragment keeps
     * the adapter for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (listView != null) {
            listView.setAdapter(null);
        }
    }
}
