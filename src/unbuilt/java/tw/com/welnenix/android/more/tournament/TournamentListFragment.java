/*
 * Lists visible tournaments in an expandable list, reading the local Parse pin first and then the
 * network. queryTournaments builds one query: the 100 newest visible tournaments, with their
 * course included. The fromCache flag tells findCallback which kind of query answered. After
 * cached data it fetches from the network while retries remain; after network data it pins the
 * results. Failed or empty answers retry from the network until retryCount reaches zero. Tapping a
 * tournament packs its fields into a Bundle and navigates to the detail screen.
 */
package tw.com.welnenix.android.more.tournament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.TournamentListAdapter;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

import databinding.TournamentListBinding;

import org.json.JSONArray;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.parseobject.TournamentModel;

public class TournamentListFragment extends Fragment {

    /**
     * Tag
     */
    private static final String TAG = TournamentListFragment.class.getName();

    /**
     * The binding
     */
    private TournamentListBinding binding;

    /**
     * The adapter.
     */
    private TournamentListAdapter listAdapter;

    /**
     * The refresh listener.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = this::loadFromNetwork;
    /**
     * The OnChildClickListener
     */
    private final ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Children of the adapter are TournamentModel objects; the cast depends on what
            // setTournaments was given.
            TournamentModel model = (TournamentModel) listAdapter.getChild(groupPosition, childPosition);

            JSONArray gameDatesJsonArray = model.getGameDates();
            // A Bundle takes a String array, so the JSON array of game dates is copied entry by
            // entry with optString.
            String[] gameDates = new String[gameDatesJsonArray.length()];
            for (int i = 0; i < gameDatesJsonArray.length(); i++) {
                gameDates[i] = gameDatesJsonArray.optString(i);
            }

            Bundle data = new Bundle();
            // These keys are the ones TournamentFragment reads in onCreate; renaming one on either
            // side breaks the detail screen.
            data.putString("objectId", model.getObjectId());
            data.putString("tournament_name", model.getTournamentName());
            data.putString("tournament_course", model.getCourse().getCourseName());
            data.putStringArray("gameDates", gameDates);
            data.putBoolean("tournament_is_finished", model.getIsTournamentFinished());
            NavHostFragment.findNavController(TournamentListFragment.this).navigate(R.id.action_tournamentListFragment_to_tournamentFragment, data);

            return true;
        }
    };
    /**
     * The findCallback
     */
    private final FindCallback findCallback = new FindCallback() {

        private void onPinned(ParseException e) {
            String TAG = TournamentListFragment.TAG;

            // The counter is reset once pinning completes, whether or not the pin failed.
            retryCount = 3;
        }

        @Override
        public void done(List tournamentModels, ParseException e) {
            // binding is null after onDestroyView; returning here leaves retryCount untouched for
            // an answer that cannot be shown.
            if (binding == null) {
                return;
            }
            // Each answer uses up one attempt, success or not. Starting at 3, a cache hit drops it
            // to 2 and triggers a network load. A network success then pins the results, and
            // onPinned puts it back to 3.
            retryCount--;
            if (!isAdded()) {
                return;
            }

            binding.progressBar.setVisibility(View.GONE);
            if (e == null && tournamentModels != null && tournamentModels.size() > 0) {
                String TAG = TournamentListFragment.TAG;
                new StringBuilder().append("tournamentModels size = ").append(tournamentModels.size());
                if (listAdapter != null) {
                    listAdapter.setTournaments(tournamentModels);
                    // Every group is expanded so all tournaments are visible without tapping the
                    // group headers.
                    for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                        if (!binding.listView.isGroupExpanded(i)) {
                            binding.listView.expandGroup(i);
                        }
                    }
                }

                // After cached data is shown, a network load follows while attempts remain; the
                // refresh spinner stays on because queryTournaments turns it on again.
                if (fromCache) {
                    if (retryCount > 0) {
                        loadFromNetwork();
                    }
                } else {
                    // Pinned under the same label that fromPin reads, so the next cache query
                    // finds these results.
                    ParseObject.pinAllInBackground("Tournament", tournamentModels, e1 -> {
                        onPinned(e1);
                    });
                    binding.refreshLayout.setRefreshing(false);
                }
            } else {
                // Covers errors and empty results alike. On a first launch with nothing pinned,
                // the cache answer is empty, retryCount drops to 2, and the network is queried.
                if (retryCount > 0) {
                    loadFromNetwork();
                } else {
                    // The toast appears only for a real error; an empty but successful result ends
                    // quietly.
                    if (e != null) {
                        String TAG = TournamentListFragment.TAG;
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                        }
                    }
                    retryCount = 3;
                    binding.refreshLayout.setRefreshing(false);
                }
            }
        }
    };
    /**
     * Whether the current query reads from the local pin.
     */
    private boolean fromCache;

    /**
     * try 3 times if it fails.
     */
    private int retryCount = 3;

    /**
     * Try to load the tournaments from the local pin.
     */
    private void loadFromCache() {
        this.fromCache = true;
        queryTournaments(true);
    }

    /**
     * Try to load the tournaments from network.
     */
    private void loadFromNetwork() {
        this.fromCache = false;
        queryTournaments(false);
    }

    /**
     * Query tournaments in the background.
     *
     * @param fromLocalCache true if querying from local cache, otherwise from network.
     */
    private void queryTournaments(boolean fromLocalCache) {
        // The spinner is turned on for every query, so each path in findCallback must turn it off.
        this.binding.refreshLayout.setRefreshing(true);

        ParseQuery<TournamentModel> query = ParseQuery.getQuery(TournamentModel.class);
        query.setLimit(100);
        query.include("course");
        query.whereEqualTo("isVisibleForEndUser", Boolean.TRUE);
        query.addDescendingOrder("createdAt");
        if (fromLocalCache) {
            // Limits the query to objects pinned under "Tournament"; without this the query goes
            // to the network.
            query.fromPin("Tournament");
        }
        query.findInBackground(findCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = TournamentListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set up the colors [From R.color.gf_loading_4.. R.color.gf_loading_1]
        binding.refreshLayout.setColorSchemeResources(R.color.gf_loading_4, R.color.gf_loading_3, R.color.gf_loading_2, R.color.gf_loading_1);
        // A swipe loads from the network directly, skipping the local pin.
        binding.refreshLayout.setOnRefreshListener(this.refreshListener);

        // A new binding brings a list with no adapter, so this branch runs on each view creation.
        // The listAdapter field outlives the view, so the same adapter and its data are reused.
        if (binding.listView.getAdapter() == null) {
            if (listAdapter == null) {
                listAdapter = new TournamentListAdapter(getActivity());
            }
            binding.listView.setAdapter(listAdapter);
            binding.listView.setOnChildClickListener(childClickListener);

            binding.listView.setSmoothScrollbarEnabled(true);

            // Load tournaments for the first time
            this.loadFromCache();
        }

        setHasOptionsMenu(true);
    }

}
