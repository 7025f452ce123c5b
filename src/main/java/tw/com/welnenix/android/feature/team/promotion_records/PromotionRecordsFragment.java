/*
 * Shows a team's purchase records grouped by month in an expandable list with pull-to-refresh. The
 * team id comes from the arguments on first creation and from saved state on recreation.
 * onViewCreated builds the views, starts the refresh animation and asks the injected repository
 * for records. The callback ends the refresh, attaches an empty-state view once, and regroups a
 * non-empty result into MonthGroup entries for the adapter. A manual pull fetches again only when
 * the network is connected.
 */
package tw.com.welnenix.android.feature.team.promotion_records;

import app.golf.data.SocialRepository;

import app.dto.PurchaseItem;

import app.golf.ui.AppUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.adapters.PromotionRecordsAdapter;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PromotionRecordsFragment extends HiltPromotionRecordsFragment {

    /**
     * Filled by PromotionRecordsFragmentInjector during onAttach, which comes before
     * onViewCreated, where fetchRecords first uses it.
     */
    SocialRepository presenter;

    private PromotionRecordsAdapter adapter;
    private WelnenixStoreHouseFrameLayout refreshLayout;
    private ExpandableListView recordList;

    private String teamObjectId;


    /**
     * One month bucket. records stays null until the first addRecord call.
     */
    public class MonthGroup {

        List<PurchaseItem> records;

        String monthLabel;

        void addRecord(PurchaseItem Team) {
            if(records == null){
                records = new ArrayList<>();
            }
            records.add(Team);
        }

        public List<PurchaseItem> getRecords() {
            return records;
        }

        public String getMonthLabel() {
            return monthLabel;
        }

        void setMonthLabel(String monthLabel) {
            this.monthLabel = monthLabel;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // On first creation the id must be in the arguments. If the key is absent,
            // teamObjectId stays null.
            teamObjectId = getArguments().getString("arg_teamObjectId");

        } else {
            teamObjectId = savedInstanceState.getString("arg_teamObjectId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotion_records, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back, so a recreated fragment keeps its
        // team.
        outState.putString("arg_teamObjectId", teamObjectId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // autoRefresh is posted to the view's queue instead of being called directly.
        // onRefreshBegin returns early for this auto refresh, so only the fetch on the next line
        // loads data.
        refreshLayout.post(this::startRefreshAnimation);
        fetchRecords(true);
        setHasOptionsMenu(true);
    }

    private void fetchRecords(boolean isRunFromOnCreate) {
        // The flag is passed to the repository as given: true for the first load from
        // onViewCreated, false for a manual pull.
        presenter.fetchRoundsByRefresh(teamObjectId,isRunFromOnCreate, this::onRecordsFetched);

    }

    private View inflateEmptyView(View rootView) {
        // Gives null for a null root. Otherwise the placeholder is added to the root itself, so
        // the root must be a ViewGroup or the cast throws.
        if (rootView == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup _rootView = (ViewGroup) rootView;
        // placeholder shown while the record list is empty
        View emptyView = inflater.inflate(R.layout.view_promotion_records_empty, _rootView, false);
        _rootView.addView(emptyView);
        return emptyView;
    }

    private void initViews(View rootView) {

        refreshLayout = rootView.findViewById(R.id.promotion_records_refresh_layout);
        refreshLayout.setPtrHandler(refreshHandler);

        recordList = rootView.findViewById(R.id.promotion_records_list);

        // The adapter outlives the view, so a rebuilt list reuses the groups already set on it.
        if(adapter == null) {
            adapter = new PromotionRecordsAdapter(getActivity());

        }
        recordList.setAdapter(adapter);
    }

    private final PtrHandler refreshHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {

            // Skips the autoRefresh started in onViewCreated, because that path already requested
            // the data.
            if (frame.isAutoRefresh()) {
                return;
            }

            if (AppUtils.isNetworkConnected(getActivity())) {
                fetchRecords(false);

            } else {
                Toast.makeText(getActivity(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                // Without network, the header is closed at once so the refresh indicator does not
                // keep spinning.
                if (frame.isRefreshing()){
                    frame.refreshComplete();
                }
            }

        }
    };


    /**
     *
     * @param records list of records
     * @param e exception if any
     */
    private void onRecordsFetched(List<PurchaseItem> records, Throwable e) {
        // The callback can arrive after the fragment has been removed; in that case no view is
        // touched.
        if (!isAdded()){
            return;
        }
        if (refreshLayout.isRefreshing()){
            refreshLayout.refreshComplete();
        }

        if(getView() != null) {
            // The empty view is inflated only on the first result, so later refreshes do not stack
            // placeholders.
            if (recordList.getEmptyView() == null) {
                recordList.setEmptyView(inflateEmptyView(getView()) );
            }
        }

        // An error, a null list or an empty list leaves the adapter's previous groups in place.
        if(e == null) {
            if (records == null) {
                return;
            }
            if(records.size() > 0) {
                showGroupedRecords(records);
            }

        }
    }

    private void startRefreshAnimation() {
        refreshLayout.autoRefresh();
    }

    private void showGroupedRecords(List<PurchaseItem> records) {

        MonthGroup monthGroup = null;
        List<MonthGroup> groups = new ArrayList<>();

        // Each record is compared only with the last group, so only consecutive records of the
        // same month merge. For example, months A, A, B, A give groups A with two records, then B
        // with one, then A with one.
        for (int i = 0; i < records.size(); i++) {
            PurchaseItem team = records.get(i);
            Calendar cal = Calendar.getInstance();
            cal.setTime(team.getPurchaseDate());

            // The month is made 1-based and is not zero-padded, so March of year Y gives the label
            // Y/3.
            String monthString = cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1);

            if (monthGroup == null) {
                monthGroup = new MonthGroup();
            }

            if (groups.size() == 0) {
                monthGroup.setMonthLabel(monthString);
                monthGroup.addRecord(team);
                groups.add(monthGroup);

            } else {
                MonthGroup group = groups.get(groups.size() - 1);

                if (group.monthLabel.equals(monthString)) {
                    group.addRecord(team);

                } else {
                    monthGroup = new MonthGroup();
                    monthGroup.setMonthLabel(monthString);
                    monthGroup.addRecord(team);
                    groups.add(monthGroup);
                }
            }
        }
        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();

        if(adapter.getGroupCount() > 0) {
            // Only the first group, which is the month of the first record, opens expanded.
            recordList.expandGroup(0);
        }
    }

} // end PromotionRecordsFragment
