/*
 * Shows a team's tournaments in a pull-to-refresh list and opens a detail screen for the tapped
 * one. When the view is created, it first shows the cached list for this player from GameCache. It
 * then queries the team's tournament relation in Parse, and the find callback replaces the adapter
 * data, updates the cache and pins the results. Administrators get a menu item that picks a
 * scoring mode and launches TeamNewGameActivity, whose result refetches the created tournament and
 * opens its detail. Results posted back from the detail screen start a fresh network load through
 * fragment result listeners.
 */
package tw.com.welnenix.android.team.game;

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

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import adapter.ScoringModeAdapter;
import adapter.TournamentAdapter;

import java.util.List;

import cache.GameCache;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.AnimationListView;
import tw.com.welnenix.android.custom_view.LoadingDialog;
import tw.com.welnenix.android.custom_view.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.dao.ParseObjectProxy;
import tw.com.welnenix.android.parseobject.CourseZoneModel;
import tw.com.welnenix.android.parseobject.GolfTeamModel;
import tw.com.welnenix.android.parseobject.GolfTeamTournamentModel;

import util.DateUtils;
import util.PrefsHelper;
import util.AppUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class TeamGamesFragment extends Fragment {

    private static final String TAG = TeamGamesFragment.class.getName();

    private AnimationListView mTournamentListView;
    private WelnenixStoreHouseFrameLayout mOverviewRefreshView;
    private TournamentAdapter mTournamentAdapter;
    /**
     * The list whose indexes match the adapter rows, set from the cache or from a successful
     * query; openGameDetail reads the tapped position from it, so it must hold the same data the
     * adapter shows.
     */
    private List<GolfTeamTournamentModel> mGolfTeamTournamentModels;

    /**
     * When true, the next onViewCreated loads again even though a list is already held; it is set
     * after a new game is created or when a 1002 result arrives while the fragment is not added,
     * and cleared once a load starts.
     */
    private boolean mUpdateGames;

    private String mTeamObjectId;

    /**
     * Also the GameCache key, so each player has their own cached list; it is forwarded to the
     * detail and new-game screens.
     */
    private String mPlayerObjectId;

    /**
     * Decides whether the add menu is inflated and whether the empty view keeps its
     * administrator-only text.
     */
    private boolean isAdministrator;

    private String mTeamName;

    private void openGame(int position) { openGameDetail(position, false); }

    /**
     * Builds the detail screen's arguments from the tournament at position: the object wrapped in
     * a ParseObjectProxy, its name, the date and time formatted by DateUtils, the course name, the
     * object id, up to two zone names, and this fragment's team, player and administrator values.
     * The entry's course must not be null, because its name is read directly.
     */
    private void openGameDetail(int position, boolean NewGame) {

        String GameName = mGolfTeamTournamentModels.get(position).getTournamentName();
        String GameDate = DateUtils.formatDate(mGolfTeamTournamentModels.get(position).getTournamentDate());
        String GameTime = DateUtils.formatTime(mGolfTeamTournamentModels.get(position).getTournamentDate());
        String GameCourse = mGolfTeamTournamentModels.get(position).getCourse().getCourseName();

        Bundle bundle = new Bundle();

        ParseObjectProxy proxy = new ParseObjectProxy();

        proxy.setParseObject(mGolfTeamTournamentModels.get(position));

        bundle.putParcelable("arg_parse_object_proxy", proxy);

        bundle.putString("arg_game_name", GameName);

        bundle.putString("arg_game_date", GameDate);

        bundle.putString("arg_game_time", GameTime);

        bundle.putString("arg_game_course", GameCourse);

        bundle.putString("arg_game_tournament_object_id", mGolfTeamTournamentModels.get(position).getObjectId());

        // The first zone is added only when the list has one; the second zone only when a second
        // entry exists.
        if (mGolfTeamTournamentModels.get(position).getCourseZones() != null && mGolfTeamTournamentModels.get(position).getCourseZones().size() > 0) {

            new StringBuilder().append("tournament id = ").append(mGolfTeamTournamentModels.get(position).getObjectId());
            new StringBuilder().append("mGolfTeamTournamentModels.get(position).getCourseZones()  size = ").append(mGolfTeamTournamentModels.get(position).getCourseZones().size());

            bundle.putString("arg_game_zone1", ((CourseZoneModel) mGolfTeamTournamentModels.get(position).getCourseZones().get(0)).getZoneName());

            if (mGolfTeamTournamentModels.get(position).getCourseZones().size() > 1) {

                bundle.putString("arg_game_zone2", ((CourseZoneModel) mGolfTeamTournamentModels.get(position).getCourseZones().get(1)).getZoneName());

            }

        }

        bundle.putBoolean("arg_isAdministrator", isAdministrator);

        bundle.putString("arg_teamObjectId", mTeamObjectId);

        bundle.putString("arg_playerObjectId", mPlayerObjectId);

        // Registered before navigating, so a result from the detail screen reaches
        // onGameDetailResult; it replaces any earlier listener for "requestKey", such as the one
        // set in onGameLoaded.
        getParentFragmentManager().setFragmentResultListener("requestKey", this, this::onGameDetailResult);

        NavHostFragment.findNavController(this).navigate(R.id.action_teamGamesFragment_to_teamGameDetailFragment, bundle);

    }

    private void loadCachedGames() {

        queryGames(true);

    }

    private void loadGames() {

        queryGames(false);

    }

    /**
     * With loadCache set, the player's cached list is shown first so the screen is filled before
     * the network answers; the Parse query runs in both cases, and its result arrives in
     * mGameDataCallBack.
     */
    private void queryGames(boolean loadCache) {

        if (loadCache && (mPlayerObjectId != null)) {

            // On a cache miss this sets mGolfTeamTournamentModels to null and leaves the adapter
            // as it was.
            List<GolfTeamTournamentModel> obj = (List<GolfTeamTournamentModel>) GameCache.getInstance().get(mPlayerObjectId);

            mGolfTeamTournamentModels = obj;

            if (mGolfTeamTournamentModels != null) {

                mTournamentAdapter.setData(obj);
                mTournamentAdapter.notifyDataSetChanged();

            }

        }

        // Builds the query from an unfetched team pointer, so only the team id is needed, and
        // orders tournaments newest first.
        ParseQuery<GolfTeamTournamentModel> query = ParseObject.createWithoutData(GolfTeamModel.class, mTeamObjectId)
                .getGolfTeamTournamentsRelation().getQuery();

        query.addDescendingOrder("tournamentDate");

        // These includes fetch the course, the post and its author, the four players, both score
        // cards with their zones, and the group creator with its user in one round trip, so the
        // list and the detail screen can read them without further fetches.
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

        // At most 1000 tournaments are loaded; any beyond that are not shown.
        query.setLimit(1000);

        query.findInBackground(mGameDataCallBack);

    }

    /**
     * Inflates the empty layout, adds it to the fragment's root view and returns it for
     * setEmptyView. If the view is already gone it returns null, and the next successful load
     * tries again because the empty view is still unset.
     */
    private View createEmptyView() {

        if (getView() == null)
            return null;

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_team_game, (ViewGroup) getView(), false);
        ((ViewGroup) this.getView()).addView(emptyView);

        // Non-administrators have the normal_member_text_no_see block hidden.
        if (!isAdministrator) {

            LinearLayout mNormalMemberTextNoSee = emptyView.findViewById(R.id.normal_member_text_no_see);
            mNormalMemberTextNoSee.setVisibility(View.GONE);

        }

        return emptyView;

    }


    private final PtrHandler mOverviewRefreshHandler = new PtrHandler() {

        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {

            // An auto refresh only shows the indicator, because every caller of autoRefresh starts
            // its own load; returning here avoids a second query.
            if (frame.isAutoRefresh())
                return;

            // When offline, the indicator is closed at once, since no query callback would ever
            // complete it.
            if (AppUtils.isNetworkConnected(getActivity())) {

                loadGames();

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
     * Runs when the detail screen posts under "requestKey": it shows the indicator and reloads
     * from the network without the cache.
     */
    private void onGameDetailResult(String requestKey, Bundle bundle) {

        mOverviewRefreshView.autoRefresh();

        loadGames();

    }

    private void onTournamentClicked(AdapterView<?> parent, View v, int position, long id) {

        openGame(position);

    }

    private final AdapterView.OnItemClickListener mOnTournamentItemClickListener = this::onTournamentClicked;

    /**
     * Does the same job as onGameDetailResult for a detail screen that was opened right after a
     * game was created.
     */
    private void onNewGameDetailResult(String requestKey, Bundle bundle) {

        mOverviewRefreshView.autoRefresh();

        loadGames();

    }

    /**
     * Continues the fetch of a newly created tournament. It does nothing once the fragment is
     * detached; otherwise it closes the loading dialog. On success it copies the name, date, time,
     * course and zone strings from the new-game result intent, wraps the fetched tournament, and
     * always passes true for administrator. On failure it only closes the dialog.
     */
    private void onGameLoaded(LoadingDialog loadingDialog, Intent data, String tournamentObjectId, GolfTeamTournamentModel golfTeamTournamentModel, ParseException e) {

        if (! isAdded()) {

            return;

        }

        loadingDialog.dismiss();

        if (e == null) {

            String GameName = data.getStringExtra("arg_game_name");

            String GameDate = data.getStringExtra("arg_game_date");

            String GameTime = data.getStringExtra("arg_game_time");

            String GameCourse = data.getStringExtra("arg_game_course");

            String Zone1 = data.getStringExtra("arg_game_zone1");

            String Zone2 = data.getStringExtra("arg_game_zone2");

            Bundle bundle = new Bundle();

            ParseObjectProxy proxy = new ParseObjectProxy();

            proxy.setParseObject(golfTeamTournamentModel);

            bundle.putParcelable("arg_parse_object_proxy", proxy);

            bundle.putString("arg_game_name", GameName);

            bundle.putString("arg_game_date", GameDate);

            bundle.putString("arg_game_time", GameTime);

            bundle.putString("arg_game_course", GameCourse);

            bundle.putString("arg_game_zone1", Zone1);

            bundle.putString("arg_game_zone2", Zone2);

            bundle.putString("arg_game_tournament_object_id", tournamentObjectId);

            bundle.putString("arg_teamObjectId", mTeamObjectId);

            bundle.putString("arg_playerObjectId", mPlayerObjectId);

            bundle.putBoolean("arg_isAdministrator", true);

            getParentFragmentManager().setFragmentResultListener("requestKey", this, this::onNewGameDetailResult);

            NavHostFragment.findNavController(TeamGamesFragment.this).navigate(R.id.action_teamGamesFragment_to_teamGameDetailFragment, bundle);

        } else {

            new StringBuilder().append("onActivityResult get fail: ").append(e);

        }

    }

    /**
     * Maps the scoring-mode dialog row: row 0 starts a group-by-group game, row 1 starts a game
     * without that flag, and any other row does nothing.
     */
    private void onScoringModeSelected(DialogInterface dialig, int which) {

        switch (which) {

            case 0:

                startNewGame(true);

                break;

            case 1:

                startNewGame(false);

                break;

        }

    }

    private final DialogInterface.OnClickListener mOnScoringModeAdapter = this::onScoringModeSelected;

    /**
     * Handles every tournament query, whether the cache was shown first or not.
     */
    private final FindCallback<GolfTeamTournamentModel> mGameDataCallBack = new FindCallback<GolfTeamTournamentModel>() {

        private static void logPinResult(ParseException e) {

            if (e != null) {

                new StringBuilder().append("pin fail: ").append(e);

            }

        }

        @Override
        public void done(List<GolfTeamTournamentModel> golfTeamTournamentModels, ParseException e) {

            // The query can finish after the fragment has been removed, when getActivity and the
            // views can no longer be used.
            if (!isAdded())  {

                return;

            }

            // The indicator is closed before the error check so it stops on both success and
            // failure.
            if (mOverviewRefreshView.isRefreshing()) {

                mOverviewRefreshView.refreshComplete();

            }

            // On an error the list already on screen, such as the cached one, stays as it was.
            if (e != null) {

                Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();

            }

            if (golfTeamTournamentModels == null) {

                return;

            }

            if (e == null) {

                new StringBuilder().append("golfTeamTournamentModels size = ").append(golfTeamTournamentModels.size());

                // The empty view is created once and reused by later loads.
                if (mTournamentListView.getEmptyView() == null)
                    mTournamentListView.setEmptyView(createEmptyView());
                mGolfTeamTournamentModels = golfTeamTournamentModels;

                mTournamentAdapter.setData(golfTeamTournamentModels);

                mTournamentAdapter.notifyDataSetChanged();

                // Open the tournament saved as the bulletin destination, if it is in the list

                String destinationObjectID = PrefsHelper.getString("pref_destination_bulletins_object_id", null);

                // A saved bulletin destination opens its tournament directly. For example, if the
                // saved id equals the id at index 3, detail for index 3 opens and the method
                // returns before caching and pinning, so this load's list is not written to
                // GameCache or the local datastore.
                if (destinationObjectID != null) {

                    for (int i = 0; i < golfTeamTournamentModels.size(); i ++) {

                        if (destinationObjectID.equals(golfTeamTournamentModels.get(i).getObjectId())) {

                            openGameDetail(i, true);

                            return;

                        }

                    }

                }

                // Replaces this player's cache entry with the newest list and pins the list under
                // the "TeamTournament" label; a pin failure is only passed to logPinResult.
                GameCache.getInstance().put(mPlayerObjectId, golfTeamTournamentModels);

                ParseObject.pinAllInBackground("TeamTournament", golfTeamTournamentModels, new SaveCallback() {

                    @Override
                    public void done(ParseException e) {

                        logPinResult(e);

                    }

                });

            }

        }

    };

    /**
     * Starts the pull-to-refresh indicator in auto mode; onRefreshBegin ignores auto refreshes, so
     * this only shows the animation while loadCachedGames runs.
     */
    private void stopRefreshing() {

        mOverviewRefreshView.autoRefresh();

    }

    /**
     * Launches TeamNewGameActivity for REQUEST_NEW_GAME with the team and player ids and the
     * add-new flag. The group-by-group extra is added only when true, and the activity reads a
     * missing extra as false. The entry animation here pairs with the exit animation in that
     * activity's onBackPressed.
     */
    private void startNewGame(boolean isGroupByGroupMode) {

        Intent intent = new Intent(getActivity(), TeamNewGameActivity.class);

        intent.putExtra(TeamNewGameActivity.ARG_TEAM_OBJECT_ID, mTeamObjectId);

        intent.putExtra("arg_playerObjectId", mPlayerObjectId);

        intent.putExtra(TeamNewGameActivity.IS_ADD_NEW_GAME, true);

        if (isGroupByGroupMode)
            intent.putExtra(TeamNewGameActivity.IS_GROUP_BY_GROUP, true);

        startActivityForResult(intent, TeamNewGameActivity.REQUEST_NEW_GAME);

        getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A REQUEST_NEW_GAME result that is OK and carries data shows a loading dialog, fetches
        // the tournament whose id is in the result, and continues in onGameLoaded. A cancelled or
        // data-less result is ignored. A 1002 OK result reloads now if the fragment is added, and
        // otherwise marks mUpdateGames for the next view creation.
        switch (requestCode) {

            case TeamNewGameActivity.REQUEST_NEW_GAME:

                if (resultCode == Activity.RESULT_OK) {

                    if (data != null) {

                        final LoadingDialog loadingDialog = LoadingDialog.newInstance();

                        loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");

                        final String tournamentObjectId = data.getStringExtra("arg_game_tournament_object_id");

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
                        query.include("games.tournamentGroupCreator");
                        query.include("games.tournamentGroupCreator.user");

                        query.getInBackground(tournamentObjectId, new GetCallback<GolfTeamTournamentModel>() {

                            @Override
                            public void done(GolfTeamTournamentModel golfTeamTournamentModel, ParseException e) {

                                onGameLoaded(loadingDialog, data, tournamentObjectId, golfTeamTournamentModel, e);

                            }

                        });

                        // Set so the list is reloaded the next time the view is created, which
                        // lets the new tournament appear when returning from its detail screen.
                        mUpdateGames = true;

                    }

                }

                break;

            case 1002:

                if (resultCode == Activity.RESULT_OK) {

                    if (isAdded()) {

                        mOverviewRefreshView.autoRefresh();

                        loadGames();

                    } else {

                        mUpdateGames = true;

                    }

                }

                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The first creation reads from the arguments, which must be present; a recreation reads
        // from saved state. Both use the same keys written in onSaveInstanceState, so renaming a
        // key means changing both places.
        if (savedInstanceState == null) {

            mTeamObjectId = getArguments().getString("arg_teamObjectId");

            mPlayerObjectId = getArguments().getString("arg_playerObjectId");

            isAdministrator = getArguments().getBoolean("arg_isAdministrator");

            mTeamName = getArguments().getString("arg_teamName");

        } else {

            mTeamObjectId = savedInstanceState.getString("arg_teamObjectId");

            mPlayerObjectId = savedInstanceState.getString("arg_playerObjectId");

            isAdministrator = savedInstanceState.getBoolean("arg_isAdministrator");

            mTeamName = savedInstanceState.getString("arg_teamName");

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        if (isAdministrator) {

            inflater.inflate(R.menu.menu_add_new_icon, menu);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_team_game, container, false);

        mTournamentListView = (AnimationListView) v.findViewById(R.id.team_tournament_list);

        mOverviewRefreshView = (WelnenixStoreHouseFrameLayout) v.findViewById(R.id.ptr_frame_layout);

        return v;

    }

    /**
     * Detaching the adapter lets the list view release it; the adapter object stays in
     * mTournamentAdapter and is attached again in the next onViewCreated.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (mTournamentListView != null)
            mTournamentListView.setAdapter(null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Builds a dialog with a centred bold title and ScoringModeAdapter rows, and the chosen
        // row goes to onScoringModeSelected. The method still returns the superclass result even
        // when it has handled the item.
        if (item.getItemId() == R.id.add_new_button) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            TextView textView = new TextView(getActivity());

            int padding = (int) AppUtils.dpToPx(getActivity(), 10);

            textView.setPadding(0, padding, 0, padding);

            textView.setText(R.string.team_tournament_dialog_selectAScoringMode);

            textView.setTextSize(18);

            textView.setTypeface(null, Typeface.BOLD);

            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            builder.setCustomTitle(textView);

            ScoringModeAdapter adapter = new ScoringModeAdapter(getActivity());

            builder.setAdapter(adapter, mOnScoringModeAdapter);

            builder.show();

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putString("arg_teamObjectId", mTeamObjectId);

        outState.putString("arg_playerObjectId", mPlayerObjectId);

        outState.putBoolean("arg_isAdministrator", isAdministrator);

        outState.putString("arg_teamName", mTeamName);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mOverviewRefreshView.setPtrHandler(mOverviewRefreshHandler);

        // The adapter is created once per fragment instance and reused when the view is recreated,
        // so data it already holds carries over.
        if (mTournamentListView.getAdapter() == null) {

            if (mTournamentAdapter == null)
                mTournamentAdapter = new TournamentAdapter(getActivity());

            mTournamentListView.setAdapter(mTournamentAdapter);

            mTournamentListView.setOnItemClickListener(mOnTournamentItemClickListener);

        }

        ((TextView) view.findViewById(R.id.team_name)).setText(mTeamName);

        setHasOptionsMenu(true);

        new StringBuilder().append("mUpdateGames = ").append(mUpdateGames);

        // A load starts when no list is held yet or mUpdateGames asks for one; offline, only a
        // toast shows and the flag stays set, so the next view creation tries again.
        if (mGolfTeamTournamentModels == null || mUpdateGames) {

            if (AppUtils.isNetworkConnected(getActivity())) {

                // Posted to the view's queue so autoRefresh runs on a later main-thread turn,
                // after this view setup has finished.
                mOverviewRefreshView.post(new Runnable() {

                    @Override
                    public void run() {

                        stopRefreshing();

                    }

                });

                loadCachedGames();

                mUpdateGames = false;

            } else {

                Toast.makeText(getActivity().getApplicationContext(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();

            }

        }

    }

}
