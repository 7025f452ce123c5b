/*
 * Edits the text of a tournament post, or creates a new comment on a tournament. onCreate restores
 * the ids and mode from the arguments or saved state; in edit mode, when online, it fetches the
 * post only so that a load error can close the screen. The custom action bar's save image checks
 * for non-empty text and a network connection, then calls sendUpdatePost or sendCreatePost.
 * Creating waits for onPostSaved before finishing with RESULT_OK. Updating finishes at once and
 * returns the new text as a result extra, without waiting for the repository. The injected
 * SocialRepository must be set before onCreate, which may already call it.
 */
package app.tournament2;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.golf.data.SocialRepository;

import app.golf.ui.AppUtils;

import analytics.Analytics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.parseobject.PostModel;

public class TournamentPostFragment2 extends HiltFragmentBaseM {

    /**
     * Target of new comments; sendCreatePost does nothing when it is null.
     */
    private String gameTournamentObjectId;
    private String playerObjectId;
    /**
     * Post being edited; used both for the initial load and for the update.
     */
    private String tournamentPostId;
    /**
     * Chooses between updating an existing post and creating a comment when the user saves.
     */
    private boolean editMode;
    private EditText contentInput;
    private MessageDialogFragment loadingDialog;
    /**
     * Package-private so TournamentPostInjector can assign it; onCreate may use it, so injection
     * must happen before that.
     */
    SocialRepository dataService;

    public TournamentPostFragment2() {
    }

    public static TournamentPostFragment2 newInstance() {
        return new TournamentPostFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            this.editMode = this.getArguments().getBoolean("arg_is_edit_tournament_post");
            this.tournamentPostId = this.getArguments().getString("arg_tournament_post_id");
            this.playerObjectId = this.getArguments().getString("arg_playerObjectId");
            this.gameTournamentObjectId = this.getArguments().getString("arg_game_tournament_object_id");
        } else {
            this.editMode = savedInstanceState.getBoolean("arg_is_edit_tournament_post");
            this.tournamentPostId = savedInstanceState.getString("arg_tournament_post_id");
            this.playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            this.gameTournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
        }

        // The load runs only in edit mode, with a post id and while online; otherwise the screen
        // opens with just the text passed in.
        if (this.editMode && this.tournamentPostId != null && AppUtils.isNetworkConnected(getActivity())) {
            dataService.loadPost(tournamentPostId, this::onPostLoaded);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Assumes the host is an AppCompatActivity; the custom header replaces the default bar
        // with back and save images that share one click listener.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar supportActionBar = activity.getSupportActionBar();

        View view = View.inflate(getActivity(), R.layout.header_actionbar_with_right_image_title, null);
        if (supportActionBar != null && view != null) {
            ImageView backImage = view.findViewById(R.id.image_back);
            ImageView saveImage = view.findViewById(R.id.image_save);

            backImage.setOnClickListener(this.toolbarClickListener);
            saveImage.setOnClickListener(this.toolbarClickListener);

            supportActionBar.setCustomView(view);
            // setDisplayOptions replaces all display flags, so only the custom view remains
            // visible in the bar.
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView titleTextView = view.findViewById(R.id.text_action_title);
            titleTextView.setText(R.string.pop_up_title_respond);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tournament_post, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the field prevents the fragment from keeping the destroyed view's EditText
        // between onDestroyView and the next onViewCreated.
        contentInput = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        AppUtils.hideKeyboard(getActivity());
    }

    /**
     * Saves the ids and mode only; the game name and initial content are re-read from the
     * arguments in onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("arg_is_edit_tournament_post", this.editMode);
        outState.putString("arg_tournament_post_id", this.tournamentPostId);
        outState.putString("arg_playerObjectId", this.playerObjectId);
        outState.putString("arg_game_tournament_object_id", this.gameTournamentObjectId);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both values always come from the arguments, so after recreation the field is refilled
        // with the original content, not the unsaved edits.
        String gameName = this.getArguments().getString("arg_game_name");
        String content = this.getArguments().getString("arg_tournament_post_content");

        TextView titleTextView = view.findViewById(R.id.text_game_name);
        titleTextView.setText(gameName);

        contentInput = view.findViewById(R.id.edit_text_content);

        if (content != null) {
            contentInput.setText(content);
            // Places the cursor after the prefilled text so typing continues at the end.
            contentInput.setSelection(contentInput.length());
        }

        FrameLayout parentFrameLayout = view.findViewById(R.id.layout_parent);
        // Tapping anywhere on the background layout brings the soft keyboard back.
        parentFrameLayout.setOnClickListener(this.keyboardClickListener);

        // The keyboard request is posted 50 ms later through the input's queue, not run inline
        // during view creation.
        contentInput.postDelayed(this::showKeyboard, 50);

        setHasOptionsMenu(true);
    }

    private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The keyboard is hidden before either action, so it does not stay open over the
            // closing screen or the alert.
            AppUtils.hideKeyboard(getActivity());
            switch (view.getId()) {
                case R.id.image_back:
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.sliding_in_fade_this, R.anim.sliding_out_to_left);
                    break;
                case R.id.image_save:
                    // An empty input shows an alert; nothing is sent and the screen stays open.
                    if (contentInput.length() == 0) {
                        String errorMessage = TournamentPostFragment2.this.getString(R.string.pop_up_title_cannot_add_blank_component);
                        showAlert(errorMessage);
                    } else {
                        if (!AppUtils.isNetworkConnected(getActivity())) {
                            Toast.makeText(getActivity(), R.string.pop_up_title_game_network_lost, Toast.LENGTH_SHORT).show();
                        } else {
                            // editMode picks the update path, which finishes immediately, or the
                            // create path, which waits for onPostSaved.
                            if (editMode) {
                                sendUpdatePost();
                            } else {
                                sendCreatePost();
                            }
                        }
                    }
                    break;
            }
        }
    };

    private final View.OnClickListener keyboardClickListener = view -> AppUtils.showSoftKeyboard(getActivity());

    private void showAlert(String message) {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.action_title_oops)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    /**
     * Not cancelable, so its single button, which closes the screen, is the only way out.
     */
    private void showLoadError() {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.action_title_oops)
                .setMessage(R.string.pop_up_title_loading_data_error)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_remove, this::onLeaveConfirmed)
                .show();
    }

    /**
     * The dismiss listener closes the screen however the dialog ends, whether by the OK button or
     * by cancelling.
     */
    private void showDiscardDialog() {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.action_title_oops)
                .setMessage(R.string.pop_up_title_save_failure_tips)
                .setPositiveButton(R.string.btn_ok, null)
                .setOnDismissListener(this::onDialogDismissed)
                .show();
    }

    private void onLeaveConfirmed(DialogInterface d, int w) {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.sliding_in_fade_this, R.anim.sliding_out_to_left);
    }

    private void onDialogDismissed(DialogInterface dialog) {
        AppUtils.hideKeyboard(getActivity());
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.sliding_in_fade_this, R.anim.sliding_out_to_left);
    }

    private void showKeyboard() {
        AppUtils.showSoftKeyboard(getActivity());
    }

    /**
     * Shows the shared spinner only if none is up, then sends the typed text with the tournament
     * and player ids; the result arrives in onPostSaved.
     */
    private void sendCreatePost() {
        if (this.gameTournamentObjectId == null) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }

        dataService.addTournamentComment(this.gameTournamentObjectId,
                this.playerObjectId,
                contentInput.getText().toString(),
                this::onPostSaved);
    }

    /**
     * Sends the update and, without waiting, returns RESULT_OK with the typed text under
     * arg_tournament_post_content so the caller can show it at once.
     */
    private void sendUpdatePost() {
        dataService.updatePostContent(tournamentPostId, contentInput.getText().toString(), this.playerObjectId,
                TournamentPostFragment2::logSaveFailure);

        Intent intent = new Intent();
        intent.putExtra("arg_tournament_post_content", contentInput.getText().toString());

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.sliding_in_fade_this, R.anim.sliding_out_to_left);
    }

    private static void logSaveFailure(Throwable err) {
    }

    /**
     * Three outcomes: an error shows its localized message as a toast and keeps the screen; a
     * reported success logs, sets RESULT_OK and closes; a reported failure shows the discard
     * dialog, which closes the screen when dismissed.
     */
    private void onPostSaved(boolean isSuccess, Throwable localizedMessage) {
        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (localizedMessage == null) {
            if (isSuccess) {

                Analytics.logEvent(getActivity().getApplication(), "Tournament Post Added");

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.sliding_in_fade_this, R.anim.sliding_out_to_left);
            } else {
                showDiscardDialog();
            }
        } else {
            Toast.makeText(getActivity(), localizedMessage.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the error case is acted on, and only while attached; the post content itself is not
     * applied to the input.
     */
    private void onPostLoaded(PostModel post, Throwable err) {
        if (err != null) {
            if (isAdded()) {
                showLoadError();
            }
        }
    }
}
