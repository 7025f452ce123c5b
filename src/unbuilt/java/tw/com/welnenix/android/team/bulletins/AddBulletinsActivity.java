/*
 * Hosts one editor screen that creates or edits a bulletin, using a poll editor or a post editor
 * fragment according to the launch flags. The fields come from intent extras on a fresh launch and
 * from the saved bundle after recreation. onSaveInstanceState writes the same keys back, so the
 * two paths stay in step. The editor fragment gets its own argument bundle built from the intent
 * extras. Pressing back asks for confirmation before finishing with a slide-out exit animation.
 */
package tw.com.welnenix.android.team.bulletins;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import editor.PollEditorFragment;
import editor.PostEditorFragment;

import tw.com.welnenix.android.R;

public class AddBulletinsActivity extends AppCompatActivity {

    // Private Members
    private boolean isEditBulletins;
    /**
     * Selects both the editor fragment type and the wording of the leave dialog; it is saved so a
     * recreated activity keeps the same editor.
     */
    private boolean isPoll;
    private String postObjectId;
    private String pollObjectId;
    private String teamObjectId;
    private String playerObjectId;
    private String bulletinsTitle;
    private String bulletinsContent;
    private boolean isSticky;
    /**
     * Null when the launching intent carries no array; it is passed through to the fragment as is.
     */
    private String[] pollOptions;
    private boolean pollFinished;

    // Public Methods

    @Override
    public void onBackPressed() {
        String title;

        // Four titles are possible, for example isPoll true and isEditBulletins false gives the
        // new-poll title, and isPoll false with isEditBulletins true gives the edit-announcement
        // title.
        if (isPoll) {
            title = isEditBulletins ? getString(R.string.team_pollEditor_title_editPoll)
                    :getString(R.string.team_pollEditor_title_newPoll);
        } else {
            title = isEditBulletins ? getString(R.string.team_postDetail_dialog_editAnnouncement)
                    :getString(R.string.team_postEditor_title_newAnnouncement);
        }

        // The chosen title is substituted into the format string so the dialog names the kind of
        // page being left.
        String message =
                String.format(getString(R.string.team_postEditor_dialog_sureToLeavePageWith),
                        title);

        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.general_alert)
                .setMessage(message)
                .setNegativeButton(R.string.cancel_button, null)
                .setPositiveButton(R.string.general_ok, ((dialog, which) -> {
                    // Only the positive button closes the screen; the negative button has a null
                    // listener, so it just dismisses the dialog and the editor stays open.
                    finish();
                    // Called right after finish so the given animations replace the default exit
                    // transition.
                    overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
                }))
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check restore data
        if (savedInstanceState == null) {
            // Missing boolean extras default to false, so a launch with no flags opens a new
            // announcement in the post editor.
            isEditBulletins = getIntent().getBooleanExtra("arg_is_edit_bulletins", false);
            isPoll = getIntent().getBooleanExtra("arg_is_poll", false);
            postObjectId = getIntent().getStringExtra("arg_post_object_id");
            pollObjectId = getIntent().getStringExtra("arg_poll_object_id");
            teamObjectId = getIntent().getStringExtra("arg_teamObjectId");
            playerObjectId = getIntent().getStringExtra("arg_playerObjectId");
            bulletinsTitle = getIntent().getStringExtra("arg_bulletins_title");
            bulletinsContent = getIntent().getStringExtra("arg_bulletins_content");
            isSticky = getIntent().getBooleanExtra("arg_is_sticky", false);
            pollOptions = getIntent().getStringArrayExtra("arg_poll_options");
            pollFinished = getIntent().getBooleanExtra("arg_is_poll_finished", false);
        } else {
            // These keys must match the ones written in onSaveInstanceState, or the restored
            // fields fall back to null or false.
            isEditBulletins = savedInstanceState.getBoolean("arg_is_edit_bulletins", false);
            isPoll = savedInstanceState.getBoolean("arg_is_poll", false);
            postObjectId = savedInstanceState.getString("arg_post_object_id");
            pollObjectId = savedInstanceState.getString("arg_poll_object_id");
            teamObjectId = savedInstanceState.getString("arg_teamObjectId");
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            bulletinsTitle = savedInstanceState.getString("arg_bulletins_title");
            bulletinsContent = savedInstanceState.getString("arg_bulletins_content");
            isSticky = savedInstanceState.getBoolean("arg_is_sticky", false);
            pollOptions = savedInstanceState.getStringArray("arg_poll_options");
            pollFinished = savedInstanceState.getBoolean("arg_is_poll_finished", false);
        }

        // Set layout
        setContentView(R.layout.activity_default_content);

        // A new fragment is placed only on a fresh launch; after recreation the fragment the
        // manager restored, with the user's input, is kept.
        Fragment fragment;
        String fragmentTag;

        // The fragment's class name is used as its tag, so the post and poll editors are
        // registered under different tags.
        if (isPoll) {
            fragment = new PollEditorFragment();
            fragmentTag = PollEditorFragment.class.getName();
        } else {
            fragment = new PostEditorFragment();
            fragmentTag = PostEditorFragment.class.getName();
        }

        Bundle args = new Bundle();
        // Apart from the edit flag, which comes from the field, the fragment arguments are read
        // from the launching intent, so they hold the launch values on both paths.
        String _postObjectId = getIntent().getStringExtra("arg_post_object_id");
        String _pollObjectId = getIntent().getStringExtra("arg_poll_object_id");
        String _teamObjectId = getIntent().getStringExtra("arg_teamObjectId");
        String _playerObjectId = getIntent().getStringExtra("arg_playerObjectId");
        String _bulletinsTitle = getIntent().getStringExtra("arg_bulletins_title");
        String _bulletinsContent = getIntent().getStringExtra("arg_bulletins_content");
        boolean _isSticky = getIntent().getBooleanExtra("arg_is_sticky", false);
        String[] _pollOptions = getIntent().getStringArrayExtra("arg_poll_options");
        boolean _isPollFinished = getIntent().getBooleanExtra("arg_is_poll_finished", false);

        args.putString("arg_post_object_id", _postObjectId);
        args.putString("arg_poll_object_id", _pollObjectId);
        args.putString("arg_teamObjectId", _teamObjectId);
        args.putString("arg_playerObjectId", _playerObjectId);
        args.putBoolean("arg_is_edit_bulletins", isEditBulletins);
        args.putString("arg_bulletins_title", _bulletinsTitle);
        args.putString("arg_bulletins_content", _bulletinsContent);
        args.putBoolean("arg_is_sticky", _isSticky);
        args.putStringArray("arg_poll_options", _pollOptions);
        args.putBoolean("arg_is_poll_finished", _isPollFinished);

        fragment.setArguments(args);
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content, fragment, fragmentTag);
            // This commit is allowed to go ahead even if the activity state has already been
            // saved, in which case the placement can be lost rather than throwing.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each field is written under the key onCreate reads back when it is restored.
        outState.putString("arg_post_object_id", postObjectId);
        outState.putString("arg_poll_object_id", pollObjectId);
        outState.putString("arg_teamObjectId", teamObjectId);
        outState.putString("arg_playerObjectId", playerObjectId);
        outState.putBoolean("arg_is_edit_bulletins", isEditBulletins);
        outState.putBoolean("arg_is_poll", isPoll);
        outState.putString("arg_bulletins_title", bulletinsTitle);
        outState.putString("arg_bulletins_content", bulletinsContent);
        outState.putBoolean("arg_is_sticky", isSticky);
        outState.putStringArray("arg_poll_options", pollOptions);
        outState.putBoolean("arg_is_poll_finished", pollFinished);
    }

}
