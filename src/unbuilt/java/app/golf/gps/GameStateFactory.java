package app.golf.gps;

import app.scoring.InputMode;
import app.scoring.ScoreInputState;

/**
 * Converts a GPS score card state into a ScoreInputState for player-based input.
 */
public abstract class GameStateFactory {

    public static final ScoreInputState create(GpsScoreCardState gpsState) {

        return buildState(gpsState);
    }

    // Only the input mode and the GPS score card values are taken over; every other argument stays empty.
    private static final ScoreInputState buildState(GpsScoreCardState gpsState) {

        return new ScoreInputState(
                null,
                null,
                null,
                null,
                null,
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
