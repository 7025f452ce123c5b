/*
 * Hosts the tickets navigation graph. It takes an optional order string from the launching intent,
 * or from saved state after recreation, and passes it as the graph's start arguments. It then
 * connects the action bar to the graph's navigation controller. onSaveInstanceState stores the
 * string so a recreated activity passes the same arguments again.
 */
package tw.com.welnenix.android.feature.more.member_only;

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
    private static final String ARG_OPEN_TICKET_ORDER = "arg_open_ticket_order";
    private String openTicketOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tickets_activity);

        if (savedInstanceState == null) {
            openTicketOrder = getIntent().getStringExtra(ARG_OPEN_TICKET_ORDER);
        } else {
            openTicketOrder = savedInstanceState.getString(ARG_OPEN_TICKET_ORDER);
        }

        Bundle argNavArguments = new Bundle();
        if (openTicketOrder != null) {
            // The key is written as a literal equal to ARG_OPEN_TICKET_ORDER.
            // MyTicketsHolderFragment reads its arguments with the same literal.
            argNavArguments.putString("arg_open_ticket_order", openTicketOrder);
        }

        Fragment navHostFragment =
                getSupportFragmentManager().findFragmentById(R.id.my_tickets_host);
        // If the host fragment is not found, no graph is set and the action bar is not connected.
        if (navHostFragment != null) {
            NavController navController = NavHostFragment.findNavController(navHostFragment);
            navController.setGraph(R.navigation.my_tickets_graph, argNavArguments);
            // Building the configuration from the whole graph makes its start destination
            // top-level, so no up arrow appears there.
            NavigationUI.setupActionBarWithNavController(this, navController,
                    new AppBarConfiguration.Builder(navController.getGraph()).build());
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_OPEN_TICKET_ORDER, openTicketOrder);
    }
}
