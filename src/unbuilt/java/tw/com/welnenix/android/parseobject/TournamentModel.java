/*
 * Parse model for a tournament, giving typed access to its name, year, game dates, finished flag
 * and course pointer. The public key constants expose the visibility, course and creation-time
 * field names to other code.
 */
package tw.com.welnenix.android.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import org.json.JSONArray;

@ParseClassName("TournamentModel")
@SuppressWarnings("ConstantConditions")
public class TournamentModel extends ParseObject {
    private static final String TOURNAMENT_NAME_KEY = "tournamentName";
    private static final String YEAR_KEY = "year";
    private static final String GAME_DATES_KEY = "gameDates";
    private static final String IS_TOURNAMENT_FINISHED_KEY = "isTournamentFinished";
    public static final String IS_VISIBLE_FOR_END_USER_KEY = "isVisibleForEndUser";
    public static final String COURSE_KEY = "course";
    public static final String CREATED_DATE_KEY = "createdAt"; // ParseObject.java 裡定義的屬性

    public TournamentModel() {
    }

    public CourseModel getCourse() {
        return (CourseModel) getParseObject(COURSE_KEY);
    }

    /**
     * Game dates come back as a raw JSONArray, or null when unset.
     */
    public JSONArray getGameDates() {
        return getJSONArray(GAME_DATES_KEY);
    }

    /**
     * getBoolean gives false for an unset flag, so such a tournament reads as unfinished.
     */
    public boolean getIsTournamentFinished() {
        return getBoolean(IS_TOURNAMENT_FINISHED_KEY);
    }

    public String getTournamentName() {
        return getString(TOURNAMENT_NAME_KEY);
    }

    public String getYear() {
        return getString(YEAR_KEY);
    }
}
