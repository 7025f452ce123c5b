/*
 * Hosts the manual add-member navigation flow and gives the graph's start destination the team id,
 * taken from the intent or from saved state. The graph is set on every onCreate, including after
 * recreation, and the action bar follows the nav controller.
 */
package tw.com.welnenix.android.feature.team.members;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import tw.com.welnenix.android.R;

public class ManualAddMemberActivity extends ManualAddMemberActivityHiltBase {
    private String teamObjectId;

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the slide-out animation is applied to the
        // resulting transition.
        super.onBackPressed();
        this.overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manaual_add_member_activity);

        if (savedInstanceState == null) {
            teamObjectId = getIntent().getStringExtra("teamObjectId");
        } else {
            teamObjectId = savedInstanceState.getString("teamObjectId");
        }

        // Uses the same key as saved state, so destinations read the id under "teamObjectId".
        final Bundle args = new Bundle();
        args.putString("teamObjectId", teamObjectId);
        final Fragment navHostFragment = getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        if (navHostFragment != null) {
            final NavController controller = NavHostFragment.findNavController(navHostFragment);
            controller.setGraph(R.navigation.nav_graph_manual_add_member, args);
            // Because the configuration is built from the graph, its start destination counts as
            // top level and shows no Up arrow.
            NavigationUI.setupActionBarWithNavController(this, controller, new AppBarConfiguration.Builder(controller.getGraph()).build());
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("teamObjectId", teamObjectId);
    }
}
