/*
 * Installs the team-manual-add-member navigation graph on the host fragment from its layout and
 * hands the team id to the graph's start destination as arguments. It then binds the action bar to
 * that graph's navigation. The team id comes from the Intent on first start and from saved state
 * after recreation.
 */
package tw.com.welnenix.android.team.members;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import tw.com.welnenix.android.R;

public class ManualAddMemberActivity extends AppCompatActivity {
    private String teamObjectId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Default back handling runs first, and then the slide-down animation replaces the exit
        // transition.
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_navigation);

        if (savedInstanceState==null) {
            teamObjectId = getIntent().getStringExtra("teamObjectId");
        }else {
            teamObjectId = savedInstanceState.getString("teamObjectId");
        }

        Bundle bundle = new Bundle();
        bundle.putString("teamObjectId" , teamObjectId);

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        // The graph is installed only when the layout's host fragment is found. setGraph also
        // passes the bundle as the start destination's arguments.
        if (f!=null) {

            final NavController navController = NavHostFragment.findNavController(f);
            navController.setGraph(R.navigation.team_manual_add_member, bundle);

            //setup ActionBar
            AppBarConfiguration appBarConfiguration = new AppBarConfiguration
                    .Builder(navController.getGraph()).build();
            NavigationUI.setupActionBarWithNavController(this, navController
                    , appBarConfiguration);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("teamObjectId", teamObjectId);
    }

}
