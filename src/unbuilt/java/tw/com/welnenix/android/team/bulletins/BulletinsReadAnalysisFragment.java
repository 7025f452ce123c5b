/*
 * Lists the players of a post in two groups, read and unread, in an expandable list with a pinned
 * group header inside a sticky layout. Players and a parallel boolean array come from arguments or
 * saved state, and populateAdapter puts each player into one group by the flag at the same index.
 * The fragment also listens for the list's header updates, labelling the pinned header with that
 * group's count. For the sticky layout it gives touches back only when the list is scrolled to its
 * very top.
 */
package tw.com.welnenix.android.team.bulletins;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import adapter.ReadAnalysisAdapter;

import analytics.AnalyticsTracker;

import java.util.ArrayList;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.PinnedHeaderExpandableListView;
import tw.com.welnenix.android.custom_view.StickyLayout;
import tw.com.welnenix.android.dao.ParseObjectProxy;
import tw.com.welnenix.android.parseobject.GolfTeamPlayerModel;

public class BulletinsReadAnalysisFragment extends Fragment
        implements PinnedHeaderExpandableListView.OnHeaderUpdateListener, StickyLayout.OnGiveUpTouchEventListener {

    // Private Members
    private ReadAnalysisAdapter adapter;
    private PinnedHeaderExpandableListView listView;
    private ArrayList<ParseObjectProxy> players;
    /**
     * Parallel to players: entry i tells whether player i has read the post.
     */
    private boolean[] readFlags;

    // Private Methods
    private void populateAdapter() {
        ArrayList<GolfTeamPlayerModel> isRead = new ArrayList<>();
        ArrayList<GolfTeamPlayerModel> unread = new ArrayList<>();

        // With no players both groups are empty; with no flags every player is skipped, so the
        // adapter also gets two empty groups.
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {
                ParseObjectProxy playerProxy = players.get(i);
                // Assumes every proxy wraps a GolfTeamPlayerModel; any other object makes the cast
                // throw ClassCastException.
                GolfTeamPlayerModel player = (GolfTeamPlayerModel) playerProxy.getParseObject();
                if (readFlags != null) {
                    // E.g. players A, B, C with flags true, false, true give read [A, C] and
                    // unread [B]; the flag array must be at least as long as the player list.
                    if (readFlags[i]) {
                        isRead.add(player);
                    } else {
                        unread.add(player);
                    }
                }
            }
        }

        adapter.setData(isRead, unread);
        adapter.notifyDataSetChanged();
    }

    // Public Methods
    @Override
    public View getPinnedHeader() {
        // Inflates a new full-width header view on each call rather than reusing one.
        View headerView = View.inflate(getActivity(), R.layout.row_add_members_title, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Touches go back to the sticky layout only when the first row is showing and its top is
        // not scrolled above the list's top edge; otherwise the list keeps scrolling.
        if (listView.getFirstVisiblePosition() == 0) {
            View view = listView.getChildAt(0);
            return view != null && view.getTop() >= 0;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked on every creation, including recreation after a configuration change.
        AnalyticsTracker.trackEvent(getActivity().getApplication(), "Post Read List Loaded");
        if (savedInstanceState == null) {
            // Both values are saved again under the same keys in onSaveInstanceState.
            players = getArguments().getParcelableArrayList("arg_has_account_players");
            readFlags = getArguments().getBooleanArray("arg_is_read_post_array");
        } else {
            players = savedInstanceState.getParcelableArrayList("arg_has_account_players");
            readFlags = savedInstanceState.getBooleanArray("arg_is_read_post_array");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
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
        outState.putParcelableArrayList("arg_has_account_players", players);
        outState.putBooleanArray("arg_is_read_post_array", readFlags);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StickyLayout stickyLayout = view.findViewById(R.id.sticky_layout);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        // Sticky mode is turned off here, and giveUpTouchEvent decides when the layout may take
        // over touches.
        stickyLayout.setSticky(false);

        listView = view.findViewById(R.id.expandable_list);
        listView.setOnHeaderUpdateListener(this);

        adapter = new ReadAnalysisAdapter(getActivity());
        // The adapter is recreated for each new view, so it never outlives the list it belongs to.
        listView.setAdapter(adapter);

        // Groups are expanded before data arrives, using the group count the adapter reports at
        // this point.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        // Fills the read and unread groups and refreshes the list once the adapter is attached.
        populateAdapter();
        setHasOptionsMenu(true);
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // May be called before the adapter exists.
        if (adapter == null) return;

        TextView label = headerView.findViewById(R.id.title);
        // Group 0 shows the read count and group 1 the unread count; e.g. five read players puts 5
        // into the read label. Any other position leaves the label unchanged.
        switch (firstVisibleGroupPos) {
            case 0:
                label.setText(String.format(getString(R.string.team_readResult_label_readWith),
                        String.valueOf(adapter.getChildrenCount(0))));
                break;
            case 1:
                label.setText(String.format(getString(R.string.team_readResult_label_unreadWith),
                        String.valueOf(adapter.getChildrenCount(1))));
                break;
        }
    }
}
