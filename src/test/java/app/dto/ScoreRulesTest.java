package app.dto;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

/** The score rules: a hole's result against par, the stored nine-hole rows, and distances to a target. */
public class ScoreRulesTest {

    @Test
    public void strokesAgainstParGiveTheHoleResult() {
        // Zero strokes means no score entered, not a hole played in none.
        assertEquals(ScoreType.NONE, ScoreCalculator.scoreFor(4, 0));
        assertEquals(ScoreType.PAR, ScoreCalculator.scoreFor(4, 4));
        assertEquals(ScoreType.BIRDIE, ScoreCalculator.scoreFor(4, 3));
        assertEquals(ScoreType.EAGLE, ScoreCalculator.scoreFor(4, 2));
        // Three under par on a par 5 has no type of its own and counts as eagle.
        assertEquals(ScoreType.EAGLE, ScoreCalculator.scoreFor(5, 2));      // albatross counts as eagle
        assertEquals(ScoreType.BOGEY, ScoreCalculator.scoreFor(4, 5));
        assertEquals(ScoreType.DOUBLE_BOGEY, ScoreCalculator.scoreFor(4, 6));
        // Every result two or more over par is a double bogey.
        assertEquals(ScoreType.DOUBLE_BOGEY, ScoreCalculator.scoreFor(4, 9));
    }

    @Test
    public void nineHoleRowsCarryTheTotalAndReadBack() {
        // Null holes and holes past the list print "-"; the tenth field is the total, 4 + 5 = 9.
        assertEquals("4,5,-,-,-,-,-,-,-,9", ScoreEncoder.INSTANCE.encodeScores(Arrays.asList(4, 5, null)));
        // With nothing scored the total field is "-" as well.
        assertEquals("-,-,-,-,-,-,-,-,-,-", ScoreEncoder.INSTANCE.encodeScores(Arrays.<Integer>asList()));
        // blanks, "-" and junk read as no score; the row is always nine holes, the total dropped
        assertEquals(Arrays.asList(4, null, null, 3, null, null, null, null, 5),
                ScoreEncoder.INSTANCE.splitScores("4,-, ,3,x,,,,5,21"));
        // A null row still reads as nine empty holes, not an empty list.
        assertEquals(Arrays.asList(null, null, null, null, null, null, null, null, null),
                ScoreEncoder.INSTANCE.splitScores(null));
    }

    @Test
    public void distanceIsAlongTheEarthAndAMissingTargetIsFarthest() {
        // one degree of latitude is about 111.2 km
        assertEquals(111_195, DistanceCalculator.INSTANCE.distanceMeters(25.0, 121.5, 26.0, 121.5), 1.0);
        // The same point gives exactly zero.
        assertEquals(0, DistanceCalculator.INSTANCE.distanceMeters(25.0, 121.5, 25.0, 121.5), 0.0);
        // A missing coordinate gives Double.MAX_VALUE, so such a target sorts after every real
        // one.
        assertEquals(Double.MAX_VALUE, DistanceCalculator.INSTANCE.distanceMeters(25.0, 121.5, null, 121.5), 0.0);
    }
}
