/*
 * Hosts one bulletin editor screen: the poll editor when the poll flag is set, the post editor
 * otherwise. On a fresh launch the state comes from intent extras. After recreation it comes from
 * the bundle written in onSaveInstanceState, which uses the same keys. onCreate builds the chosen
 * fragment with an argument bundle and adds it to the container only on a fresh launch. Back
 * presses open a confirmation dialog, and the screen closes only if the user accepts it.
 */
package tw.com.welnenix.android.feature.team.bulletins;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import editor.BulletinsPostFragment;
import editor.PollFragment;
import tw.com.welnenix.android.R;

public class AddBulletinsActivity extends BaseTeamActivity {
    /**
     * True when an existing bulletin is being edited; it picks the edit or new wording in the
     * leave dialog and is passed to the editor fragment.
     */
    private boolean isEditBulletins;
    /**
     * Chooses the editor, PollFragment when true and BulletinsPostFragment otherwise, and also
     * picks the wording of the leave dialog.
     */
    private boolean isPoll;
    private String postObjectId;
    private String pollObjectId;
    private String teamObjectId;
    private String playerObjectId;
    private String bulletinsTitle;
    private String bulletinsContent;
    private String[] pollOptions;
    private boolean isSticky;
    private boolean isPollFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh launch; otherwise each value is read under the key
        // onSaveInstanceState wrote, and any missing boolean falls back to false.
        if (savedInstanceState == null) {
            // from navigation
            isEditBulletins = getIntent().getBooleanExtra("arg_is_edit_bulletins", false);
            isPoll = getIntent().getBooleanExtra("arg_is_poll", false);
            postObjectId = getIntent().getStringExtra("arg_post_object_id");
            pollObjectId = getIntent().getStringExtra("arg_poll_object_id");
            teamObjectId = getIntent().getStringExtra("arg_teamObjectId");
            playerObjectId = getIntent().getStringExtra("arg_playerObjectId");
            bulletinsTitle = getIntent().getStringExtra("arg_bulletins_title");
            bulletinsContent = getIntent().getStringExtra("arg_bulletins_content");
            isSticky = getIntent().getBooleanExtra("arg_is_sticky", false);
            // Null when the caller sent no options; the null is passed on to the fragment
            // unchanged.
            pollOptions = getIntent().getStringArrayExtra("arg_poll_options");
            isPollFinished = getIntent().getBooleanExtra("arg_is_poll_finished", false);
        } else {
            // from restore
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
            isPollFinished = savedInstanceState.getBoolean("arg_is_poll_finished", false);
        }

        setContentView(R.layout.activity_fragment_container);

        // The fragment type itself carries the poll choice, so the argument bundle below holds no
        // poll flag.
        Fragment fragment;
        String tagName;
        if (isPoll) {
            fragment = new PollFragment();
            tagName = PollFragment.class.getName();
        } else {
            fragment = new BulletinsPostFragment();
            tagName = BulletinsPostFragment.class.getName();
        }

        Bundle args = new Bundle();
        // Apart from the edit flag, every argument is read again from the launching intent, not
        // from the fields set above.
        String tempPostObjectId = getIntent().getStringExtra("arg_post_object_id");
        String tempPollObjectId = getIntent().getStringExtra("arg_poll_object_id");
        String tempTeamObjectId = getIntent().getStringExtra("arg_teamObjectId");
        String tempPlayerObjectId = getIntent().getStringExtra("arg_playerObjectId");
        String tempBulletinsTitle = getIntent().getStringExtra("arg_bulletins_title");
        String tempBulletinsContent = getIntent().getStringExtra("arg_bulletins_content");
        boolean tempIsSticky = getIntent().getBooleanExtra("arg_is_sticky", false);
        String[] tempPollOptions = getIntent().getStringArrayExtra("arg_poll_options");
        boolean tempIsPollFinished = getIntent().getBooleanExtra("arg_is_poll_finished", false);

        args.putString("arg_post_object_id", tempPostObjectId);
        args.putString("arg_poll_object_id", tempPollObjectId);
        args.putString("arg_teamObjectId", tempTeamObjectId);
        args.putString("arg_playerObjectId", tempPlayerObjectId);
        args.putBoolean("arg_is_edit_bulletins", isEditBulletins);
        args.putString("arg_bulletins_title", tempBulletinsTitle);
        args.putString("arg_bulletins_content", tempBulletinsContent);
        args.putBoolean("arg_is_sticky", tempIsSticky);
        args.putStringArray("arg_poll_options", tempPollOptions);
        args.putBoolean("arg_is_poll_finished", tempIsPollFinished);
        fragment.setArguments(args);

        // A new fragment is placed only on a fresh launch; after restore, the fragment the manager
        // restored under the same container is reused.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, fragment, tagName);
            // commitAllowingStateLoss lets the transaction run even after state has been saved, at
            // the cost of this change being lost if the activity is then recreated.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // super runs first so the framework saves its own state, including the fragment manager's,
        // before the fields are added.
        super.onSaveInstanceState(outState);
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
        outState.putBoolean("arg_is_poll_finished", isPollFinished);
    }
    /**
     * super is not called, so back leaves the screen only through the dialog's positive button;
     * the negative button has a null listener and just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        String titleContent;
        String message;
        if (isPoll) {
            titleContent = isEditBulletins ? getString(R.string.bulletin_edit_poll) : getString(R.string.bulletin_new_poll);
        } else {
            titleContent = isEditBulletins ? getString(R.string.bulletin_edit_post) : getString(R.string.bulletin_new_post);
        }
        // Example: editing a poll puts the bulletin_edit_poll text into the placeholder of
        // bulletin_leave_message.
        message = String.format(getString(R.string.bulletin_leave_message), titleContent);
        new MaterialAlertDialogBuilder(AddBulletinsActivity.this)
                .setTitle(R.string.dialog_notice_title)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                    finish();
                    // The transition override follows finish so it replaces the default exit
                    // animation of this close.
                    overridePendingTransition(2130771982, 2130772027);
                })
                .show();
    }
}
