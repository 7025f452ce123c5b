/*
 * Hosts a PersonalScoreNoteFragment and copies the note extras from the launching intent into its
 * arguments. It also guards leaving: in the watch state the screen closes at once, and otherwise
 * it asks before discarding the text. An instance created from saved state finishes right away, so
 * the screen is never rebuilt from that state.
 */
package tw.com.welnenix.android.feature.score.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import tw.com.welnenix.android.R;

public class PersonalScoreNoteActivity extends Hilt_PersonalScoreNoteActivity {
    private PersonalScoreNoteFragment fragment;

    private void onLeaveConfirmed(DialogInterface dialogInterface, int i) {
        finish();
        // Uses the same two transition animations as the direct path in onBackPressed.
        overridePendingTransition(2130771982, 2130772027);
    }

    @Override
    public void onBackPressed() {
        // The fragment's state decides whether typed text could be lost; only the watch state
        // skips the dialog.
        if (this.fragment.getCurrentState() == PersonalScoreNoteFragment.STATE_WATCH_NOTE) {
            finish();
            overridePendingTransition(2130771982, 2130772027);
        } else {
            // Cancel has no listener, so it only dismisses the dialog and the screen stays open.
            new MaterialAlertDialogBuilder(this).setTitle(R.string.dialog_notice_title).setMessage(R.string.score_note_discard_message).setNegativeButton(R.string.dialog_cancel, (DialogInterface.OnClickListener) null).setPositiveButton(R.string.dialog_ok, (dialogInterface, i) -> onLeaveConfirmed(dialogInterface, i)).show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_personal_score_note);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.fragment = new PersonalScoreNoteFragment();
        // A missing extra defaults to adding a new note; the existing note is forwarded only when
        // the screen opens to view one.
        boolean addMemo = getIntent().getBooleanExtra("ARG_ADD_MEMO", true);
        String gameObjectId = getIntent().getStringExtra("ARG_GAME_OBJECT_ID");
        String playerObjectId = getIntent().getStringExtra("ARG_PLAYER_OBJECT_ID");
        int playerIndex = getIntent().getIntExtra("ARG_PLAYER_INDEX", 0);
        Bundle arguments = new Bundle();
        if (!addMemo) {
            arguments.putString("ARG_EXISTED_NOTE", getIntent().getStringExtra("ARG_EXISTED_NOTE"));
        }
        arguments.putBoolean("ARG_ADD_MEMO", addMemo);
        arguments.putString("ARG_GAME_OBJECT_ID", gameObjectId);
        arguments.putString("ARG_PLAYER_OBJECT_ID", playerObjectId);
        arguments.putInt("ARG_PLAYER_INDEX", playerIndex);
        this.fragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, this.fragment, PersonalScoreNoteFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Adds the outOfMemory entry to the saved state; onCreate checks only that a bundle
        // exists, not this entry.
        bundle.putBoolean("outOfMemory", true);
    }
}
