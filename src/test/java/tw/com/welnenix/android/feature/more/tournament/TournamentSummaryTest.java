/*
 * Opens the tournament screens as a tapped notification does: a NotificationModel with the
 * OPEN_VIEW action and TOURNAMENT destination is made into an intent by MoreNotifications.tap and
 * launched as NotificationOpenActivity, whose NavHostFragment shows the list and then the
 * tournament page. The StandInParse rule supplies the seeded data. Every read of a screen goes
 * through screen(), so it follows navigation to the current page, and every check on fetched data
 * is wrapped in waitFor.
 */
package tw.com.welnenix.android.feature.more.tournament;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.MainScreen;
import config.MoreNotifications;
import config.StandInParse;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.more.notification_center.NotificationOpenActivity;
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel;

/**
 * Tournaments, which the More tab opens from a tournament notification: the list shows the seeded
 * tournament under its year, and its page the summary from getTournamentSummary, for the last round
 * each player's round to par, strokes and total to par.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentSummaryTest {

    /**
     * JUnit applies the rule around each test method.
     */
    @Rule
    public final StandInParse standIn = new StandInParse();

    @Test
    public void theListShowsTheSeededTournamentAndItsSummary() throws Exception {
        MainScreen.signUp("tournament");
        NotificationModel results = new NotificationModel();
        results.setMessage("Autumn Open results are in");
        results.setAction("OPEN_VIEW");
        results.setDestination("TOURNAMENT");
        NotificationOpenActivity opened = Robolectric.buildActivity(NotificationOpenActivity.class,
                MoreNotifications.tap(results)).setup().get();
        NavHostFragment nav = (NavHostFragment) opened.getSupportFragmentManager().findFragmentById(R.id.container);

        ExpandableListView list = screen(nav).findViewById(R.id.expandable_list);
        MainScreen.waitFor(() -> MainScreen.texts(list).contains("Autumn Open"));
        // Group 0 of the expandable list is the year heading; the tournament is a child under it.
        assertEquals("2025", list.getExpandableListAdapter().getGroup(0));
        // With group 0 expanded, flat position 0 is its header and position 1 its first child, the
        // tournament.
        list.performItemClick(null, 1, 0);
        MainScreen.waitFor(() -> nav.getNavController().getCurrentDestination().getId() == R.id.tournamentFragment);

        ListView board = screen(nav).findViewById(R.id.tournament_listview);
        MainScreen.waitFor(() -> board.getAdapter().getCount() == 2);
        // A null convertView makes the adapter inflate a fresh row, so rows are read without the
        // ListView having laid them out.
        View first = board.getAdapter().getView(0, null, board);
        // The first row reads "1", the last round at +2 to par in 74 strokes and +4 in total; the
        // second row is checked only for its total, +13.
        assertEquals("1", text(first, R.id.score_board_name_text));
        assertEquals("+2", text(first, R.id.score_board_score_text));
        assertEquals("74", text(first, R.id.score_board_extra_text));
        assertEquals("+4", text(first, R.id.score_board_other_text));
        assertEquals("+13", text(board.getAdapter().getView(1, null, board), R.id.score_board_other_text));
    }

    /**
     * Resolves the primary fragment anew on each call, so after navigating it returns the
     * tournament page rather than the list.
     */
    private static View screen(NavHostFragment nav) {
        return nav.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    /**
     * A view with this id that is not a TextView throws ClassCastException, and a row without it
     * throws NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
