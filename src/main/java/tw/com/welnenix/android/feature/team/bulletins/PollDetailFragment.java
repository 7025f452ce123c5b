/*
 * Shows one team poll and runs voting, finishing, editing and deleting from one fragment. onCreate
 * reads the poll and the administrator flag from the arguments. onViewCreated fills the header,
 * builds the option adapter and starts loadOptions, which fetches the options and then the current
 * user's voted option before showOptions draws the rows. Each vote saves the changed options and
 * reloads through the same chain, so options, votedOption and shownOptions come from the latest
 * load. Deletion goes through PollViewModel, and its outcome comes back in onDeleteOutcome.
 */
package tw.com.welnenix.android.feature.team.bulletins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import La.TeamServiceEntryPoint;
import app.adapters.CheckableProgressAdapter;
import app.dto.VoteOptionDto;
import dagger.hilt.android.EntryPointAccessors;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.AdapterLinearLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.PollModel;
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel;

/**
 * One team poll with its options and comments. A member votes by tapping an option (a vote moves
 * from the option voted before) until the poll is finished, and sees an option's voters by tapping
 * its vote count. Administrators may edit the poll in AddBulletinsActivity, finish it, or delete it
 * behind their account password.
 */
public class PollDetailFragment extends BulletinCommentsFragment {

    /**
     * Replaced by the reloaded poll after a successful edit, so the header, the menu and the
     * finished check use the newest copy.
     */
    private PollModel poll;
    private boolean isAdministrator;
    private PollViewModel viewModel;
    /**
     * Kept in server order. A load that returns null leaves the previous list in place, so a
     * failed fetch keeps the old rows.
     */
    private List<PollOptionModel> options = new ArrayList<>();
    /**
     * The option holding the current user's vote, or null when the user has not voted. vote
     * matches it by object id, not by reference.
     */
    private PollOptionModel votedOption;
    /** The options in the order the adapter shows them. */
    private List<PollOptionModel> shownOptions = new ArrayList<>();
    /**
     * Built once per view in onViewCreated, then handed to the option layout again on every
     * showOptions call.
     */
    private CheckableProgressAdapter optionAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set in onAttach so the service exists before onCreate and onViewCreated, and the base
        // class's comment code, use it.
        commentService = EntryPointAccessors.fromApplication(context, TeamServiceEntryPoint.class).socialRepository();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the poll's proxy under this key. A missing argument leaves proxy
        // null, and the next line then throws.
        ParseObjectProxy proxy = requireArguments().getParcelable("arg_parse_object_proxy");
        poll = (PollModel) proxy.getParseObject();
        isAdministrator = requireArguments().getBoolean("arg_isAdministrator");
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPoll();
        showFeedItem(poll, R.id.action_pollPage_to_readAnalysis);
        optionAdapter = new CheckableProgressAdapter(requireContext());
        // Positions coming from the adapter index shownOptions, which keeps the display order.
        // After a finished poll is sorted, options no longer matches that order.
        optionAdapter.setListener(new CheckableProgressAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int position, boolean byClick) {
                vote(shownOptions.get(position));
            }

            @Override
            public void onEditRequested(int position) {
                showVoters(shownOptions.get(position));
            }
        });
        // The ViewModel is scoped to the fragment, not its view, so a delete outcome can still
        // reach a view that is created again.
        viewModel = new ViewModelProvider(this).get(PollViewModel.class);
        viewModel.getNavigationEventLiveData().observe(getViewLifecycleOwner(), this::onDeleteOutcome);
        loadOptions();
    }

    private void showPoll() {
        headerTitleView.setText(poll.getTitle());
        ((TextView) requireView().findViewById(R.id.tv_feedItem_content)).setText(poll.getDescription());
    }

    private void loadOptions() {
        // The voted option is fetched only after the option list returns, and showOptions runs
        // once both are in. Neither error argument is checked.
        commentService.loadPollOptions(poll, (loaded, e) -> {
            if (loaded != null) {
                options = new ArrayList<>(loaded);
            }
            commentService.loadPollOption(poll, (voted, e2) -> {
                // Set even when null, which clears the checked row.
                votedOption = voted;
                showOptions();
            });
        });
    }

    private void showOptions() {
        // Either load can finish after the fragment has left or its view is gone. Drawing then
        // would need a view that no longer exists.
        if (!isAdded() || getView() == null) {
            return;
        }
        // A finished poll shows its results locked, the most voted option first (the adapter
        // highlights the first row and the rows that tie it).
        boolean finished = Boolean.TRUE.equals(poll.isPollFinished());
        shownOptions = new ArrayList<>(options);
        if (finished) {
            // Sorts by vote count, highest first. For example, counts 2, 5, 3 become 5, 3, 2.
            // List.sort is stable, so tied options keep their server order.
            shownOptions.sort((a, b) -> b.getVoteCount() - a.getVoteCount());
        }
        List<VoteOptionDto> rows = new ArrayList<>();
        for (PollOptionModel option : shownOptions) {
            rows.add(new VoteOptionDto(option.getObjectId(), option.getName(), option.getVoteCount()));
        }
        optionAdapter.setLockedItems(finished, rows);
        // The selection is set after the rows, so the checked id refers to the rows just passed
        // in.
        optionAdapter.setSelectedId(votedOption == null ? null : votedOption.getObjectId());
        ((AdapterLinearLayout) getView().findViewById(R.id.poll_options)).setAdapter(optionAdapter);
        optionAdapter.notifyDataSetChanged();
    }

    private void showVoters(PollOptionModel option) {
        Bundle args = new Bundle();
        args.putString("arg_poll_option_id", option.getObjectId());
        NavHostFragment.findNavController(this).navigate(R.id.action_pollPage_to_voteOptionPlayers, args);
    }

    private void vote(PollOptionModel option) {
        // Compares by object id. Tapping the already voted option saves nothing and only draws the
        // rows again.
        if (votedOption != null && option.getObjectId().equals(votedOption.getObjectId())) {
            // the voted option stays voted: its unchecked box is checked again
            showOptions();
            return;
        }
        List<PollOptionModel> changed = new ArrayList<>();
        ParseUser me = ParseUser.getCurrentUser();
        // Searches options, not shownOptions, for the previous vote and undoes it locally. For
        // example, moving from A (3 votes) to B (1 vote) leaves A at 2 and B at 2, and both go
        // into one save.
        for (PollOptionModel previous : options) {
            if (votedOption != null && previous.getObjectId().equals(votedOption.getObjectId())) {
                previous.removeVoteUser(me);
                previous.decrementVoteCount();
                changed.add(previous);
            }
        }
        option.addVoteUser(me);
        option.incrementVoteCount();
        changed.add(option);
        // loadOptions runs after a failed save as well as a successful one, so the rows go back to
        // what the server holds.
        commentService.saveOptions(changed, e -> {
            if (e != null) {
                Toast.makeText(getActivity(), R.string.network_fail, Toast.LENGTH_SHORT).show();
            }
            loadOptions();
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bulletin_detail, menu);
        menu.findItem(R.id.menu_delete).setVisible(isAdministrator);
        // Finishing is offered only to administrators, and only while the poll is not yet
        // finished.
        menu.findItem(R.id.menu_finish).setVisible(isAdministrator && !Boolean.TRUE.equals(poll.isPollFinished()));
        menu.findItem(R.id.menu_edit).setVisible(isAdministrator);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            // The password entered in the base class's dialog goes to the ViewModel. The result
            // arrives later through onDeleteOutcome.
            askPassword(password -> viewModel.checkPasswordAndDeletePoll(password, poll));
            return true;
        }
        if (item.getItemId() == R.id.menu_notify) {
            // Passes the inverse of existedStopNotificationUser, so each tap flips the current
            // setting.
            viewModel.setNotifySetting(poll, !poll.existedStopNotificationUser());
            return true;
        }
        if (item.getItemId() == R.id.menu_edit) {
            // The option names go to the editor in server order.
            String[] names = new String[options.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = options.get(i).getName();
            }
            Intent intent = new Intent(getActivity(), AddBulletinsActivity.class);
            intent.putExtra("arg_is_edit_bulletins", true);
            intent.putExtra("arg_is_poll", true);
            intent.putExtra("arg_poll_object_id", poll.getObjectId());
            intent.putExtra("arg_teamObjectId", teamObjectId);
            intent.putExtra("arg_playerObjectId", playerObjectId);
            intent.putExtra("arg_bulletins_title", poll.getTitle());
            intent.putExtra("arg_bulletins_content", poll.getDescription());
            intent.putExtra("arg_is_sticky", poll.isSticky());
            intent.putExtra("arg_poll_options", names);
            intent.putExtra("arg_is_poll_finished", Boolean.TRUE.equals(poll.isPollFinished()));
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1);
            return true;
        }
        if (item.getItemId() == R.id.menu_finish) {
            // The screen is updated only when the call succeeds and the fragment is still added.
            // The rebuilt menu then rechecks the finished state, and showOptions reads
            // poll.isPollFinished() again.
            commentService.endPoll(poll, playerObjectId, e -> {
                if (e == null && isAdded()) {
                    requireActivity().invalidateOptionsMenu();
                    showOptions();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Reloads the poll by id, then its options. A null poll or a missing view leaves the
            // screen as it was.
            commentService.loadPoll(poll.getObjectId(), (loaded, e) -> {
                if (loaded != null && isAdded() && getView() != null) {
                    poll = loaded;
                    showPoll();
                    loadOptions();
                }
            });
        }
    }

    private void onDeleteOutcome(GolfFragment outcome) {
        if (outcome == null) {
            return;
        }
        // Cleared before acting, because LiveData hands its last value to every new observer.
        // Without this, a new view would handle the same outcome again.
        viewModel.clearNavigationEvent();
        if (outcome == GolfFragment.Success.INSTANCE) {
            NavHostFragment.findNavController(this).popBackStack();
        } else if (outcome == GolfFragment.WrongPassword.INSTANCE) {
            Toast.makeText(getActivity(), R.string.bulletin_wrong_password, Toast.LENGTH_SHORT).show();
        } else {
            // Both Error and Failure land here. Failure's message is not shown.
            Toast.makeText(getActivity(), R.string.network_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
