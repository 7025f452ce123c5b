package tw.com.welnenix.android.infrastructure.parseobject;

import static org.junit.Assert.assertEquals;

import com.parse.ParseObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The nine-hole score rows of a score card: entry, totals, and the stored JSON they round-trip through. */
@RunWith(RobolectricTestRunner.class)
public class ScoreCardModelTest {
    /**
     * Each player holds nine holes and the total as a tenth entry.
     */
    private static final String EMPTY = "{\"player0\": \"-,-,-,-,-,-,-,-,-,-\", \"player1\": \"-,-,-,-,-,-,-,-,-,-\","
            + " \"player2\": \"-,-,-,-,-,-,-,-,-,-\", \"player3\": \"-,-,-,-,-,-,-,-,-,-\"}";

    @Test
    public void enteredScoresAreTotalledAndStored() {
        ParseObject.registerSubclass(ScoreCardModel.class);
        ScoreCardModel card = new ScoreCardModel();
        ScoreCardModel.ScoreInfo info = ScoreCardModel.ScoreInfoWrapper.fromJson(EMPTY);
        info.changeScore(false, 1, 0, 4);
        info.changeScore(false, 1, 12, 5);      // hole 12 of the back nine is slot 3
        // The total is kept in step with the holes: 4 + 5 = 9.
        assertEquals("4,-,-,5,-,-,-,-,-,9", info.getPlayerScore(1));
        card.setScore(info);
        assertEquals(9, card.getSumOfScore(1));
        // Player 0 has only "-" entries, which sum to 0.
        assertEquals(0, card.getSumOfScore(0));

        info.changeScore(false, 1, 0, 0);       // clearing a hole: 0 becomes "-"
        info.changeScore(true, 1, 3, -1);       // with the check flag -1 clears
        // Once every hole is cleared the total goes back to "-", not "0".
        assertEquals("-,-,-,-,-,-,-,-,-,-", info.getPlayerScore(1));
        card.setScore(info);
        assertEquals(0, card.getSumOfScore(1));
    }
}
