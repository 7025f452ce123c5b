/*
 * Hosts the group-editing fragment and passes it team, player and tournament ids and a group
 * index. These come from the intent on first start or from the saved state after recreation. The
 * fragment is only added when none with its tag is present, so after recreation the restored
 * fragment stays and the newly built one is discarded.
 */
package tw.com.welnenix.android.team.game;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fragment.EditGroupFragment;

import tw.com.welnenix.android.R;

/*
 * 建立、編輯組別
 */
public class EditGroupActivity extends AppCompatActivity {
    private String teamObjectId;
    private String playerObjectId;
    private String tournamentObjectId;
    /**
     * Defaults to 0 when the extra or saved value is absent, unlike the -1 default used by the
     * player picker.
     */
    private int groupIndex;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_content);

        if (savedInstanceState == null) {
            Intent i = getIntent();
            teamObjectId = i.getStringExtra("arg_teamObjectId");
            playerObjectId = i.getStringExtra("arg_playerObjectId");
            tournamentObjectId = i.getStringExtra("arg_game_tournament_object_id");
            groupIndex = i.getIntExtra("arg_group_index", 0);
        } else {
            teamObjectId = savedInstanceState.getString("arg_teamObjectId");
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            tournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
            groupIndex = savedInstanceState.getInt("arg_group_index", 0);
        }

        // Built and given arguments on every create, but only committed when the tag lookup below
        // finds nothing.
        Fragment editGroupFragment = new EditGroupFragment();
        Bundle args = new Bundle();
        args.putString("arg_teamObjectId",teamObjectId);
        args.putString("arg_playerObjectId",playerObjectId);
        args.putString("arg_game_tournament_object_id",tournamentObjectId);
        args.putInt("arg_group_index",groupIndex);
        editGroupFragment.setArguments(args);

        FragmentManager fm = getSupportFragmentManager();
        // The tag check stops a second copy being stacked after recreation; the restored fragment
        // keeps its own earlier arguments.
        if (fm.findFragmentByTag(EditGroupFragment.class.getName()) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, editGroupFragment, EditGroupFragment.class.getName());
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate; a mismatch leaves the fields null or 0
        // after recreation.
        outState.putString("arg_teamObjectId",teamObjectId);
        outState.putString("arg_playerObjectId",playerObjectId);
        outState.putString("arg_game_tournament_object_id",tournamentObjectId);
        outState.putInt("arg_group_index",groupIndex);
    }

}
