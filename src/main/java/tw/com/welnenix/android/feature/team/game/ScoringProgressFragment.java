/*
 * Shows a searchable list of game scores for one team tournament, which is passed in as a
 * parcelled proxy and kept across recreation. onCreate gets the tournament, and onViewCreated
 * wires up the search box, the pull-to-refresh handler, the scroll and click listeners, and the
 * adapter. It then starts loadTournament, whose callback onTournamentLoaded swaps in the loaded
 * tournament, rebuilds the adapter and shows or hides the search bar. Typing filters the adapter.
 * A manual pull clears the search text and reloads. Pull-to-refresh is disabled while the hosting
 * pager is being dragged.
 */
package tw.com.welnenix.android.feature.team.game;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.adapters.ScoreListAdapter;
import app.game.GameMapper;
import app.golf.data.SocialRepository;
import app.golf.ui.AppUtils;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.score.PagerScrollStateListener;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ScoringProgressFragment extends Hilt_ScoringProgressFragment implements PagerScrollStateListener {

    private GolfTeamTournamentModel tournament;
    private ParseObjectProxy tournamentProxy;
    private WelnenixStoreHouseFrameLayout refreshLayout;

    private EditText searchEdit;
    private ListView scoreList;
    private FrameLayout topSearchArea;
    private ScoreListAdapter scoreAdapter;
    SocialRepository repository;

    /**
     * Saved state is read in place of the arguments after recreation, so the proxy stored by
     * onSaveInstanceState wins; both places use the same key.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            tournamentProxy = getArguments().getParcelable("arg_parse_object_proxy");
        } else {
            tournamentProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
        }
        // Without a proxy the tournament stays null, and loadTournament then requests nothing.
        if (tournamentProxy != null) {
            tournament = (GolfTeamTournamentModel) tournamentProxy.getParseObject();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_info, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scoring_progress, container, false);
        topSearchArea = (FrameLayout) rootView.findViewById(R.id.top_search_area);
        searchEdit = (EditText) rootView.findViewById(R.id.search_edit);
        scoreList = (ListView) rootView.findViewById(R.id.score_list);
        refreshLayout = (WelnenixStoreHouseFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the old list; onCreateView creates a new ListView, and
        // onViewCreated gives it an adapter because its getAdapter() is null.
        if (scoreList != null) {
            scoreList.setAdapter(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info item opens the dialog, but the call still falls through to super, so the result
        // does not report the item as consumed by this branch.
        if (item.getItemId() == R.id.info_button) {
            showInfoDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refresh is disabled when a drag starts and re-enabled only at idle; SCROLL_STATE_SETTLING
     * leaves the current state as it is.
     */
    public void onPagerScrollStateChange(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            refreshLayout.setEnabled(false);
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            refreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putParcelable("arg_parse_object_proxy", tournamentProxy);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setPtrHandler(refreshHandler);

        RelativeLayout searchArea = (RelativeLayout) view.findViewById(R.id.search_area);
        searchArea.setOnClickListener(clickListener);

        ImageView clearSearch = (ImageView) view.findViewById(R.id.clear_search_button);
        clearSearch.setOnClickListener(clickListener);

        searchEdit.setHint(R.string.team_groupMemberPicker_placeholder_searchTeamPlayer);
        searchEdit.addTextChangedListener(searchTextWatcher);

        // The search bar is shown only when the cached tournament has at least one game.
        if (tournament != null && tournament.getGames() != null && tournament.getGames().size() > 0) {
            topSearchArea.setVisibility(View.VISIBLE);
        } else {
            topSearchArea.setVisibility(View.GONE);
        }

        scoreList.setOnScrollListener(scrollListener);
        if (scoreList.getAdapter() == null) {
            setupAdapter();
        }

        // The posted autoRefresh shows the refresh header, but the handler returns early for auto
        // refreshes, so the loading comes from the loadTournament call below, and
        // onTournamentLoaded closes the header.
        refreshLayout.post(() -> finishRefresh());

        loadTournament();

        // Needed for onCreateOptionsMenu to be called and the info item to appear.
        setHasOptionsMenu(true);
    }

    /**
     * Reloads the tournament from the server by objectId, with its games' players and score cards.
     */
    private void loadTournament() {
        if (tournament == null) {
            return;
        }

        // The callback receives either the loaded tournament or a non-null error.
        repository.loadTournamentDetail(tournament.getObjectId(), this::onTournamentLoaded);
    }

    /**
     * The result can arrive after the fragment is detached or its view destroyed, so nothing is
     * touched then. The refresh header is closed on both success and failure. On error the
     * previous tournament and list are kept.
     */
    private void onTournamentLoaded(GolfTeamTournamentModel tournament, Throwable e) {
        if (isAdded() && getView() != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }

            if (e == null) {
                this.tournament = tournament;
                // Builds a new adapter from the new games and does not reuse the old filtered one.
                setupAdapter();

                if (this.tournament.getGames().size() > 0) {
                    topSearchArea.setVisibility(View.VISIBLE);

                    // Keep a local copy of the loaded tournament
                    this.tournament.pinInBackground("TeamTournament");
                } else {
                    topSearchArea.setVisibility(View.GONE);
                    // The empty view is looked up and attached only once, and only when the
                    // tournament has no games.
                    if (scoreList.getEmptyView() == null) {
                        TextView emptyTextView = (TextView) getView().findViewById(R.id.empty_text_view);
                        scoreList.setEmptyView(emptyTextView);
                    }
                }
            }
        }
    }

    /**
     * Handles pull-to-refresh. A manual pull hides the keyboard and, when online, clears the
     * search text (which the text watcher passes to the filter) before reloading. Offline, it
     * shows a toast and ends the refresh at once so the header does not stay open. Auto refreshes
     * do nothing here.
     */
    private final PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (frame.isAutoRefresh()) {
                return;
            }
            AppUtils.hideKeyboard(getActivity());
            if (AppUtils.isNetworkConnected(getActivity())) {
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
            // Allows a pull only when the list cannot scroll further up, so the gesture scrolls
            // the list until it is at its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };

    private void finishRefresh() {
        // Despite its name, this starts an automatic refresh; see onViewCreated.
        refreshLayout.autoRefresh();
    }

    private void setupAdapter() {
        // Each call makes a fresh adapter; the tournament must be set, because its games are
        // converted through GameMapper.
        scoreAdapter = new ScoreListAdapter(getActivity());
        scoreAdapter.setData(GameMapper.toGames(tournament.getGames()));
        scoreList.setAdapter(scoreAdapter);
    }

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filters on every change, including when the text is cleared by the clear button or a
            // refresh.
            if (scoreAdapter != null) {
                scoreAdapter.getFilter().filter(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The keyboard is hidden only when a finger-driven scroll starts, not during flings.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                AppUtils.hideKeyboard(getActivity());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both the clear button and the search area, told apart by view
            // id.
            int i = v.getId();
            if (i == R.id.clear_search_button) {
                searchEdit.setText("");
            } else if (i == R.id.search_area) {
                AppUtils.showSoftKeyboard(getActivity());
                searchEdit.requestFocus();
            }
        }
    };

    private void showInfoDialog() {
        // Inflated with no parent because the dialog supplies its own container; the positive
        // button has no listener and only closes the dialog.
        View content = View.inflate(getActivity(), R.layout.dialog_scoring_progress, null);

        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.team_scoringProgress_dialog_scoringProgress)
                .setView(content)
                .setPositiveButton(R.string.general_iGotIt, null)
                .show();
    }
}
