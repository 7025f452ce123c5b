package tw.com.welnenix.android.feature.team.bulletins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import La.TeamServiceEntryPoint;
import app.adapters.ProfileListAdapter;
import app.dto.BulletinSummaryDto;
import app.golf.data.PostItemMapper;
import app.golf.data.SocialRepository;
import dagger.hilt.android.EntryPointAccessors;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.infrastructure.parseobject.PollModel;
import tw.com.welnenix.android.infrastructure.parseobject.PostModel;

/**
 * One page of BulletinsHolderFragment: the team's posts (position 0) or polls (position 1), as the
 * member in the holder's proxy sees them. Items the member has not read are marked, and their count
 * goes to the page's tab. A tap opens the post or poll through the holder; administrators add
 * posts and polls in AddBulletinsActivity.
 */
public class BulletinsPageFragment extends Fragment {

    /** The page a holder event names; BULLETINS asks the pages to reload (a bulletin was read). */
    public enum BulletinsPageType {
        POST,
        POLL,
        BULLETINS
    }

    /**
     * A value of 0 loads posts, and any other value loads polls. The add button creates a poll
     * only when this is 1.
     */
    private int position;
    private boolean isAdministrator;
    private ParseObjectProxy parseObjectProxy;
    /**
     * This is set in onAttach, so it is ready before onStart calls load.
     */
    SocialRepository repository;
    /**
     * These are the raw models in list order. A ListView row index maps directly to this list, so
     * it is replaced together with the adapter rows.
     */
    private final List<Object> items = new ArrayList<>();
    private ProfileListAdapter adapter;
    private TextView emptyView;

    /**
     * The proxy must hold a GolfTeamPlayerModel, because member() casts it.
     */
    public static BulletinsPageFragment newInstance(int position, boolean isAdministrator, ParseObjectProxy proxy) {
        BulletinsPageFragment fragment = new BulletinsPageFragment();
        Bundle args = new Bundle();
        args.putInt("arg_position", position);
        args.putBoolean("arg_isAdministrator", isAdministrator);
        args.putParcelable("arg_parse_object_proxy", proxy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        repository = EntryPointAccessors.fromApplication(context, TeamServiceEntryPoint.class).socialRepository();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = requireArguments().getInt("arg_position");
        isAdministrator = requireArguments().getBoolean("arg_isAdministrator");
        parseObjectProxy = requireArguments().getParcelable("arg_parse_object_proxy");
        // Only administrators get the add menu.
        setHasOptionsMenu(isAdministrator);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_new_icon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() != R.id.add_new_button) {
            return super.onOptionsItemSelected(item);
        }
        Intent intent = new Intent(getActivity(), AddBulletinsActivity.class);
        intent.putExtra("arg_is_poll", position == 1);
        intent.putExtra("arg_teamObjectId", member().getGolfTeam().getObjectId());
        intent.putExtra("arg_playerObjectId", member().getObjectId());
        // Any RESULT_OK reloads the list, whatever the request code.
        startActivityForResult(intent, 1);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            load();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bulletins_page, container, false);
        ListView listView = view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.empty_text_view);
        listView.setEmptyView(emptyView);
        adapter = new ProfileListAdapter(requireContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, index, id) -> openItem(items.get(index)));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only while the fragment is started. Those missed while stopped are
        // covered by the load in onStart.
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBulletinsChanged(BulletinsPageType type) {
        // POST and POLL events are ignored by the pages.
        if (type == BulletinsPageType.BULLETINS) {
            load();
        }
    }

    private GolfTeamPlayerModel member() {
        return (GolfTeamPlayerModel) parseObjectProxy.getParseObject();
    }

    private void load() {
        GolfTeamPlayerModel member = member();
        if (position == 0) {
            // Both calls report through onLoaded, which maps each item by its own type.
            repository.loadTeamPosts(member.getGolfTeam(), this::onLoaded);
        } else {
            repository.loadTeamPolls(member.getGolfTeam(), this::onLoaded);
        }
    }

    private void onLoaded(List<?> loaded, Throwable e) {
        // The result can arrive after the view is gone, and then nothing is touched.
        if (!isAdded() || getView() == null) {
            return;
        }
        // On failure the previous rows stay. Only the empty text changes, and it shows only when
        // the list is empty.
        if (e != null || loaded == null) {
            emptyView.setText(R.string.network_fail);
            return;
        }
        // The text is reset on every success, so a later empty result shows no_data instead of an
        // old network error.
        emptyView.setText(R.string.no_data);
        items.clear();
        items.addAll(loaded);
        List<BulletinSummaryDto> rows = new ArrayList<>();
        int unread = 0;
        for (Object item : items) {
            // Anything that is not a PollModel is cast to PostModel, so any other type would throw
            // ClassCastException.
            BulletinSummaryDto row = item instanceof PollModel
                    ? PostItemMapper.toPollItem((PollModel) item, member().getObjectId())
                    : PostItemMapper.toPostItem((PostModel) item, member().getObjectId());
            rows.add(row);
            if (row.isUnRead()) {
                unread++;
            }
        }
        adapter.setItems(rows);
        adapter.notifyDataSetChanged();
        ((BulletinsHolderFragment) requireParentFragment()).updateTabTitle(position, unread);
    }

    private void openItem(Object item) {
        // Items must be ParseObjects. A fresh proxy carries the tapped one to the detail screen.
        ParseObjectProxy proxy = new ParseObjectProxy();
        proxy.setParseObject((com.parse.ParseObject) item);
        Bundle args = new Bundle();
        args.putParcelable("arg_parse_object_proxy", proxy);
        args.putString("arg_playerObjectId", member().getObjectId());
        args.putString("arg_teamObjectId", member().getGolfTeam().getObjectId());
        args.putBoolean("arg_isAdministrator", isAdministrator);
        BulletinsHolderFragment holder = (BulletinsHolderFragment) requireParentFragment();
        if (item instanceof PollModel) {
            holder.navigateToPoll(args);
        } else {
            holder.navigateToPost(args);
        }
    }
}
