/*
 * Robolectric tests for GameModel as a registered ParseObject subclass. One test checks how a
 * player's scores and puttings from its two nine-hole ScoreCardModel cards map into a
 * ScoreCardProfileDto. The other round-trips the game's nicknames through a Parcel. Each test
 * registers the subclasses it uses before building any model.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import app.dto.ScoreCardProfileDto;
import com.parse.ParseObject;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A player's score card profile, mapped from a game's two nine-hole score cards; a game's nicknames through a parcel. */
@RunWith(RobolectricTestRunner.class)
public class GameModelProfileTest {
    /**
     * Four players, each with ten dashes: nine holes and a total. card() parses a fresh copy each
     * time and overwrites only player 1.
     */
    private static final String EMPTY = "{\"player0\": \"-,-,-,-,-,-,-,-,-,-\", \"player1\": \"-,-,-,-,-,-,-,-,-,-\","
            + " \"player2\": \"-,-,-,-,-,-,-,-,-,-\", \"player3\": \"-,-,-,-,-,-,-,-,-,-\"}";

    /**
     * The putting card is attached only when puttings are given, so passing null leaves that nine
     * without puttings.
     */
    private static ScoreCardModel card(String player1Scores, String player1Puttings) {
        ScoreCardModel card = new ScoreCardModel();
        ScoreCardModel.ScoreInfo score = ScoreCardModel.ScoreInfoWrapper.fromJson(EMPTY);
        score.setPlayerScore(1, player1Scores);
        card.setScore(score);
        if (player1Puttings != null) {
            ScoreCardModel.ScoreInfo putting = ScoreCardModel.ScoreInfoWrapper.fromJson(EMPTY);
            putting.setPlayerScore(1, player1Puttings);
            card.setPutting(putting);
        }
        return card;
    }

    @Test
    public void bothNinesJoinIntoOneProfileAndPuttingsNeedBothCards() {
        ParseObject.registerSubclass(GameModel.class);
        ParseObject.registerSubclass(ScoreCardModel.class);
        GameModel game = new GameModel();
        // A fixed timestamp lets the round date be compared by equality.
        Date start = new Date(1_700_000_000_000L);
        game.setGameStartTime(start);
        game.setScoreCard0(card("4,5,3,4,4,5,3,4,4,36", "2,2,1,2,2,2,1,2,2,16"));
        game.setScoreCard1(card("5,4,4,3,5,4,4,3,5,37", null));

        ScoreCardProfileDto profile = game.getScoreCardProfileForUser(1);
        assertEquals("73", profile.getSumScore());
        assertEquals(Arrays.asList("4", "5", "3", "4", "4", "5", "3", "4", "4", "5", "4", "4", "3", "5", "4", "4", "3", "5"),
                profile.getScores());
        assertEquals(start, profile.getRoundDate());
        assertNull(profile.getPuttings());       // the back nine has no puttings
        assertNull(profile.getStatus());

        game.setScoreCard1(card("5,4,4,3,5,4,4,3,5,37", "2,1,2,2,2,2,2,1,2,16"));
        profile = game.getScoreCardProfileForUser(1);
        assertEquals("32", profile.getSumPutting());
        assertEquals(18, profile.getPuttings().size());

        assertNull(game.getScoreCardProfileForUser(-1));   // not a player of the game
        game.remove("scoreCard1");
        assertNull(game.getScoreCardProfileForUser(1));
    }

    @Test
    public void aGamesNicknamesGoThroughAParcel() {
        ParseObject.registerSubclass(GameModel.class);
        GameModel game = new GameModel();
        // The last nickname is empty, so the round trip must keep an empty entry as well.
        game.setNickNames("Amy", "Ben", "Cal", "");
        Parcel parcel = Parcel.obtain();
        game.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound before the game is read back.
        parcel.setDataPosition(0);
        GameModel read = GameModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(game.getNickNames(), read.getNickNames());
    }
}
