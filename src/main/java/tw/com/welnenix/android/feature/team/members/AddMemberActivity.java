/*
 * Hosts AddMemberFragment in a single container and passes it the team and player ids read from
 * the launching intent. The ids are kept in fields and written to saved state, so a recreated
 * activity still holds them, while the fragment itself is added only on first creation. A back
 * press checks the fragment's selection count and asks for confirmation before finishing when any
 * member is selected.
 */
package tw.com.welnenix.android.feature.team.members;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.team.addmember.AddMemberFragment;

import tw.com.welnenix.android.R;

public class AddMemberActivity extends AddMemberActivityHiltBase {

    /**
     * Null when the intent lacks the extra; saved and restored unchanged.
     */
    private String teamObjectId;
    private String playerObjectId;

    @Override
    public void onBackPressed() {
        // Reads the fragment that onCreate placed in R.id.container to decide whether leaving
        // would drop a selection.
        AddMemberFragment fragment = ((AddMemberFragment) getSupportFragmentManager().findFragmentById(R.id.container));
        // Confirm before leaving while members are selected.
        if (fragment.getSelectedCount() > 0) {
            // Only the positive button finishes. The negative button has no listener, so it just
            // dismisses the dialog and leaves the screen open.
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.dialog_title)
                    .setMessage(R.string.dialog_add_member_cancel)
                    .setNegativeButton(R.string.text_no, null)
                    .setPositiveButton(R.string.text_yes, (dialog, which) -> {
                        finish();
                        overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
                    })
                    .show();
            return;
        }
        finish();
        overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // On recreation the fragment manager restores the existing fragment, so only the ids are
        // restored here. Replacing it again would swap in a fresh fragment and lose its selection.
        if (savedInstanceState == null) {
            this.teamObjectId = getIntent().getStringExtra("teamObjectId");
            this.playerObjectId = getIntent().getStringExtra("arg_playerObjectId");
            final Fragment addMemberFragment = AddMemberFragment.newInstance();
            final Bundle args = new Bundle();
            args.putString("teamObjectId", this.teamObjectId);
            args.putString("arg_playerObjectId", this.playerObjectId);
            addMemberFragment.setArguments(args);
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, addMemberFragment, AddMemberFragment.class.getName());
            // Commits even if state was already saved, without throwing.
            transaction.commitAllowingStateLoss();
        } else {
            this.teamObjectId = savedInstanceState.getString("teamObjectId");
            this.playerObjectId = savedInstanceState.getString("arg_playerObjectId");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("teamObjectId", this.teamObjectId);
        outState.putString("arg_playerObjectId", this.playerObjectId);
    }
}
