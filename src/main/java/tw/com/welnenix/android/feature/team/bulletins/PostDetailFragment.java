/*
 * Shows one team post and sends edit, delete and notification changes through PostDetailViewModel.
 * The post from the arguments fills the header at once. onViewCreated then asks the ViewModel to
 * reload it by id and team, and each post the ViewModel publishes replaces the field and redraws
 * the header. Every action result reaches onEvent, which clears the event before showing it.
 */
package tw.com.welnenix.android.feature.team.bulletins;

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

import app.golf.ui.DateUtils;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.PostModel;

/**
 * One team post with its comments. Administrators may edit it in AddBulletinsActivity or delete it
 * behind their account password;
 * every member may stop or resume the post's comment notifications.
 */
public class PostDetailFragment extends InjectablePostDetailFragment {

    /**
     * Replaced by each non-null post from the ViewModel, so the edit extras carry the newest title
     * and content.
     */
    private PostModel post;
    private boolean isAdministrator;
    /**
     * Scoped to the fragment, so its events outlive one view.
     */
    private PostDetailViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParseObjectProxy proxy = requireArguments().getParcelable("arg_parse_object_proxy");
        post = (PostModel) proxy.getParseObject();
        isAdministrator = requireArguments().getBoolean("arg_isAdministrator");
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPost();
        showFeedItem(post, R.id.action_postPage_to_readAnalysis);
        viewModel = new ViewModelProvider(this).get(PostDetailViewModel.class);
        // Null values are skipped, so the post from the arguments stays on screen until a load
        // succeeds.
        viewModel.getPost().observe(getViewLifecycleOwner(), loaded -> {
            if (loaded != null) {
                post = (PostModel) loaded;
                showPost();
            }
        });
        viewModel.getEvent().observe(getViewLifecycleOwner(), this::onEvent);
        viewModel.loadPost(post.getObjectId(), teamObjectId);
    }

    private void showPost() {
        headerTitleView.setText(post.getTitle());
        // A post without a date gets an empty subtitle instead of a formatted date and time.
        headerSubtitleView.setText(post.getPostDate() == null ? "" : DateUtils.formatDateTimeMinute(post.getPostDate()));
        ((TextView) requireView().findViewById(R.id.tv_feedItem_content)).setText(post.getContent());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bulletin_detail, menu);
        // Only delete and edit are hidden from members who are not administrators. The other items
        // keep the visibility set in the menu resource.
        menu.findItem(R.id.menu_delete).setVisible(isAdministrator);
        menu.findItem(R.id.menu_edit).setVisible(isAdministrator);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            // The base class's dialog supplies the password. Success or refusal comes back as an
            // event in onEvent.
            askPassword(password -> viewModel.checkPasswordAndDelete(password, post));
            return true;
        }
        if (item.getItemId() == R.id.menu_notify) {
            // Passes the inverse of existedStopNotificationUser, so each tap flips the current
            // setting.
            viewModel.updateNotifySetting(post, !post.existedStopNotificationUser());
            return true;
        }
        if (item.getItemId() == R.id.menu_edit) {
            Intent intent = new Intent(getActivity(), AddBulletinsActivity.class);
            intent.putExtra("arg_is_edit_bulletins", true);
            intent.putExtra("arg_post_object_id", post.getObjectId());
            intent.putExtra("arg_teamObjectId", teamObjectId);
            intent.putExtra("arg_playerObjectId", playerObjectId);
            intent.putExtra("arg_bulletins_title", post.getTitle());
            intent.putExtra("arg_bulletins_content", post.getContent());
            intent.putExtra("arg_is_sticky", post.isSticky());
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The reload publishes through getPost, whose observer redraws the header.
            viewModel.loadPost(post.getObjectId(), teamObjectId);
        }
    }

    private void onEvent(PostDetailViewModel.PostDetailEvent event) {
        if (event == null) {
            return;
        }
        // Cleared first, because LiveData hands its last value to every new observer. Without
        // this, a new view would repeat the toast or navigation.
        viewModel.clearEvent();
        if (event instanceof PostDetailViewModel.PostDetailEvent.PostDeleted) {
            NavHostFragment.findNavController(this).popBackStack();
        } else if (event instanceof PostDetailViewModel.PostDetailEvent.PasswordIncorrect) {
            Toast.makeText(getActivity(), R.string.bulletin_wrong_password, Toast.LENGTH_SHORT).show();
        } else if (event instanceof PostDetailViewModel.PostDetailEvent.NotifySettingSaved) {
            // A true getNotifyOpening picks the stopped text, and false picks the resumed text.
            boolean stopped = ((PostDetailViewModel.PostDetailEvent.NotifySettingSaved) event).getNotifyOpening();
            Toast.makeText(getActivity(), stopped ? R.string.bulletin_notify_stopped : R.string.bulletin_notify_resumed,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Any other event type shows the network failure message.
            Toast.makeText(getActivity(), R.string.network_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
