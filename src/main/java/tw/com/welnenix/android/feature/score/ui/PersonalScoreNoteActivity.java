package tw.com.welnenix.android.feature.score.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import tw.com.welnenix.android.R;

/**
 * Hosts the note fragment and asks before leaving unless the note is only being viewed.
 */
public class PersonalScoreNoteActivity extends Hilt_PersonalScoreNoteActivity {
    private PersonalScoreNoteFragment fragment;

    private void onLeaveConfirmed(DialogInterface dialogInterface, int i) {
        finish();
        overridePendingTransition(2130771982, 2130772027);
    }

    @Override
    public void onBackPressed() {
        // State 2 is the fragment's view-only state, so there are no unsaved edits and the
        // activity closes at once.
        if (this.fragment.getCurrentState() == PersonalScoreNoteFragment.STATE_WATCH_NOTE) {
            finish();
            overridePendingTransition(2130771982, 2130772027);
        } else {
            // Any other state shows a confirmation dialog, and only its positive button leaves.
            new MaterialAlertDialogBuilder(this).setTitle(2132017680).setMessage(2132018593).setNegativeButton(2132017392, (DialogInterface.OnClickListener) null).setPositiveButton(2132017714, (dialogInterface, i) -> onLeaveConfirmed(dialogInterface, i)).show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A restored instance closes straight away rather than rebuilding, because the fragment
        // field would be null after recreation.
        if (bundle != null) {
            finish();
            return;
        }
        setContentView(2131558685);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.fragment = new PersonalScoreNoteFragment();
        // The default true means an intent without this extra opens a new, empty note.
        boolean booleanExtra = getIntent().getBooleanExtra("ARG_ADD_MEMO", true);
        String stringExtra = getIntent().getStringExtra("ARG_GAME_OBJECT_ID");
        String stringExtra2 = getIntent().getStringExtra("ARG_PLAYER_OBJECT_ID");
        int intExtra = getIntent().getIntExtra("ARG_PLAYER_INDEX", 0);
        Bundle bundle2 = new Bundle();
        // An existing note is only passed when editing, not when adding.
        if (!booleanExtra) {
            bundle2.putString("ARG_EXISTED_NOTE", getIntent().getStringExtra("ARG_EXISTED_NOTE"));
        }
        bundle2.putBoolean("ARG_ADD_MEMO", booleanExtra);
        bundle2.putString("ARG_GAME_OBJECT_ID", stringExtra);
        bundle2.putString("ARG_PLAYER_OBJECT_ID", stringExtra2);
        bundle2.putInt("ARG_PLAYER_INDEX", intExtra);
        this.fragment.setArguments(bundle2);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fragment_container, this.fragment, PersonalScoreNoteFragment.class.getName());
        // State loss is allowed because this runs during onCreate and the activity does not
        // restore itself.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Makes the saved bundle non-null, so a recreated instance finishes in onCreate.
        bundle.putBoolean("outOfMemory", true);
    }
}
