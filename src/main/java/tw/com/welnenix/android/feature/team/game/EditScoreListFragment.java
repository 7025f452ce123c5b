/*
 * Shows a tournament's games and their scores in a list that the search text filters, and opens
 * TeamGameScoreActivity for a tapped game. onCreate reads the tournament id and the first game
 * list from the proxy, onViewCreated shows that list, and then loadScores fetches a fresh copy
 * that onScoresLoaded applies. Pulling to refresh clears the search and reloads. When the score
 * screen returns OK, the list reloads and an "update_GAMES" local broadcast goes out.
 */
package tw.com.welnenix.android.feature.team.game;

import app.adapters.ScoreListAdapter;
import app.dto.TournamentGamesDto;
import app.golf.data.SocialRepository;
import app.golf.ui.AppUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import androidx.annotation.Nullable;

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

import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;

public class EditScoreListFragment extends EditScoreListFragmentBase {
    /**
     * Passed through unchanged to the score screen.
     */
    private String playerObjectId;
    /**
     * Set from the proxy's tournament in onCreate. Every load uses it.
     */
    private String tournamentId;
    private ParseObjectProxy gameProxy;
    /**
     * It is already read in onCreate, so it must be set before onCreate runs.
     */
    SocialRepository gameService;
    /**
     * Stays null when there is no proxy or the conversion gives null. In that case onViewCreated
     * stops before it sets up the adapter.
     */
    private List scoreList;
    private ListView listView;
    private WelnenixStoreHouseFrameLayout refreshLayout;
    private FrameLayout listContainer;
    private EditText searchInput;
    private ScoreListAdapter scoreAdapter;
    private final AdapterView.OnItemClickListener itemClickListener = new  AdapterView.OnItemClickListener() {

        /**
         * Called when an item is clicked
         */
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // getItem can return null, and that tap is ignored.
            ScoreListAdapter.ScoreListItem item = scoreAdapter.getItem(position);
            if (item == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), TeamGameScoreActivity.class);
            // The group index sent is the item's own getPosition, not the list row position.
            intent.putExtra("arg_group_index", item.getPosition());
            intent.putExtra("arg_game_object_id", item.getData().getObjectId());
            intent.putExtra("arg_playerObjectId", playerObjectId);
            intent.putExtra("arg_tournament_id", tournamentId);
            startActivityForResult(intent, 1677);
            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result starts the spinner and the load. onActivityResult does not check the
        // request code, so any OK result has this effect.
        if (resultCode == Activity.RESULT_OK) {
            // autoRefresh only shows the spinner, because the handler skips auto refreshes. The
            // loadScores call below does the actual fetch, and its callback ends the spinner.
            refreshLayout.autoRefresh();
            loadScores();
            LocalBroadcastManager.getInstance(getActivity())
                    .sendBroadcast(new Intent("update_GAMES"));
        }
    }
    private void loadScores() {
        gameService.loadTournament(tournamentId, false, (result, e) -> onScoresLoaded(result, e));
    }
    /**
     * Returns when the fragment is detached or has no view, because every later step touches
     * views.
     */
    private void onScoresLoaded(TournamentGamesDto result, Throwable e) {
        if (!isAdded())
            return;

        if (getView() == null) {
            return;
        }
        // The spinner is ended before the error check, so a failed load stops it too but leaves
        // the old list in place.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (e == null) {
            scoreList = result.getGames();
            if (scoreList.size() == 0) {
                listContainer.setVisibility(View.GONE);
                // The empty view is looked up and set only once.
                if (listView.getEmptyView() == null) {
                    TextView emptyView =
                            getView().findViewById(R.id.empty_view);
                    listView.setEmptyView(emptyView);
                }
            } else {
                listContainer.setVisibility(View.VISIBLE);
                // The adapter exists only after onViewCreated ran with a non-null list; otherwise
                // the new data is kept in scoreList but not shown.
                if (scoreAdapter != null) {
                    scoreAdapter.setData(scoreList);
                    scoreAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * Only shows the spinner; the caller starts the load.
     */
    private void onRefreshRequested() {
        refreshLayout.autoRefresh();
    }

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (scoreAdapter != null) {
                // Filters on every change. Setting the text to "" also passes through here and
                // removes the filter.
                scoreAdapter.getFilter().filter(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Auto refreshes are skipped, so the spinner started by onRefreshRequested or
            // onActivityResult does not trigger a second load.
            if (frame.isAutoRefresh()) return;
            AppUtils.hideKeyboard(getActivity());
            if (AppUtils.isNetworkConnected(getActivity())) {
                // Clearing the search first means the reloaded list is not shown through the old
                // filter text.
                searchInput.setText("");
                loadScores();
            } else {
                Toast.makeText(getActivity(), R.string.msg_network_not_available, Toast.LENGTH_SHORT)
                        .show();
                if (frame.isRefreshing()) {
                    frame.refreshComplete();
                }
            }
        }
    };

    private void adjustLabelWidth(View container) {
        // On screens with a density below 2, the first score label gets a fixed width of 70dp and
        // full height.
        if (AppUtils.getDensity(getActivity()) < 2) {
            TextView scoreLabel = container.findViewById(R.id.score_first_label);

            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams((int) AppUtils.dpToPx(getActivity(), 70), LinearLayout.LayoutParams.MATCH_PARENT);
            scoreLabel.setLayoutParams(params);
        }
    }
    /**
     * Builds a vertical layout with the inflated scoring indicator legend followed by a caption.
     * The dialog shows it under its message with one button that only closes it.
     */
    private void showInfoDialog() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout scoringIndicatorView = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_scoring_indicator, null);
        linearLayout.addView(scoringIndicatorView);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these are 20px, not 20dp.
        layoutParams.setMargins(20, 20, 20, 20);

        TextView scoreCount = new TextView(getActivity());
        scoreCount.setTextSize(18);
        scoreCount.setText(R.string.title_scoring_indicator_adjusted_score);
        scoreCount.setLayoutParams(layoutParams);

        linearLayout.addView(scoreCount);

        new MaterialAlertDialogBuilder(getActivity())
                .setMessage(R.string.dialog_message_scoring_indicator)
                .setView(linearLayout)
                .setPositiveButton(R.string.dialog_i_got_it, null)
                .show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first creation reads the arguments. A recreation reads the keys written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            gameProxy = getArguments().getParcelable("arg_parse_object_proxy");
            playerObjectId = getArguments().getString("arg_playerObjectId");
        } else {
            gameProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
        }
        if (gameProxy != null) {
            TournamentGamesDto tournamentGames = gameService.toTournamentItem(gameProxy.getParseObject());
            if (tournamentGames != null) {
                tournamentId = tournamentGames.getObjectId();
                scoreList = tournamentGames.getGames();
            }
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_player_score_list, menu);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_score_list, container, false);
        refreshLayout =
                (WelnenixStoreHouseFrameLayout) v.findViewById(R.id.refresh_layout);
        listContainer = v.findViewById(R.id.list_container);
        // The views are cached here; listeners and data are attached in onViewCreated.
        searchInput =
                v.findViewById(R.id.input_search);
        listView = v.findViewById(R.id.score_list_view);
        return v;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            // Only the adapter is detached from the old list. The scoreAdapter field keeps it, and
            // onViewCreated reuses it when the view is rebuilt.
            listView.setAdapter(null);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_info) {
            // The info item opens the dialog, and super still decides the return value.
            showInfoDialog();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("arg_parse_object_proxy", gameProxy);
        outState.putString("arg_playerObjectId", playerObjectId);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The refresh handler, search and click listeners are set before the null check, so they
        // work even when there is no game list.
        refreshLayout.setPtrHandler(refreshHandler);

        RelativeLayout styleBarMargin =
                view.findViewById(R.id.margin_status_bar);
        styleBarMargin.setOnClickListener(clickListener);
        searchInput.setHint(R.string.search_hint_game);
        searchInput.addTextChangedListener(searchWatcher);
        View btnClear = view.findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(clickListener);
        if (scoreList == null) {
            return;
        }

        if (scoreList.size() == 0) {
            listContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(itemClickListener);
        // The adapter is created once and survives view recreation.
        if (scoreAdapter == null) {
            scoreAdapter = new ScoreListAdapter(getActivity());
        }
        listView.setAdapter(scoreAdapter);
        adjustLabelWidth(view);
        scoreAdapter.setData(scoreList);
        scoreAdapter.notifyDataSetChanged();

        // posting the spinner start until after layout; loadScores below sends the request at
        // once, and onScoresLoaded ends the spinner.
        refreshLayout.post(() -> onRefreshRequested());
        loadScores();
        setHasOptionsMenu(true);
    }
    
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The clear button empties the search, which removes the filter. The status bar margin
            // opens the soft keyboard.
            switch(view.getId()) {
                case R.id.btn_clear:
                    searchInput.setText("");
                    break;
                case R.id.margin_status_bar:
                    AppUtils.showSoftKeyboard(getActivity());
                    break;
            }
        }
    };
}
