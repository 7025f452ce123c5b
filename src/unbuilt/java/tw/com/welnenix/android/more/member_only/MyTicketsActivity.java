/*
 * Hosts the my-tickets navigation graph in this activity. An optional order string comes from the
 * launching intent's extra, or from the saved state after recreation. It is passed to the graph's
 * start destination as an argument under the same key, and the action bar is tied to the
 * navigation controller.
 */
package tw.com.welnenix.android.more.member_only;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import tw.com.welnenix.android.R;

public class MyTicketsActivity extends AppCompatActivity {

    /**
     * Persisted in onSaveInstanceState so a recreated activity passes the same value to the graph.
     */
    private String openTicketOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup content view
        setContentView(R.layout.activity_default_navigation);

        if (savedInstanceState == null) {
            // Retrieve Intent extras
            openTicketOrder = this.getIntent().getStringExtra("arg_open_ticket_order");
        } else {
            // Restore savedInstanceState
            openTicketOrder = savedInstanceState.getString("arg_open_ticket_order");
        }

        // Setup navigation
        Bundle hostFragmentBundle = new Bundle();
        // Only added when non-null, so the start destination sees the key as absent rather than
        // mapped to null.
        if (openTicketOrder != null) {
            hostFragmentBundle.putString("arg_open_ticket_order", openTicketOrder);
        }

        Fragment hostFragment = getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        // When no fragment has this id, neither the graph nor the action bar is set up.
        if (hostFragment != null) {
            NavController navController = NavHostFragment.findNavController(hostFragment);

            // setup navigation graph
            navController.setGraph(R.navigation.my_tickets, hostFragmentBundle);

            // Built from the graph, so its start destination is top-level and shows no up button.
            AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph())
                    .build();
            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("arg_open_ticket_order", openTicketOrder);
    }
}
