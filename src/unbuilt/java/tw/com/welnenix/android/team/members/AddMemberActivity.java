/*
 * Hosts an AddMemberFragment in the shared content container and passes it a team id and a player
 * id. Those ids come from the launching Intent on first start and from saved state after the
 * activity is recreated. On back, the activity asks the hosted fragment for its change count. If
 * there are pending changes, the user must confirm leaving in a dialog; otherwise the activity
 * closes at once with the slide-down exit animation.
 */
package tw.com.welnenix.android.team.members;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fragments.AddMemberFragment;

import tw.com.welnenix.android.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class AddMemberActivity extends AppCompatActivity {

    /**
     * Both ids are kept in fields so that onSaveInstanceState can write them back under the same
     * keys the Intent uses.
     */
    private String teamObjectId;
    private String playerObjectId ;

    @Override
    public void onBackPressed() {
        AddMemberFragment f = (AddMemberFragment) getSupportFragmentManager()
                                                       .findFragmentById(R.id.content);
        // A positive change count means unsaved edits. The cancel button has no listener, so it
        // only dismisses the dialog and the screen stays open.
        if (f.getChangeCount()>0) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.general_alert)
                    .setMessage(R.string.team_addPlayer_dialog_doNotFinishInsureToLeave)
                    .setNegativeButton(R.string.cancel_button , null )
                    .setPositiveButton(
                            R.string.general_ok,
                            (dialog, which) -> {
                                finish();
                                // The animation is set right after finish() so that it replaces
                                // the default exit transition.
                                overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
                            }
                    )
                    .show
                            ();

        }else{
            finish();
            overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_content);

        if ( savedInstanceState == null ) {
            teamObjectId = getIntent().getStringExtra("teamObjectId");
            playerObjectId = getIntent().getStringExtra("arg_playerObjectId");
        }else{
            teamObjectId = savedInstanceState.getString("teamObjectId");
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
        }
        // After recreation the fragment manager has already restored the fragment, so the method
        // returns here rather than building a second one. The id fields above are still restored
        // first.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) return;


        Fragment fragment =  AddMemberFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("teamObjectId",teamObjectId);
        args.putString("arg_playerObjectId",playerObjectId);
        fragment.setArguments(args);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, fragment , AddMemberFragment.class.getName());
        // commitAllowingStateLoss lets the transaction run even after state has been saved.
        ft.commitAllowingStateLoss();
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("teamObjectId",teamObjectId);
        outState.putString("arg_playerObjectId",playerObjectId);
    }
}
