/*
 * Hosts a SearchAccountFragment in the shared content container and passes it a team id, a player
 * id and a search flag. These values come from the launching Intent on first start and from saved
 * state after recreation. Back closes the activity at once with the slide-down exit animation,
 * without asking for confirmation.
 */
package tw.com.welnenix.android.team.members;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fragments.SearchAccountFragment;

import tw.com.welnenix.android.R;

public class SearchAccountFromContactActivity extends AppCompatActivity {
    private String teamObjectId;
    private String playerObjectId;
    /**
     * Defaults to false when neither the Intent nor the saved state carries the flag.
     */
    private boolean searchGolfAccount;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_content);

        if ( savedInstanceState == null ) {
            teamObjectId = getIntent().getStringExtra("teamObjectId");
            playerObjectId = getIntent().getStringExtra("team_player_Object_Id");
            searchGolfAccount = getIntent().getBooleanExtra("Arg_Search_Welnenix_Account",false);
        }else{
            teamObjectId = savedInstanceState.getString("teamObjectId");
            playerObjectId = savedInstanceState.getString("team_player_Object_Id");
            searchGolfAccount = savedInstanceState.getBoolean("Arg_Search_Welnenix_Account",false);
        }

        // A fragment is built on every onCreate. After recreation, replace() removes the restored
        // instance from the container and installs this one, built from the saved values.
        Fragment fragment =  new SearchAccountFragment();
        Bundle args = new Bundle();
        args.putString("teamObjectId",teamObjectId);
        args.putString("team_player_Object_Id",playerObjectId);
        args.putBoolean("Arg_Search_Welnenix_Account",searchGolfAccount);
        fragment.setArguments(args);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, fragment , SearchAccountFragment.class.getName());
        // commitAllowingStateLoss lets the transaction run even if state has already been saved;
        // the transaction is not kept if the activity is then destroyed.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("teamObjectId", teamObjectId);
        outState.putString("team_player_Object_Id", playerObjectId);
        outState.putBoolean("Arg_Search_Welnenix_Account", searchGolfAccount);

    }
}
