package tw.com.welnenix.android.feature.team.bulletins;

import app.golf.data.BulletinMapper;

import app.dto.UserProfile;
import app.dto.TeamMembership;

import analytics.AnalyticsTracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.adapters.ReadAnalysisAdapter;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.PinnedHeaderExpandableListView;
import tw.com.welnenix.android.infrastructure.component.StickyLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;

/**
 * Lists team members split into read and unread groups, with a header pinned at the top for the
 * group in view.
 */
public class BulletinsReadAnalysisFragment extends Fragment implements PinnedHeaderExpandableListView.HeaderUpdateListener, StickyLayout.GiveUpTouchListener {

    /**
     * Elements are ParseObjectProxy items wrapping TeamMembership objects; readFlags is parallel
     * to this list by index.
     */
    private ArrayList accounts;
    private boolean[] readFlags;
    private PinnedHeaderExpandableListView listView;
    private ReadAnalysisAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.logEvent(getActivity().getApplication(), "Post Read List Loaded");

        if (savedInstanceState == null) {
            accounts = getArguments().getParcelableArrayList("arg_has_account_players");
            readFlags = getArguments().getBooleanArray("arg_is_read_post_array");
        } else {
            accounts = savedInstanceState.getParcelableArrayList("arg_has_account_players");
            readFlags = savedInstanceState.getBooleanArray("arg_is_read_post_array");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bulletins_read_analysis, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("arg_has_account_players", accounts);
        outState.putBooleanArray("arg_is_read_post_array", readFlags);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StickyLayout stickyLayout = view.findViewById(R.id.sticky_layout);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        stickyLayout.setSticky(false);
        listView = view.findViewById(R.id.listView);
        listView.setOnHeaderUpdateListener(this);

        adapter = new ReadAnalysisAdapter(getActivity());
        listView.setAdapter(adapter);
        // Groups are expanded before data is set, so this relies on the adapter reporting its
        // group count while still empty.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        refreshLists();

        setHasOptionsMenu(true);
    }

    private void refreshLists() {
        List<UserProfile> readList = new ArrayList<>();
        List<UserProfile> unreadList = new ArrayList<>();

        if (accounts != null) {
            for (int i = 0; i < accounts.size(); i++) {

                TeamMembership teamMembership = (TeamMembership)((ParseObjectProxy) accounts.get(i)).getParseObject();
                UserProfile userProfile = BulletinMapper.toPlayerProfile(teamMembership);

                // Without readFlags no member is listed at all, not even as unread.
                if (readFlags != null) {
                    // readFlags must be at least as long as accounts or this indexing throws.
                    if (readFlags[i]) {
                        // is read
                        readList.add(userProfile);
                    } else {
                        // is unread
                        unreadList.add(userProfile);
                    }
                }
            }
        }

        // Group 0 holds read members and group 1 unread, which the pinned header texts rely on.
        adapter.setGroups(readList, unreadList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getPinnedHeader() {
        View headerView = View.inflate(getActivity(), R.layout.item_read_analysis_group, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int groupPosition) {
        if (adapter == null) {
            return;
        }
        TextView firstLineTextView = headerView.findViewById(R.id.firstLine);
        // Only groups 0 and 1 get text; any other position leaves the header text unchanged.
        switch (groupPosition) {
            case 0:
                firstLineTextView.setText(String.format(getString(R.string.read_analysis_read_count), String.valueOf(adapter.getChildrenCount(0))));
                break;
            case 1:
                firstLineTextView.setText(String.format(getString(R.string.read_analysis_unread_count), String.valueOf(adapter.getChildrenCount(1))));
                break;
        }
    }

    /**
     * Returning true lets the sticky layout take the touch, which only happens when the list is
     * scrolled fully to the top: first item visible with its top not above the list edge.
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        if (listView.getFirstVisiblePosition() == 0) {
            View view = listView.getChildAt(0);
            if (view != null) {
                if (view.getTop() >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
