/*
 * Shows tournaments in a swipe-to-refresh expandable list whose groups are all kept expanded.
 * Loads go through the injected repository, and its callback ends in showTournaments. Empty or
 * failed results retry until retryCount runs out, and the first load from onViewCreated fetches
 * once more after a success. Tapping a child packs that tournament's fields and game dates into a
 * Bundle and navigates on.
 */
package tw.com.welnenix.android.feature.more.tournament;

import app.ui.binding.ExpandableRefreshBinding;

import app.tournament.TournamentRepository;

import app.dto.TournamentModel2;

import Z9.TournamentAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import org.json.JSONArray;

import tw.com.welnenix.android.R;

public class TournamentListFragment extends TournamentListHiltFragment {
    TournamentRepository repository;

    private ExpandableRefreshBinding binding;
    private TournamentAdapter adapter;
    /**
     * True only for the load begun by startRefresh. showTournaments uses it to chain one more
     * fetch after a success.
     */
    private boolean refreshing;
    /**
     * Attempts left in a load cycle. It is decremented on each callback and reset to 3 when the
     * cycle ends. For a failing cycle: 3→2 retry, 2→1 retry, 1→0 stop, which makes three fetches
     * in all.
     */
    private int retryCount = 3;

    /**
     * A swipe goes through continueLoading, so it never sets refreshing and runs a single fetch
     * cycle.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = this::continueLoading;

    private void startRefresh() {
        refreshing = true;
        fetchTournaments(true);
    }

    private void continueLoading() {
        refreshing = false;
        fetchTournaments(false);
    }

    private void fetchTournaments(boolean showDialog) {
        // The spinner goes on for every fetch, including retries. Only the cycle-ending branches
        // of showTournaments turn it off.
        binding.refreshLayout.setRefreshing(true);
        repository.fetchTournaments(showDialog, this::onTournamentsLoaded);
    }

    private void onTournamentsLoaded(List<TournamentModel2> tournamentModels2,
                                     Throwable throwable) {
        showTournaments(tournamentModels2, throwable);
    }

    private void showTournaments(List<TournamentModel2> tournamentModels, Throwable throwable) {
        // A callback arriving after onDestroyView finds binding null and is dropped.
        if (binding == null) return;
        retryCount = retryCount - 1;
        if (!isAdded()) return;
        binding.progressBar.setVisibility(View.GONE);
        // Null, empty and error results all count as failure. The toast appears only when an error
        // was reported.
        if (throwable != null || tournamentModels == null || tournamentModels.size() <= 0) {
            if (retryCount > 0) {
                continueLoading();
            } else {
                if (throwable != null && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.tournament_list_load_fail,
                            Toast.LENGTH_SHORT).show();
                }
                retryCount = 3;
                binding.refreshLayout.setRefreshing(false);
            }
            return;
        }

        if (adapter != null) {
            adapter.updateData(tournamentModels);
            // Expand all group
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                if (!binding.expandableList.isGroupExpanded(i))
                    binding.expandableList.expandGroup(i);
            }
        }
        // On the first load the callback leaves retryCount at 2, so a success fetches again with
        // refreshing now false. That second callback reaches the reset below.
        if (refreshing) {
            if (retryCount > 0) {
                continueLoading();
            }
            return;
        }
        retryCount = 3;

        binding.refreshLayout.setRefreshing(false);
    }

    private final ExpandableListView.OnChildClickListener childClickListener = (expandableListView,
                                                                                view, groupIndex,
                                                                                itemIndex, id) -> {
        TournamentModel2 model = (TournamentModel2) adapter.
                getChild(groupIndex, itemIndex);

        JSONArray jsonArray = model.getGameDates();
        // optString converts each entry without throwing, so the String array is always the same
        // length as the JSON array.
        String[] gameDate = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            gameDate[i] = jsonArray.optString(i);
        }

        Bundle arguments = new Bundle();
        arguments.putString("objectId", model.getObjectId());
        arguments.putString("tournament_name", model.getTournamentName());
        arguments.putString("tournament_course", model.getCourseName());
        arguments.putStringArray("gameDates", gameDate);
        arguments.putBoolean("tournament_is_finished", model.isOngoing());
        NavHostFragment.findNavController(TournamentListFragment.this).navigate(R.id.action_tourn_list, arguments);
        return true;
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = ExpandableRefreshBinding.inflate(inflater, container, false);
        return binding.getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.refreshLayout.setColorSchemeResources(R.color.lightBlue,
                R.color.green, R.color.orange,
                R.color.red_btn_bg_color);
        binding.refreshLayout.setOnRefreshListener(refreshListener);
        // A freshly inflated list has no adapter, so this branch runs on each view creation. The
        // adapter is kept on the fragment and reused, and each new view starts a load.
        if (binding.expandableList.getAdapter() == null) {
            if (adapter == null) {
                adapter = new TournamentAdapter(getActivity());
            }
            binding.expandableList.setAdapter(adapter);
            binding.expandableList.setOnChildClickListener(childClickListener);
            binding.expandableList.setSmoothScrollbarEnabled(true);
            startRefresh();
        }
        setHasOptionsMenu(true);
    }
}
