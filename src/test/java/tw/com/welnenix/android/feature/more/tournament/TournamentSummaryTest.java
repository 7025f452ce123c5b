package tw.com.welnenix.android.feature.more.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import Z9.TournamentAdapter;
import app.dto.TournamentModel2;
import app.tournament.TournamentListEndpoint;
import app.tournament.TournamentRepository;
import app.tournament.TournamentSummaryEndpoint;
import config.StandInParse;
import kotlinx.coroutines.Dispatchers;
import model.Leaderboard;
import scoreboard.ScoreAdapter;
import tw.com.welnenix.android.R;

/**
 * Tournaments in More, through the repository and adapters the two screens use (they attach only
 * to the Hilt application): the list shows the seeded tournament under its year, and its summary
 * from getTournamentSummary gives, for the last round, each player's round to par, strokes and
 * total to par.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentSummaryTest {

    @Rule
    public final StandInParse standIn = new StandInParse();

    @Test
    public void theListShowsTheSeededTournamentAndItsSummary() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TournamentRepository repository = new TournamentRepository(
                new TournamentSummaryEndpoint(Dispatchers.getIO()), new TournamentListEndpoint(Dispatchers.getIO()));

        Object[] listed = new Object[2];
        repository.fetchTournaments(false, (tournaments, e) -> {
            listed[0] = tournaments;
            listed[1] = e;
        });
        StandInParse.waitFor(() -> listed[0] != null || listed[1] != null);
        assertNull(listed[1]);
        TournamentAdapter list = new TournamentAdapter(activity);
        list.updateData((List<TournamentModel2>) listed[0]);
        assertEquals("2025", list.getGroup(0));
        TournamentModel2 autumnOpen = (TournamentModel2) list.getChild(0, 0);
        assertEquals("Autumn Open", autumnOpen.getTournamentName());

        Object[] summary = new Object[2];
        repository.fetchTournamentSummary(autumnOpen.getObjectId(), (result, e) -> {
            summary[0] = result;
            summary[1] = e;
        });
        StandInParse.waitFor(() -> summary[0] != null || summary[1] != null);
        assertNull(summary[1]);
        ScoreAdapter board = new ScoreAdapter(activity);
        board.setRound(1);
        board.setScoreData(new Leaderboard(autumnOpen.getGameDates().length(), (HashMap<String, Object>) summary[0]));
        assertEquals(2, board.getCount());

        ListView parent = new ListView(activity);
        View first = board.getView(0, null, parent);
        assertEquals("1", text(first, R.id.score_board_name_text));
        assertEquals("+2", text(first, R.id.score_board_score_text));
        assertEquals("74", text(first, R.id.score_board_extra_text));
        assertEquals("+4", text(first, R.id.score_board_other_text));
        View second = board.getView(1, null, parent);
        assertEquals("1", text(second, R.id.score_board_name_text));
        assertEquals("+13", text(second, R.id.score_board_other_text));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
