/*
 * Shows the leaderboard of one tournament, with a round picker and a player search. onCreate reads
 * the tournament id, game dates, names and finished flag from the arguments or the saved state,
 * and takes the round count from the number of dates. onViewCreated wires the views and picks a
 * starting round from today's date. It shows a leaderboard from MemoryCache when one exists,
 * otherwise a progress bar, and then requests a fresh summary. onSummaryLoaded turns that result
 * into a Leaderboard for the shared ScoreAdapter. Pull-to-refresh, the search box and the round
 * menu all act on that same adapter.
 */
package tw.com.welnenix.android.feature.more.tournament;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.tournament.TournamentRepository;
import model.Leaderboard;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.score.PagerScrollStateListener;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;

import analytics.AnalyticsTracker;
import app.golf.ui.DateUtils;
import app.golf.ui.AppUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import scoreboard.ScoreAdapter;
import cache.MemoryCache;

public class TournamentFragment extends TournamentHiltFragment implements PagerScrollStateListener {

    /**
     * Not assigned in this class; it must be non-null by the time onViewCreated calls loadSummary.
     */
    TournamentRepository dataRepository;

    /**
     * The game date array.
     */
    private String[] gameDates;
    /**
     * The course name.
     */
    private String courseName;
    /**
     * The tournament name.
     */
    private String tournamentName;
    /**
     * The tournament objectId.
     */
    private String objectId;
    /**
     * The tournament summary.
     */
    private Leaderboard summary;
    /**
     * Is finished tournament or not.
     */
    private boolean isTournamentFinished;
    /**
     * The total round
     */
    private int totalRound = 0;

    /**
     * The PTR framelayout.
     */
    private WelnenixStoreHouseFrameLayout ptrFrameLayout;
    /**
     * The game dates textview.
     */
    private TextView gameDatesView;
    /**
     * The search editbox.
     */
    private EditText searchEdit;
    /**
     * The progress bar.
     */
    private ProgressBar progressBar;

    /**
     * The ScoreAdapter.
     */
    private ScoreAdapter tournamentAdapter;

    /**
     * The options menu.
     */
    private Menu optionsMenu;

    /**
     * The round name to display.
     */
    private String roundTitle = "";

    /**
     * The pull to refresh handler.
     */
    private final PtrHandler ptrHandler = new PtrHandler() {
        // When online, a reload happens only once the adapter exists. When offline, the spinner is
        // ended here because no request will arrive to end it in onSummaryLoaded.
        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            AppUtils.hideKeyboard(getActivity());
            if (AppUtils.isNetworkConnected(getActivity())) {
                if (tournamentAdapter != null) {
                    loadSummary();
                    // Clearing the text fires searchTextWatcher with an empty string, which resets
                    // the adapter filter so the reloaded data is shown unfiltered.
                    searchEdit.setText("");
                }
            } else {
                Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                if (ptrFrameLayout.isRefreshing()) {
                    ptrFrameLayout.refreshComplete();
                }
            }
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Delegates to the library's default test of whether the content view can be pulled
            // down.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };

    /**
     * The OnClickListener
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // A tap anywhere in the search area focuses the edit box and opens the keyboard; the
            // clear button only empties the text, which also resets the filter.
            if (id == R.id.search_area) {
                AppUtils.showSoftKeyboard(getActivity());
                searchEdit.requestFocus();
            } else if (id == R.id.clear_search_button) {
                searchEdit.setText("");
            }
        }
    };

    /**
     * The OnScrollListener
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The keyboard is hidden only when the user starts dragging the list, not during a
            // fling or when scrolling stops.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                AppUtils.hideKeyboard(getActivity());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * The watcher that listen for the search string change event.
     */
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is attached in onViewCreated before the adapter is created, hence the
            // null check; each change re-filters with the full current text.
            if (tournamentAdapter != null) {
                tournamentAdapter.getFilter().filter(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Find the round whose game date is today and select it in the adapter.
     *
     * @return The round number, or -1 if no game date is today.
     */
    private int findTodayRound() {
        // Dates are compared as "yyyy-MM-dd" strings, so gameDates entries must use exactly that
        // form. The first match wins: with three dates and today equal to the second, round 1 is
        // selected and 1 is returned.
        String[] tempGameDates = gameDates;
        // today's date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = sdf.format(Calendar.getInstance().getTime());
        for (int i = 0; i < tempGameDates.length; i++) {
            if (today.equals(tempGameDates[i])) {
                // Selecting the round here is a side effect that callers rely on, not only the
                // returned index.
                tournamentAdapter.setRound(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Retrieve the tournament summary using the tournament object id.
     */
    private void loadSummary() {

        // The result arrives in onSummaryLoaded, possibly after the view or the fragment is gone,
        // which is why that handler checks isAdded and getView.
        dataRepository.fetchTournamentSummary(objectId, this::onSummaryLoaded);
    }

    /**
     * Handle the result of the tournament summary request.
     *
     * @param result the summary data
     * @param e      the error, or null on success
     */
    private void onSummaryLoaded(HashMap<String, Object> result, Throwable e){
        if (e == null) {
            // The Leaderboard is sized by totalRound, the number of game dates read in onCreate.
            summary = new Leaderboard(this.totalRound, result);
            if (tournamentAdapter != null) {
                tournamentAdapter.cacheScoreData(objectId, summary);
            }

            // requireActivity throws when the fragment is detached, so analytics and display run
            // only while it is added.
            if (isAdded() && tournamentAdapter != null) {
                AnalyticsTracker.saveSummary(requireActivity().getApplication(), summary, objectId);
                tournamentAdapter.setScoreData(summary);
            }

        } else {
            // getActivity is null after detach; the toast uses the application context so it does
            // not depend on the activity staying alive.
            if (getActivity() != null) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
            }
        }
        // The view fields are nulled in onDestroyView, so they are touched only while the view exists.
        if (isAdded() && getView() != null) {
            // Runs after both success and failure, so the pull spinner and the progress bar are
            // always cleared when a request finishes with the view present.
            if (ptrFrameLayout.isRefreshing()) {
                ptrFrameLayout.refreshComplete();
            }

            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * For some cases like starting this fragment 1 day past the tournament day,
     * it will show the last round.
     */
    private void adjustRoundToDate() {
        // gameDates must hold at least one entry. If either date fails to parse, the round is left
        // unchanged.
        Date date1 = DateUtils.parseDate(gameDates[0]);
        Date dateLast = DateUtils.parseDate(gameDates[totalRound - 1]);
        Date today = new Date();
        if (date1 != null && dateLast != null) {
            // Before the first day, round 0 is shown; after the last day, the last round is shown
            // (four dates give setRound(3)). On a day inside the span nothing is set here, and
            // findTodayRound decides.
            if (today.before(date1)) {
                tournamentAdapter.setRound(0);
            } else if (today.after(dateLast)) {
                tournamentAdapter.setRound(totalRound - 1);
            }
        }
    }

    /**
     * Show the game date of the given round.
     *
     * @param tournamentRound the round.
     */
    private void updateRoundLabel(int tournamentRound) {
        // -1 is what findTodayRound returns when no date is today; the adapter then supplies the
        // round chosen by adjustRoundToDate or left from before.
        if (tournamentRound == -1) {
            // No round given, use the adapter's current round
            tournamentRound = tournamentAdapter.getRound();
        }
        // The first date is the default for any round outside 0 to 3.
        String date = gameDates[0];
        switch (tournamentRound) {
            case 0:
                date = gameDates[0];
                break;
            case 1:
                date = gameDates[1];
                break;
            case 2:
                date = gameDates[2];
                break;
            case 3:
                // With only three dates, choosing the fourth round shows the fixed text instead of
                // a date.
                date = gameDates.length > 3 ? gameDates[3] : "No Day 4";
                break;
        }
        gameDatesView.setText(date);
    }

    /**
     * Update the options menu according to the round title.
     */
    private void updateMenuTitle() {
        int round = tournamentAdapter.getRound();
        // Rounds are zero-based in the adapter, so round 2 is formatted into golfTerm_roundWith as
        // "3".
        roundTitle = String.format(getString(R.string.golfTerm_roundWith), String.valueOf(round + 1));
        // optionsMenu is null until onCreateOptionsMenu runs; in that case only roundTitle is
        // stored, and onCreateOptionsMenu applies it later.
        if (optionsMenu != null) {
            MenuItem round_menu = optionsMenu.findItem(R.id.tournament_round_menu_item);
            if (round_menu != null) {
                round_menu.setTitle(roundTitle);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // The first time it created
            this.objectId = getArguments().getString("objectId");
            this.gameDates = getArguments().getStringArray("gameDates");
            this.courseName = getArguments().getString("tournament_course");
            this.isTournamentFinished = getArguments().getBoolean("tournament_is_finished");
            this.tournamentName = getArguments().getString("tournament_name");
        } else {
            // Restore from the saved state
            this.objectId = savedInstanceState.getString("objectId");
            this.gameDates = savedInstanceState.getStringArray("gameDates");
            this.courseName = savedInstanceState.getString("tournament_course");
            this.isTournamentFinished = savedInstanceState.getBoolean("tournament_is_finished");
            this.tournamentName = savedInstanceState.getString("tournament_name");
        }

        // Every round index elsewhere runs from 0 to totalRound - 1; four dates give rounds 0 to
        // 3. gameDates must be non-null here.
        totalRound = gameDates.length;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_tournament_round, menu);

        // set game date title to menu
        String title;
        // Each submenu entry is titled by its position, entry i getting i + 1, the same format
        // updateMenuTitle uses.
        Menu menu2 = menu.findItem(R.id.tournament_round_menu_item).getSubMenu();
        for (int i = 0; i < menu2.size(); i++) {
            MenuItem item = menu2.getItem(i);
            title = String.format(getString(R.string.golfTerm_roundWith), String.valueOf(i + 1));
            item.setTitle(title);
        }

        // The removals cascade: two rounds remove the fourth and third entries. One round also
        // removes the second and first, leaving the submenu empty.
        if (totalRound <= 3) {
            MenuItem item = menu2.findItem(R.id.menu_fourth_round);
            menu2.removeItem(item.getItemId());
        }

        if (totalRound <= 2) {
            MenuItem item = menu2.findItem(R.id.menu_third_round);
            menu2.removeItem(item.getItemId());
        }

        if (totalRound <= 1) {
            MenuItem item = menu2.findItem(R.id.menu_second_round);
            menu2.removeItem(item.getItemId());

            item = menu2.findItem(R.id.menu_first_round);
            menu2.removeItem(item.getItemId());
        }

        // Kept so updateMenuTitle and onOptionsItemSelected can retitle the round item later.
        this.optionsMenu = menu;
        // If roundTitle isn't empty, a round has been selected before.
        // In this case, keep the previous round menu title.
        menu.findItem(R.id.tournament_round_menu_item).setTitle(roundTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tournament, container, false);

        // These view references are cleared in onDestroyView, so they are valid only between
        // onCreateView and onDestroyView.
        ptrFrameLayout = view.findViewById(R.id.ptr_frame_layout);
        gameDatesView = view.findViewById(R.id.tournament_gamedates);
        searchEdit = view.findViewById(R.id.search_edit);
        progressBar = view.findViewById(R.id.progressBar);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter and the loaded summary are not cleared, so they survive a view being
        // destroyed and recreated.
        ptrFrameLayout = null;
        gameDatesView = null;
        searchEdit = null;
        progressBar = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int lastChooseItem = tournamentAdapter.getRound();
        // The round before the change is recorded so the menu title is updated only when the
        // selection really changes.
        int id = item.getItemId();
        if (id == R.id.menu_first_round) {
            tournamentAdapter.setRound(0);
        } else if (id == R.id.menu_second_round) {
            tournamentAdapter.setRound(1);
        } else if (id == R.id.menu_third_round) {
            tournamentAdapter.setRound(2);
        } else if (id == R.id.menu_fourth_round) {
            tournamentAdapter.setRound(3);
        } else if (id == R.id.tournament_round_menu_item) {
            // Tapping the parent item only opens the submenu, so it is passed to the superclass
            // without touching the round.
            return super.onOptionsItemSelected(item);
        }

        int tournamentRound = tournamentAdapter.getRound();
        // The date label is refreshed even when the same round is picked again.
        updateRoundLabel(tournamentRound);

        // if user select the same round item, it won't update anything
        if (lastChooseItem != tournamentRound) {
            if (tournamentAdapter != null) {
                MenuItem round_menu = optionsMenu.findItem(R.id.tournament_round_menu_item);
                if (round_menu != null) {
                    // The title is copied from the tapped submenu entry, whose text was set in
                    // onCreateOptionsMenu.
                    roundTitle = (String) item.getTitle();
                    round_menu.setTitle(roundTitle);
                }
            }
        }

        return false;
    }

    @Override
    public void onPagerScrollStateChange(int scrollState) {
        // Disable pull-to-refresh while the pager is being dragged.
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            // While the pager is dragged, pull-to-refresh is disabled so a sideways swipe does not
            // start a refresh. It is re-enabled only at idle; the settling state leaves it as it
            // was.
            ptrFrameLayout.setEnabled(false);
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            ptrFrameLayout.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen is left, so it does not stay open over the next
        // screen.
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The action bar title is set on each menu preparation, so it shows the tournament name
        // whenever the menu is refreshed.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(tournamentName);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys must match the ones onCreate reads in its restore branch and the ones the list
        // screen puts in the arguments.
        outState.putString("objectId", objectId);
        outState.putStringArray("gameDates", gameDates);
        outState.putString("tournament_course", courseName);
        outState.putBoolean("tournament_is_finished", isTournamentFinished);
        outState.putString("tournament_name", tournamentName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView courseNameView = view.findViewById(R.id.tournament_course);

        ptrFrameLayout.setPtrHandler(ptrHandler);

        searchEdit.setHint(R.string.more_recentTournament_placeholder_searchPlayer);
        searchEdit.addTextChangedListener(searchTextWatcher);

        RelativeLayout searchArea = view.findViewById(R.id.search_area);
        searchArea.setOnClickListener(clickListener);

        ImageView clearSearchButton = view.findViewById(R.id.clear_search_button);
        clearSearchButton.setOnClickListener(clickListener);

        // The adapter is created only once and reused when the view is recreated, so earlier data
        // stays visible until the new request finishes.
        if (tournamentAdapter == null) {
            tournamentAdapter = new ScoreAdapter(getActivity());
            tournamentAdapter.setListener(this);
        }

        ListView listView = view.findViewById(R.id.tournament_listview);
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(tournamentAdapter);

        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        // Highlight tournaments that are not finished.
        if (!this.isTournamentFinished) {
            RelativeLayout layout = view.findViewById(R.id.tournament_title_layout);
            layout.setBackgroundColor(getResources().getColor(R.color.tournament_detail_is_running_pink));
        }

        courseNameView.setText(courseName);

        // Order matters. adjustRoundToDate covers days outside the tournament span, then
        // findTodayRound overrides it on a game day. Its -1 makes updateRoundLabel use the
        // adapter's round, and updateMenuTitle reads that same round.
        adjustRoundToDate();
        int todayRound = findTodayRound();
        updateRoundLabel(todayRound);
        updateMenuTitle();

        // Show the cached summary if there is one
        Map<String, Object> summaryCache = MemoryCache.getMap();
        // On a cache hit, the cached leaderboard is shown at once without a progress bar; a
        // request is sent in both cases.
        if (summaryCache.get(objectId) == null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            summary = (Leaderboard)summaryCache.get(objectId);
            tournamentAdapter.setScoreData(summary);
        }

        // Start loading the summary
        loadSummary();
    }
}
