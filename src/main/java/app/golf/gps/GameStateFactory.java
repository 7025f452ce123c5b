/*
 * Builds a ScoreInputState for GPS scoring from a GpsScoreCardState2, copying its loading flag,
 * score card, hole index, player index and putting-input flag.
 */
package app.golf.gps;

import app.course.LoadState;
import app.scoring.InputMode;
import app.scoring.ScoreInputState;

import java.util.Collections;
import java.util.Date;

public abstract class GameStateFactory {

    /**
     * A null gpsState throws NullPointerException in buildState.
     */
    public static final ScoreInputState create(GpsScoreCardState2 gpsState) {

        return buildState(gpsState);
    }

    // Only the input mode and the GPS score card values are taken over; every other argument stays empty.
    private static final ScoreInputState buildState(GpsScoreCardState2 gpsState) {

        // Marks the state READY, stamps the time of each call with new Date() and fixes the input
        // mode to BY_PLAYER.
        return new ScoreInputState(
                LoadState.READY,
                Collections.emptyList(),
                null,
                Collections.emptyList(),
                new Date(),
                InputMode.BY_PLAYER,
                false,
                null,
                false,
                false,
                gpsState.isLoading(),
                gpsState.getScoreCard(),
                gpsState.getHoleIndex(),
                gpsState.getPlayerIndex(),
                gpsState.isPuttingInput(),
                false,
                false,
                null,
                null
        );
    }
}
