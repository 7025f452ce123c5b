/*
 * Shows a team game's post and its comment feed, and handles the post's options menu. The game
 * comes from the arguments and is kept in the tournament field, which both the menu actions and
 * the post text read. After a successful edit in AddTournamentPostActivity the game is loaded
 * again and the text redrawn. Deletion and the notification setting go through
 * TournamentPostViewModel, whose events return to onEvent, which closes the screen, shows the
 * matching message, or reports a network failure.
 */
package tw.com.welnenix.android.feature.team.game;

import android.app.Activity;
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

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;
import tw.com.welnenix.android.infrastructure.parseobject.PostModel;

/**
 * A team game's post (its notice board) with the members' comments. Administrators edit it in
 * AddTournamentPostActivity or delete it behind their account password; every member may stop or
 * resume its comment notifications.
 */
public class TournamentPostFragment extends TournamentPostFragmentBase {

    /**
     * Request code for the editor; onActivityResult reloads the game only for a result carrying
     * this code.
     */
    private static final int REQUEST_EDIT_POST = 8876;

    private GolfTeamTournamentModel tournament;
    private boolean isAdministrator;
    private TournamentPostViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing proxy ends in a NullPointerException on the next line, and a proxy wrapping
        // another type ends in a ClassCastException.
        ParseObjectProxy proxy = requireArguments().getParcelable("arg_parse_object_proxy");
        tournament = (GolfTeamTournamentModel) proxy.getParseObject();
        isAdministrator = requireArguments().getBoolean("arg_isAdministrator");
        // the game detail passes no team: the read count looks up the game's team players
        if (teamObjectId == null && tournament.getParseObject("golfTeam") != null) {
            teamObjectId = tournament.getParseObject("golfTeam").getObjectId();
        }
        // Without this call the menu callbacks below are never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerTitleView.setText(requireArguments().getString("arg_game_name"));
        // showPost reaches its view through requireView, so it can only run once the view exists,
        // as it does here after super.
        showPost();
        // Hands the post to the base feed display, along with the navigation action that opens its
        // read analysis.
        showFeedItem(tournament.getTournamentPost(), R.id.action_tournamentPost_to_readAnalysis);
        viewModel = new ViewModelProvider(this).get(TournamentPostViewModel.class);
        // Observed with the view's lifecycle, so events stop reaching onEvent once the view is
        // destroyed.
        viewModel.getEvents().observe(getViewLifecycleOwner(), this::onEvent);
    }

    private void showPost() {
        ((TextView) requireView().findViewById(R.id.tv_feedItem_content)).setText(tournament.getTournamentPost().getContent());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bulletin_detail, menu);
        // Non-administrators keep only the menu's other items, such as the notification switch
        // handled below.
        menu.findItem(R.id.menu_delete).setVisible(isAdministrator);
        menu.findItem(R.id.menu_edit).setVisible(isAdministrator);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The post is taken from the current tournament on every tap, so after a reload the
        // actions use the loaded copy.
        PostModel post = tournament.getTournamentPost();
        if (item.getItemId() == R.id.menu_edit) {
            Intent intent = new Intent(getActivity(), AddTournamentPostActivity.class);
            intent.putExtra("arg_is_edit_tournament_post", true);
            intent.putExtra("arg_tournament_post_id", post.getObjectId());
            intent.putExtra("arg_tournament_post_content", post.getContent());
            intent.putExtra("arg_game_name", requireArguments().getString("arg_game_name"));
            intent.putExtra("arg_game_tournament_object_id", tournament.getObjectId());
            intent.putExtra("arg_playerObjectId", playerObjectId);
            // The editor gets the post's id and current text plus the game's identity; its
            // RESULT_OK under REQUEST_EDIT_POST triggers the reload in onActivityResult.
            startActivityForResult(intent, REQUEST_EDIT_POST);
            return true;
        }
        if (item.getItemId() == R.id.menu_delete) {
            // Nothing is deleted here. The typed password goes to the view model, which checks it
            // and answers with a DeleteSucceeded or PasswordIncorrect event.
            askPassword(password -> viewModel.checkPasswordAndDelete(password, tournament, post));
            return true;
        }
        if (item.getItemId() == R.id.menu_notify) {
            // Passes the opposite of what existedStopNotificationUser reports, so each tap asks
            // for the state other than the one the post holds now.
            viewModel.setPostNotify(post, !post.existedStopNotificationUser());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_POST && resultCode == Activity.RESULT_OK) {
            // The whole game is fetched again because the edit happened in another activity, and
            // the held object still carries the old text.
            commentService.loadTournamentDetail(tournament.getObjectId(), (loaded, e) -> {
                // The reply may arrive after the user has left; without the isAdded and view
                // checks, showPost would throw from requireView.
                if (loaded != null && isAdded() && getView() != null) {
                    tournament = loaded;
                    showPost();
                }
            });
        }
    }

    private void onEvent(TournamentPostViewModel.PostActionResult event) {
        if (event == null) {
            return;
        }
        // The event is cleared before it is handled, and the null check above ignores the cleared
        // value.
        viewModel.clearEvents();
        if (event instanceof TournamentPostViewModel.PostActionResult.DeleteSucceeded) {
            // A deleted post has nothing left to show, so this screen leaves the back stack.
            NavHostFragment.findNavController(this).popBackStack();
        } else if (event instanceof TournamentPostViewModel.PostActionResult.PasswordIncorrect) {
            Toast.makeText(getActivity(), R.string.bulletin_wrong_password, Toast.LENGTH_SHORT).show();
        } else if (event instanceof TournamentPostViewModel.PostActionResult.NotifySettingSaved) {
            boolean stopped = ((TournamentPostViewModel.PostActionResult.NotifySettingSaved) event).getNotifyOpening();
            // The message follows the saved flag: true shows the stopped text, false the resumed
            // one.
            Toast.makeText(getActivity(), stopped ? R.string.bulletin_notify_stopped : R.string.bulletin_notify_resumed,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Any other event type, failures included, ends here.
            Toast.makeText(getActivity(), R.string.network_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
