/*
 * Hosts ContactSearchFragment and passes it the team id, the team player id and whether to search
 * accounts. These come from the launching intent on first creation and from saved state
 * afterwards. The fragment is replaced on every onCreate, so a recreated activity gets a fresh
 * instance built from the same saved values.
 */
package tw.com.welnenix.android.feature.team.members;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.team.addmember.ContactSearchFragment;

import tw.com.welnenix.android.R;

public class SearchAccountFromContactActivity extends SearchAccountFromContactActivityHiltBase {
    private String teamObjectId;
    private String teamPlayerObjectId;
    /**
     * False when neither the intent nor saved state has the value.
     */
    private boolean searchWelnenixAccount;

    @Override
    public void onBackPressed() {
        // Finishes directly without the default back handling, so any back stack in the fragment
        // manager is not popped first.
        this.finish();
        this.overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        if (savedInstanceState == null) {
            teamObjectId = getIntent().getStringExtra("teamObjectId");
            this.teamPlayerObjectId = getIntent().getStringExtra("team_player_Object_Id");
            this.searchWelnenixAccount = getIntent().getBooleanExtra("Arg_Search_Welnenix_Account", false);
        } else {
            this.teamObjectId = savedInstanceState.getString("teamObjectId");
            this.teamPlayerObjectId = savedInstanceState.getString("team_player_Object_Id");
            this.searchWelnenixAccount = savedInstanceState.getBoolean("Arg_Search_Welnenix_Account", false);
        }

        // Also runs after recreation, replacing the fragment the manager restored with a new one
        // under the same tag.
        final Fragment searchMemberFragment = new ContactSearchFragment();
        final Bundle args = new Bundle();
        args.putString("teamObjectId", teamObjectId);
        args.putString("team_player_Object_Id", this.teamPlayerObjectId);
        args.putBoolean("Arg_Search_Welnenix_Account", this.searchWelnenixAccount);
        searchMemberFragment.setArguments(args);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, searchMemberFragment, ContactSearchFragment.class.getName());
        // Allows the commit even when state has already been saved, without throwing.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the intent extras, so onCreate reads both sources the same way.
        outState.putString("teamObjectId", this.teamObjectId);
        outState.putString("team_player_Object_Id", this.teamPlayerObjectId);
        outState.putBoolean("Arg_Search_Welnenix_Account", this.searchWelnenixAccount);
    }
}
