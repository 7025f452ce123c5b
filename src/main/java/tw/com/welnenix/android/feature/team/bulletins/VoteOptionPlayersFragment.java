/*
 * Lists the members who voted for one poll option. onCreateView builds the list around an empty
 * voters list. onViewCreated sends the option id from the arguments to loadPollVoters, and
 * onVotersLoaded refills that list and sets the empty view's text to tell an empty result from a
 * failed load.
 */
package tw.com.welnenix.android.feature.team.bulletins;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.adapters.UserListAdapter2;
import app.dto.UserDto;
import app.golf.data.SocialRepository;
import tw.com.welnenix.android.R;

/**
 * The members who voted for one option of a poll ("arg_poll_option_id"), by name and picture.
 */
public class VoteOptionPlayersFragment extends InjectableVoteOptionPlayersFragment {

    SocialRepository socialRepository;
    /**
     * Final, and refilled in place, so it stays the same list object that was given to the
     * adapter.
     */
    private final List<UserDto> voters = new ArrayList<>();
    private UserListAdapter2 adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bulletins_page, container, false);
        ListView listView = view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.empty_text_view);
        // The list shows emptyView whenever the adapter has no rows, including while the load is
        // still running.
        listView.setEmptyView(emptyView);
        adapter = new UserListAdapter2(requireContext());
        adapter.setUsers(voters);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        socialRepository.loadPollVoters(requireArguments().getString("arg_poll_option_id"), this::onVotersLoaded);
    }

    private void onVotersLoaded(List<UserDto> loaded, Throwable e) {
        // The load can finish after the fragment has left or its view is gone. Updating emptyView
        // or the adapter then would touch views that are no longer shown.
        if (!isAdded() || getView() == null) {
            return;
        }
        // With no error, an empty result reads as no data. A failure shows the network message,
        // which appears only because the list stays empty.
        emptyView.setText(e == null ? R.string.no_data : R.string.network_fail);
        voters.clear();
        // A null result leaves the list cleared.
        if (loaded != null) {
            voters.addAll(loaded);
        }
        adapter.notifyDataSetChanged();
    }
}
