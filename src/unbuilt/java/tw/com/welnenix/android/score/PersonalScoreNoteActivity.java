/*
 * Hosts PersonalScoreNoteFragment under an app-bar layout and copies the note-related extras of
 * the starting intent into the fragment's arguments. Back presses depend on the fragment's state.
 * In watch state the screen closes at once with a slide-down animation. In any other state the
 * user must confirm leaving first. A recreated instance finishes immediately instead of restoring
 * the note screen.
 */
package tw.com.welnenix.android.score;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.welnenix.android.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class PersonalScoreNoteActivity extends AppCompatActivity {

    private PersonalScoreNoteFragment fragment;

    @Override
    public void onBackPressed() {
        // fragment is only assigned on a fresh start. In watch state nothing can be unsaved, so no
        // confirmation is asked.
        if (fragment.getCurrentState() == PersonalScoreNoteFragment.STATE_WATCH_NOTE) {
            this.finish();
            overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
        } else {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.general_alert)
                    .setMessage(R.string.score_notePage_dialog_areYouSureWantToLeave)
                    .setNegativeButton(R.string.cancel_button, null)
                    .setPositiveButton(R.string.general_ok, (dialog, which) -> {
                        this.finish();
                        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
                    }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is closed instead of being restored
        if (savedInstanceState != null) {
            // Any saved state leads here. onSaveInstanceState always writes a flag, so every
            // recreation of this activity ends it.
            this.finish();
        } else {
            setContentView(R.layout.activity_with_app_bar);
            // Sets the Toolbar to act as the ActionBar for this Activity window.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            fragment = new PersonalScoreNoteFragment();
            Intent intent = getIntent();
            // ARG_ADD_MEMO defaults to true, so an intent without it opens add mode. The existing
            // note is forwarded only when the flag is false.
            boolean args = intent.getBooleanExtra("ARG_ADD_MEMO", true);
            String gameObjectId = intent.getStringExtra("ARG_GAME_OBJECT_ID");
            String playerObjectId = intent.getStringExtra("ARG_PLAYER_OBJECT_ID");
            // Defaults to 0 when the intent carries no index. The fragment uses this index to
            // choose whose note it changes.
            int playerIndex = intent.getIntExtra("ARG_PLAYER_INDEX", 0);

            Bundle localBundle = new Bundle();
            if(!args){
                localBundle.putString("ARG_EXISTED_NOTE",intent.getStringExtra("ARG_EXISTED_NOTE"));
            }
            localBundle.putBoolean("ARG_ADD_MEMO", args);
            localBundle.putString("ARG_GAME_OBJECT_ID", gameObjectId);
            localBundle.putString("ARG_PLAYER_OBJECT_ID", playerObjectId);
            localBundle.putInt("ARG_PLAYER_INDEX", playerIndex);
            fragment.setArguments(localBundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, fragment, PersonalScoreNoteFragment.class.getName());
            // Commits even if state was already saved; the transaction may then be lost on
            // restore.
            ft.commitAllowingStateLoss();
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("outOfMemory", true);
    }
}
